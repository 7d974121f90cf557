/*
 * Hosts the app's single fragment container together with a toolbar, a bottom tab bar and the
 * dialogs shown over them. NavigationViewModel emits lists of destinations; the destinations
 * observer turns each one into a fragment transaction through transactionFactory, which tracks the
 * current and previous destination ids. After each change, refreshUi brings the tab selection,
 * orientation, toolbar, bars and system UI in line with that navigator. MainViewModel supplies the
 * login and deep link state, the points balance, kill switch info and the point-reset warnings,
 * and DialogViewModel supplies dialog ids that are mapped to dialog fragments. Both navigators are
 * built in onCreate before any observer or listener can read them.
 */
package com.quatador.flamingo.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.doubleplay.fragment.StreamFragment
import com.quatador.flamingo.AccountMigrationReceiver as AccountSSOBroadcastReceiver
import com.quatador.flamingo.DialogDestination
import com.quatador.flamingo.FragmentRouter
import com.quatador.flamingo.PushRegistrar
import com.quatador.flamingo.R
import com.quatador.flamingo.Destination as StartScreen
import com.quatador.flamingo.common.BaseDialogFragment
import com.quatador.flamingo.common.Dismissible
import com.quatador.flamingo.common.FlamingoAlertDialog
import com.quatador.flamingo.common.activityresult.ActivityResultListener as AccountListener
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.common.analytics.SessionState
import com.quatador.flamingo.common.consumeTopInset
import com.quatador.flamingo.common.dialog.CustomAlertDialog
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.common.error.ValidationException
import com.quatador.flamingo.common.showDialog
import com.quatador.flamingo.common.doubleplay.FlamingoConfig
import com.quatador.flamingo.dialog.RateAppDialog
import com.quatador.flamingo.dialog.CongratsDialog
import com.quatador.flamingo.dialog.CreateProfileErrorDialog
import com.quatador.flamingo.dialog.ExistingUserWelcomeDialog
import com.quatador.flamingo.dialog.MainDialog
import com.quatador.flamingo.dialog.PointsLimitDialogFragment
import com.quatador.flamingo.dialog.ProgramTermsDialog
import com.quatador.flamingo.dialog.WelcomeDialogFragment
import com.quatador.flamingo.home.HomeFeedFragment
import com.quatador.flamingo.R as InviteFriendsR
import com.quatador.flamingo.invitefriends.ui.InviteFriendsDialog
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.FragmentAnimations
import com.quatador.flamingo.navigation.FragmentFactory
import com.quatador.flamingo.navigation.FragmentNavigator
import com.quatador.flamingo.navigation.FragmentNavigator.Companion.restoreFromEntry
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.navigation.TagFactory
import com.quatador.flamingo.morenews.MoreNewsListFragment as NewsStreamFragment
import com.quatador.flamingo.profile.screen.ProfileScreenFragment
import com.quatador.flamingo.profile.screen.SettingsFragment
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.destination.NavigationState
import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.repositories.points.DailyLimit
import com.quatador.flamingo.shop.details.InventoryItemDetailsFragment
import com.quatador.flamingo.shop.list.ShopFragment
import com.quatador.flamingo.show.ShowFragment
import com.quatador.flamingo.watch.screen.WatchFragment
import com.quatador.flamingo.config.AppSettings as FlamingoYConfigParameters
import com.yahoo.android.yconfig.YConfig as ConfigManager
import com.yahoo.android.yconfig.killswitch.KillSwitchManager as KillSwitch
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.badge_layout.*
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber
import java.text.NumberFormat

/**
 * Navigation state is held in transactionFactory rather than in this class; onSaveInstanceState
 * writes its two ids, and the saved bundle is passed back to a new navigator when onCreate runs
 * again.
 */
open class MainActivity2 : AppCompatActivity() {

    companion object {
        /**
         * Keys for the navigator's current and previous destination ids in the saved state bundle;
         * an id that is null writes no key at all.
         */
        private const val SS_CURRENT_DESTINATION_ID = "SS_CURRENT_DESTINATION_ID"
        private const val SS_PREVIOUS_DESTINATION_ID = "SS_PREVIOUS_DESTINATION_ID"

        /**
         * Shows a non-cancelable alert whose only button is the positive one. The fixed tag lets
         * the fragment manager identify the dialog among the others shown by this activity.
         */
        fun showTwoHoursDialog(view: MainActivity2) {
            val dialog = FlamingoAlertDialog.newInstance(
                view.getString(R.string.two_hours_before_points_refresh),
                positiveBtn = view.getString(R.string.okay),
                isCancelable = false
            )
            // The activity's own fragment manager hosts the dialog, so it is tied to this activity
            // instance.
            dialog.show(view.supportFragmentManager, "TwoHoursBeforePointsResetDialog")
        }

        /**
         * Same as the two-hour warning, with its own message and its own tag.
         */
        fun showTenMinutesDialog(view: MainActivity2) {
            val dialog = FlamingoAlertDialog.newInstance(
                view.getString(R.string.ten_minutes_before_points_reset),
                positiveBtn = view.getString(R.string.okay),
                isCancelable = false
            )
            dialog.show(view.supportFragmentManager, "TenMinutesBeforePointsResetDialog")
        }
    }

    /**
     * Bridges the view model's two-hour event to the dialog; the event value is ignored, so every
     * emission, null included, shows one dialog.
     */
    internal class TwoHoursDialogObserver(
        private val activity: MainActivity2
    ) : Observer<Unit?> {
        override fun onChanged(event: Unit?) {
            showTwoHoursDialog(activity)
        }
    }

    /**
     * Bridges the ten-minute event to its dialog in the same way; each emission shows a new
     * dialog.
     */
    internal class TenMinutesDialogObserver(
        private val activity: MainActivity2
    ) : Observer<Unit?> {
        override fun onChanged(event: Unit?) {
            showTenMinutesDialog(activity)
        }
    }

    /**
     * Each view model is resolved through the Koin viewModel delegate on first access and stays
     * scoped to this activity.
     */
    private val navigationViewModel: NavigationViewModel by lazy { this.viewModel<NavigationViewModel>().value }
    private val mainViewModel: MainViewModel by lazy { this.viewModel<MainViewModel>().value }
    private val dialogViewModel: DialogViewModel by lazy { this.viewModel<DialogViewModel>().value }

    /**
     * Koin inject() delegates resolve lazily, on first use of each property.
     */
    private val flamingoYConfigParameters: FlamingoYConfigParameters by inject()
    private val configManager: ConfigManager by inject()
    private val mainAnalytics: MainAnalytics by inject()
    private val accountListener: AccountListener by inject()
    private val killSwitch: KillSwitch by inject()
    private val messageManager: PushRegistrar by inject()
    private val accountSSOBroadcastReceiver: AccountSSOBroadcastReceiver by inject()

    /**
     * Created in onStart and cleared in onStop, so it is non-null only while the activity is
     * started.
     */
    private var eventBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Both navigators are assigned early in onCreate; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var transactionFactory: FragmentNavigator
    private lateinit var dialogNavigationFactory: FragmentRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check for a stale session
        if (SystemClock.elapsedRealtime() - SessionState.appCreateElapsed > DateUtils.SECOND_IN_MILLIS / 2) {
            // appCreateElapsed holds an elapsedRealtime timestamp, and a gap over
            // SECOND_IN_MILLIS / 2 = 500 ms resets it. Example: stored 10,000, now 10,600, gap
            // 600 > 500, so it resets.
            SessionState.appCreateElapsed = -1L
        }

        // The flag test needs every bit of FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY to be set. A launch
        // from recents carries the old launch intent again, so its deep link is not handled a
        // second time.
        val intent = intent
        val fromHistory = Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
        val startedFromHistory = (intent.flags and fromHistory) == fromHistory
        if (!startedFromHistory) {
            mainViewModel.handleDeepLink(getIntent())
        }

        // register accounts SSO receiver
        val filter = IntentFilter().apply {
            addAction("com.quatador.mobile.phoenix.accounts.sso.started")
            addAction("com.quatador.mobile.phoenix.accounts.sso.finished")
        }
        // Registered for the whole life of the activity and unregistered in onDestroy, unlike the
        // local receiver, which lives from onStart to onStop.
        registerReceiver(accountSSOBroadcastReceiver, filter)

        // fragmentBuilder and fragmentTagProvider are declared further down, but as property
        // initializers they already run during construction, so they are set by the time onCreate
        // passes them here. The saved bundle lets the navigator restore its ids after recreation.
        transactionFactory = FragmentNavigator(supportFragmentManager, R.id.fragment_container, fragmentBuilder, fragmentTagProvider, savedInstanceState)
        dialogNavigationFactory = FragmentRouter(supportFragmentManager, resources)
        setContentView(R.layout.activity_main)

        // The listener removes itself on its first call, so the background color is set once,
        // after the first layout pass.
        main_content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                main_content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                main_content.setBackgroundColor(this@MainActivity2.resources.getColor(R.color.window_background))
            }
        })

        // The points pill only opens the shop, and only records analytics, when the shop tab is
        // not already selected.
        home_toolbar_points.setOnClickListener {
            val selectedId = bottom_navigation_view.selectedItemId
            if (selectedId != R.id.action_tab_shop) {
                navigateToTab(R.id.shop)
                mainAnalytics.trackPointsPill()
            }
        }

        home_toolbar_back.setOnClickListener {
            navigationViewModel.navigateUp()
        }

        home_toolbar_close.setOnClickListener {
            navigationViewModel.navigateUp()
        }

        // Destinations are handled in list order, each with its own transaction. A deep link can
        // emit several, and each one builds on the current destination and fragment that the
        // previous one left behind.
        navigationViewModel.destinationsLive.observe(this, Observer { destinations ->
            destinations?.forEach { destination ->
                val navigator = transactionFactory
                // The transaction is begun before any popping, but it is committed only after the
                // pops below have run.
                val transaction = navigator.fragmentManager.beginTransaction()
                val options = destination.options
                FragmentNavigator.applyAnimations(options, transaction)

                // pop the back stack until the requested destination is on top
                val popUpTo = options.popToId
                if (popUpTo != null) {
                    removeScreenWithoutEntry(popUpTo)
                    var found = false
                    while (!found && navigator.fragmentManager.popBackStackImmediate() && navigator.fragmentManager.backStackEntryCount > 0) {
                        val entry = navigator.getTopBackStackEntryOrNull() ?: break
                        val name = entry.name!!
                        found = navigator.parseDestinationId(name, FragmentNavigator.TransactionPart.SECOND) == popUpTo
                    }
                    if (found && options.popInclusive) {
                        navigator.fragmentManager.popBackStackImmediate()
                    }
                }

                val fragment: Fragment
                // Replace drops whatever the container holds; the other branch keeps the current
                // fragment alive but hidden.
                if (options.replace) {
                    fragment = navigator.fragmentFactory.createFragment(destination.id)
                    val tag = navigator.tagFactory.createTag(destination.id)
                    transaction.replace(navigator.containerId, fragment, tag)
                } else {
                    // The current fragment is hidden rather than removed, so tabs keep their
                    // state. With showIfExists, as navigateToTab sets, going back to home finds
                    // the hidden fragment under the tag fragment_ plus the home id and shows it
                    // again instead of building a new one.
                    navigator.getCurrentFragment()?.let { transaction.hide(it) }
                    val tag = navigator.tagFactory.createTag(destination.id)
                    var existing: Fragment? = null
                    if (destination.options.showIfExists) {
                        existing = navigator.fragmentManager.findFragmentByTag(tag)
                    }
                    fragment = existing ?: navigator.fragmentFactory.createFragment(destination.id)
                    if (fragment.isAdded) {
                        transaction.show(fragment)
                    } else {
                        transaction.add(navigator.containerId, fragment, tag)
                    }
                }
                // Arguments are set only when the destination brings some; a reused fragment then
                // has its arguments replaced.
                destination.arguments?.let { fragment.arguments = it }
                FragmentNavigator.putNavOptions(fragment, options)

                // With a back stack entry, the entry's name records both ids, and the navigator
                // reads them back from it. Without one, nothing else records the change, so the
                // ids are moved here: previous takes the old current, current takes the new id.
                if (options.addToBackStack) {
                    transaction.addToBackStack("${navigator.currentDestinationId}${FragmentNavigator.NAME_SEPARATOR}${destination.id}")
                } else {
                    navigator.previousDestinationId = navigator.currentDestinationId
                    navigator.currentDestinationId = destination.id
                }
                transaction.commit()
                // Runs before the next destination is built, which reads the current destination
                // and fragment that this one leaves (the shop under a linked item's details).
                navigator.fragmentManager.executePendingTransactions()
            }
            // UI refresh and the pending sign-in check run once per batch, after every transaction
            // has been executed.
            supportFragmentManager.executePendingTransactions()
            refreshUi()
            startPendingActivity()
        })

        // A pop through the back stack does not call refreshUi here, because the back stack
        // listener does that. Only a direct removal refreshes the UI itself.
        navigationViewModel.navigateUpEvents.observe(this, Observer {
            // A screen without a back stack entry goes first (the show page's close brings back
            // the watch screen under it). popBackStack is asynchronous; the back stack listener
            // refreshes the UI once it completes.
            if (removeScreenWithoutEntry()) refreshUi() else supportFragmentManager.popBackStack()
            // A sign-in intent the view model is holding is started after each navigate up.
            startPendingActivity()
        })

        // At the start of a swipe, the fragment underneath is shown so it appears while the top
        // one moves aside; swipe end hides it again. takeIf leaves out the transaction when the
        // fragment is already in the wanted state, and commitNow applies it at once.
        navigationViewModel.swipeStartEvents.observe(this, Observer {
            val transaction = transactionFactory
                .getPreviousFragment()
                ?.takeIf { it.isHidden }
                ?.let { supportFragmentManager.beginTransaction().show(it) }
            transaction?.commitNow()
        })

        navigationViewModel.swipeEndEvents.observe(this, Observer {
            val transaction = transactionFactory
                .getPreviousFragment()
                ?.takeIf { !it.isHidden }
                ?.let { supportFragmentManager.beginTransaction().hide(it) }
            transaction?.commitNow()
        })

        // The flag is written into the current fragment's arguments; a fragment without arguments,
        // or no current fragment at all, ignores the event.
        navigationViewModel.portraitEvents.observe(this, Observer { isPortrait ->
            isPortrait?.let { transactionFactory.getCurrentFragment()?.arguments?.putBoolean("TRANSACTION_FACTORY_IS_PORTRAIT", it) }
        })

        navigationViewModel.intentEvents.observe(this, Observer {
            startActivity(it)
        })

        // Goes through navigateToTab, so asking for the tab that is already open does nothing.
        navigationViewModel.destinationIdEvents.observe(this, Observer {
            it?.let { navigateToTab(it) }
        })

        mainViewModel.accountStatusLive.observe(this, Observer {
            handleNavigationState(it)
        })

        mainViewModel.killSwitchInfoLive.observe(this, Observer {
            handleKillSwitch(it)
        })

        mainViewModel.balanceLive.observe(this, Observer {
            showBalance(it)
        })
        // Every emission from either source shows a new non-cancelable dialog.
        mainViewModel.twoHoursDialog.observe(this, TwoHoursDialogObserver(this))
        mainViewModel.tenMinutesDialog.observe(this, TenMinutesDialogObserver(this))

        // The terms screen is tracked for each link emitted, and the link opens in a custom tab
        // whose URL bar hides on scroll and which shows no page title.
        mainViewModel.deeplinkUriLive.observe(this, Observer { uri ->
            mainAnalytics.trackTermsScreen()
            CustomTabsIntent
                .Builder()
                .enableUrlBarHiding()
                .setShowTitle(false)
                .build()
                .launchUrl(this, uri)
        })

        // The profile tab badge is added only for a new user when the repository still allows the
        // badge; tapping the profile tab removes it.
        mainViewModel.inviteFriendsVisible.observe(this, Observer { isNewUser ->
            if (isNewUser && mainViewModel.inviteFriendsRepository.shouldShowNewUserBadge()) addBadge()
        })

        // Each dialog id emitted is mapped to a dialog class, its arguments are built from
        // router.resources, and it is shown with a fixed tag. An id that is not listed throws
        // IllegalArgumentException from inside the observer.
        dialogViewModel.state.observe(this@MainActivity2, Observer {
            val destination = DialogDestination(it.dialogId, it.args)
            val router = dialogNavigationFactory
            val arguments = destination.arguments
            when (destination.id) {
                R.layout.app_review_prompt_dialog -> {
                    val resources = router.resources
                    // This is set on the class before the instance exists, so it is shared by
                    // every RateAppDialog.
                    RateAppDialog.setEmailSubject(resources.getString(R.string.feedback_email_subject))
                    val dialog = RateAppDialog()
                    dialog.arguments = CustomAlertDialog.create(
                        title = resources.getString(R.string.app_review_prompt_dialog_title),
                        positiveButtonText = resources.getString(R.string.app_review_prompt_dialog_positive_button_text),
                        negativeButtonText = resources.getString(R.string.app_review_prompt_dialog_negative_button_text),
                        imageRes = R.drawable.enjoy_the_app,
                        showDialogCloseButton = true,
                        cancelable = true)
                    // The review prompt is tracked each time it is shown; nothing here limits how
                    // often that happens.
                    mainAnalytics.trackAppReviewPrompt()
                    dialog.showDialog(router.fragmentManager, "AppReviewPromptDialog")
                }
                R.layout.daily_points_reached_dialog -> {
                    val dialog = PointsLimitDialogFragment()
                    dialog.arguments = arguments
                    // A missing argument bundle or missing limit turns into an empty string for
                    // analytics, so the dialog still shows.
                    mainAnalytics.trackDailyLimitMax(arguments?.getParcelable<DailyLimit>(PointsLimitDialogFragment.DAILY_POINTS_LIMIT)?.type?.value.orEmpty())
                    dialog.showDialog(router.fragmentManager, "PointLimitReachedDialog")
                }
                // The flag is set before the dialog shows, so later emissions of this id show
                // nothing for as long as router.shownDialogs keeps the flag.
                R.layout.existing_user_dialog -> if (!router.shownDialogs.existingUserWelcomeShown) {
                    router.shownDialogs.existingUserWelcomeShown = true
                    val resources = router.resources
                    val dialog = ExistingUserWelcomeDialog()
                    dialog.arguments = BaseDialogFragment.createArguments(
                        message = resources.getString(R.string.existing_user_welcome_message),
                        primaryButtonText = resources.getString(R.string.existing_user_welcome_continue),
                        closeButton = true)
                    mainAnalytics.trackWelcomeMessageDisplayed()
                    dialog.showDialog(router.fragmentManager, "ExistingUserWelcomeDialog")
                }
                R.layout.onboarding_congrats_dialog -> {
                    val resources = router.resources
                    val dialog = CongratsDialog()
                    val title = resources.getString(R.string.congrats_title)
                    dialog.arguments = CustomAlertDialog.create(
                        message = dialog.buildCongratsMessage(resources),
                        title = title,
                        positiveButtonText = resources.getString(R.string.congrats_get_points),
                        negativeButtonText = resources.getString(R.string.congrats_skip),
                        cancelable = true,
                        isLinkifyMessage = true)
                    mainAnalytics.trackOnboardCongrats()
                    dialog.showDialog(router.fragmentManager, "CongratsDialog")
                }
                R.layout.profile_error_dialog -> {
                    val resources = router.resources
                    val dialog = CreateProfileErrorDialog()
                    dialog.arguments = BaseDialogFragment.createArguments(
                        message = resources.getString(R.string.profile_earn_error_dialog_content_text),
                        title = resources.getString(R.string.profile_earn_error_dialog_title_text),
                        primaryButtonText = resources.getString(R.string.profile_earn_error_dialog_positive_button_text))
                    dialog.showDialog(router.fragmentManager, "CreateProfileErrorDialog")
                }
                R.layout.program_terms_dialog -> {
                    val resources = router.resources
                    val dialog = ProgramTermsDialog()
                    dialog.arguments = BaseDialogFragment.createArguments(
                        message = dialog.createTermsMessage(resources),
                        primaryButtonText = resources.getString(R.string.program_terms_dialog_button_text),
                        closeButton = true,
                        cancelable = true)
                    dialog.showDialog(router.fragmentManager, "ProgramTermsDialog")
                }
                R.layout.referral_bonus_received_dialog -> {
                    val resources = router.resources
                    // A missing ARG_POINTS is shown as 0. NumberFormat uses the default locale, so
                    // 1500 appears as 1,500 under a US English locale.
                    val points = arguments?.getInt("ARG_POINTS") ?: 0
                    val dialog = InviteFriendsDialog()
                    val title = resources.getString(InviteFriendsR.string.referral_bonus_received_dialog_title,
                        NumberFormat.getInstance().format(points))
                    dialog.arguments = CustomAlertDialog.create(
                        message = resources.getString(InviteFriendsR.string.referral_bonus_received_dialog_message),
                        title = title,
                        points = points,
                        positiveButtonText = resources.getString(InviteFriendsR.string.referral_bonus_received_dialog_positive_button_text),
                        negativeButtonText = resources.getString(InviteFriendsR.string.referral_bonus_received_dialog_negative_button_text),
                        showDialogPoint = true,
                        cancelable = true)
                    dialog.showDialog(router.fragmentManager, "InviteFriendsDialog")
                }
                // Shown at most once, by the same flag rule as the existing-user welcome.
                R.layout.welcome_dialog -> if (!router.shownDialogs.welcomeShown) {
                    router.shownDialogs.welcomeShown = true
                    val resources = router.resources
                    // An absent expiry becomes an empty string. LocalDateTime.parse throws when
                    // the expiry does not match serverDateFormat, and that includes the empty
                    // string whenever both formats are non-empty.
                    val expiry = arguments?.getString("ARG_POINTS_EXPIRY") ?: ""
                    val dialog = WelcomeDialogFragment()
                    val serverDateFormat = WelcomeDialogFragment.serverDateFormat
                    val displayTimeFormat = WelcomeDialogFragment.displayTimeFormat
                    // server time is UTC, shown in the device's time zone
                    val expiryDisplayTime = if (serverDateFormat.isNotEmpty() && displayTimeFormat.isNotEmpty()) {
                        // The parsed time is taken as UTC and moved to the device zone. Example: a
                        // server time of 10:00 on a device set to UTC+2 is shown as 12:00. When
                        // either format is empty, the title gets an empty string instead.
                        val endTime = OffsetDateTime.of(LocalDateTime.parse(expiry, DateTimeFormatter.ofPattern(serverDateFormat)), ZoneOffset.UTC)
                            .atZoneSameInstant(ZoneId.systemDefault())
                        DateTimeFormatter.ofPattern(displayTimeFormat).format(endTime)
                    } else {
                        ""
                    }
                    dialog.arguments = CustomAlertDialog.create(
                        title = resources.getString(R.string.welcome_title, expiryDisplayTime),
                        positiveButtonText = resources.getString(R.string.welcome_redeem),
                        negativeButtonText = resources.getString(R.string.welcome_continue),
                        imageRes = R.drawable.clock,
                        cancelable = true)
                    mainAnalytics.trackWelcomeMessageDisplayed()
                    dialog.showDialog(router.fragmentManager, WelcomeDialogFragment.TAG)
                }
                else -> throw IllegalArgumentException("Can not build a fragment for the id ${destination.id}")
            }
        })

        // Returning true keeps the tapped item selected. A tap on the tab that is already selected
        // returns early, with no navigation and no analytics.
        bottom_navigation_view.setOnNavigationItemSelectedListener {
            if (bottom_navigation_view.selectedItemId == it.itemId) return@setOnNavigationItemSelectedListener true
            // Opening the profile tab clears the new-user badge there.
            if (it.itemId == R.id.action_tab_profile) removeBadge()
            navigateToTab(mapTabToDestination(it.itemId))
            mainAnalytics.trackTabTapped(it.itemId)
            true
        }

        // Runs once, so it labels only the items that exist at this point.
        bottom_navigation_view.updateTabContentDescriptions()

        // The news tab is visible unless the config turns it off; when the config has no value,
        // the default true keeps it visible.
        bottom_navigation_view.menu.findItem(R.id.action_tab_news)
            .isVisible = flamingoYConfigParameters.isNewsFeatureEnabled(true)

        // popBackStack runs asynchronously, and this listener refreshes the UI after each back
        // stack change has actually taken place.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                refreshUi()
            }
        })

        // With the toolbar visible, the toolbar takes the status bar height as top padding and the
        // top inset is consumed, so the content below does not pad for it again. Otherwise the
        // insets pass on unchanged. refreshUi calls requestApplyInsets so this runs again after
        // each change.
        main_content.setOnApplyWindowInsetsListener { _, insets ->
            var mutableInsets: WindowInsets = insets
            if (transactionFactory.isTopOverlaysVisible()) {
                val toolbar = findViewById<View>(R.id.home_toolbar)
                toolbar.setPadding(toolbar.paddingLeft, mutableInsets.systemWindowInsetTop,
                        toolbar.paddingRight, toolbar.paddingBottom)
                mutableInsets = mutableInsets.consumeTopInset()
            }
            mutableInsets
        }
        // Notification extras on the launch intent are handled here; onNewIntent does the same for
        // later intents.
        intent?.let {
            PushRegistrar.handleNotificationIntent(it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            PushRegistrar.handleNotificationIntent(it)
        }
        // A new intent is always checked for a deep link, whatever its flags.
        mainViewModel.handleDeepLink(intent)
    }

    /**
     * Each resume refreshes the UI, refreshes the active account and checks the kill switch; the
     * kill switch result reaches the screen through killSwitchInfoLive.
     */
    override fun onResume() {
        super.onResume()
        refreshUi()
        mainViewModel.accountRepository.refreshActiveAccount()
        mainViewModel.killSwitch.checkKillSwitch()
    }

    override fun onStart() {
        // A new receiver is made each time the activity starts. The trap action retries the
        // pending sign-in; the gdpr action logs a handled ValidationException and then shows the
        // GDPR dialog.
        eventBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "com.quatador.mobile.phoenix.trap")
                    startPendingActivity()
                else if (intent.action == "com.quatador.flamingo.gdpr") {
                    YCrashManager.logHandledException(ValidationException("GDPR Error"))
                    showGdprDialog()
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction("com.quatador.mobile.phoenix.trap")
            addAction("com.quatador.flamingo.gdpr")
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(eventBroadcastReceiver!!, IntentFilter(filter))

        startPendingActivity()
        super.onStart()
        // Config is fetched at each start and synced at each stop.
        configManager.fetch()

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onStop() {
        // Unregisters the local receiver and nulls it, matching the registration in onStart.
        eventBroadcastReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it); eventBroadcastReceiver = null }
        configManager.sync()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes that the account listener claims go only to it; the others go to the
        // default handling.
        if (accountListener.handlesRequestCode(requestCode)) {
            accountListener.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(accountSSOBroadcastReceiver)
        super.onDestroy()
    }

    private fun startPendingActivity() {
        // Starts the sign-in intent when the view model returns one. It is called after
        // navigation, after navigating up, in onStart and on the trap broadcast.
        mainViewModel.getSignInIntent()?.let { startActivity(it) } ?: return
    }

    override fun onBackPressed() {
        // A Dismissible fragment whose canDismiss returns true ends the back press here; otherwise
        // the default back handling runs.
        val currentFragment = transactionFactory.getCurrentFragment()
        if (currentFragment is Dismissible && currentFragment.canDismiss()) return
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only ids that are set are written, so a null id leaves its key absent from the bundle.
        with(transactionFactory) {
            currentDestinationId?.let { outState.putInt(SS_CURRENT_DESTINATION_ID, it) }
            previousDestinationId?.let { outState.putInt(SS_PREVIOUS_DESTINATION_ID, it) }
        }
    }

    /**
     * A screen opened without a back stack entry over the top entry's screen (the show page over
     * the watch screen) has no entry that a pop removes: it goes first, the entry's screen shows
     * again and the ids are those of the entry again. [popUpTo], where given, is the screen that
     * the entry must show. Returns whether a screen went.
     */
    private fun removeScreenWithoutEntry(popUpTo: Int? = null): Boolean {
        val navigator = transactionFactory
        val top = navigator.getTopBackStackEntryOrNull() ?: return false
        val topId = navigator.parseDestinationId(top.name!!, FragmentNavigator.TransactionPart.SECOND)
        // Example: the top entry opened the watch screen, and the show page was then added without
        // an entry, so the current id is show_screen. The ids differ, so the show page is removed.
        // When the current id equals the entry's id, nothing sits above the entry and false is
        // returned; a given popUpTo that differs from the entry's id also returns false.
        if (navigator.currentDestinationId == topId || (popUpTo != null && topId != popUpTo)) return false
        val transaction = navigator.fragmentManager.beginTransaction()
        // The current fragment is read before restoreFromEntry to remove it, and read again after
        // it to show the fragment for the restored ids.
        navigator.getCurrentFragment()?.let { transaction.remove(it) }
        navigator.restoreFromEntry(top)
        navigator.getCurrentFragment()?.let { transaction.show(it) }
        transaction.commitNow()
        return true
    }

    /**
     * Removes every fragment and runs the removal at once, so the next navigation starts from an
     * empty container.
     */
    private fun commitPendingTransaction() {
        transactionFactory.removeAllFragments().commit()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * The insets request comes last, so the insets listener sees the toolbar state that
     * updateToolbar has just set.
     */
    private fun refreshUi() {
        updateBottomNavSelection()
        updateOrientation()
        updateToolbar()

        main_content.requestApplyInsets()
    }

    /**
     * Setting selectedItemId goes through the listener set in onCreate. navigateToTab then finds
     * that tab's fragment already current and returns, which is why the details screen counts
     * there as the shop. Ids not listed leave the selection unchanged.
     */
    private fun updateBottomNavSelection() {
        val currentDestination = transactionFactory.currentDestinationId
        val navigationView = bottom_navigation_view

        // Inventory item details keeps the shop tab selected; other ids change nothing.
        when (currentDestination) {
            R.id.home -> navigationView.selectedItemId = R.id.action_tab_home
            R.id.shop -> navigationView.selectedItemId = R.id.action_tab_shop
            R.id.news -> navigationView.selectedItemId = R.id.action_tab_news
            R.id.profile -> navigationView.selectedItemId = R.id.action_tab_profile
            R.id.inventory_item_details -> navigationView.selectedItemId = R.id.action_tab_shop
        }
    }

    /**
     * Updates the activity's orientation based on the `isPortrait` navigation factory property
     */
    private fun updateOrientation() {
        // A portrait request locks the screen; otherwise the system chooses the orientation.
        requestedOrientation = if (transactionFactory.isPortrait()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    private fun updateToolbar() {
        if (transactionFactory.currentDestinationId == null) {
            // No current destination, bail
            return
        }

        val toolbar = findViewById<View>(R.id.home_toolbar)
        val backButton = findViewById<View>(R.id.home_toolbar_back)
        val closeButton = findViewById<View>(R.id.home_toolbar_close)
        val points = findViewById<View>(R.id.home_toolbar_points)
        val title = findViewById<TextView>(R.id.home_toolbar_title)
        val navigation = findViewById<View>(R.id.bottom_navigation_view)

        // All overlay flags are read from the navigator at once, so the toolbar, its buttons and
        // the tab bar follow one consistent state.
        val topOverlaysVisible = transactionFactory.isTopOverlaysVisible()
        val topOverlaysOptions = transactionFactory.getTopOverlaysOptions()
        val bottomOverlaysVisible = transactionFactory.isBottomOverlaysVisible()

        // The delayed transition starts before the constraint and visibility changes below, so it
        // captures and animates them.
        animateToolbarVisibility(bottomOverlaysVisible)
        createToolbarConstraints().applyTo(main_content)

        toolbar.visibility = if (topOverlaysVisible) View.VISIBLE else View.GONE
        backButton.visibility = if (topOverlaysVisible && topOverlaysOptions.enableBackButton) View.VISIBLE else View.GONE
        closeButton.visibility = if (topOverlaysVisible && topOverlaysOptions.enableCloseButton) View.VISIBLE else View.GONE
        points.visibility = if (topOverlaysVisible && topOverlaysOptions.enablePoints) View.VISIBLE else View.GONE
        navigation.visibility = if (bottomOverlaysVisible) View.VISIBLE else View.GONE

        // The title is reset to GONE on each refresh and shown only when the toolbar is visible
        // and the title is non-empty.
        title.visibility = View.GONE
        if (topOverlaysVisible && topOverlaysOptions.title.isNotEmpty()) {
            title.visibility = View.VISIBLE
            title.text = topOverlaysOptions.title
        }

        // With neither the toolbar nor the tab bar visible, the system bars are hidden as well.
        if (transactionFactory.hasNoOverlays()) {
            hideSystemUi()
        } else {
            showSystemUi()
        }
    }

    /**
     * Only LAYOUT_STABLE remains, which clears the immersive flags that hideSystemUi set.
     */
    private fun showSystemUi() {
        with(window.decorView) {
            @Suppress("DEPRECATION")
            systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }

    /**
     * Sticky immersive mode hides both system bars; a swipe from the edge shows them for a moment
     * without clearing these flags.
     */
    private fun hideSystemUi() {
        with(window.decorView) {
            @Suppress("DEPRECATION")
            systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            )
        }
    }

    /**
     * clone copies the layout's current constraints, and only the container's top and bottom are
     * changed. Its top goes to the toolbar's bottom or the parent's top, and its bottom goes to
     * the tab bar's top or the parent's bottom.
     */
    private fun createToolbarConstraints(): ConstraintSet {
        return with(ConstraintSet()) {
            clone(main_content)

            val topOverlaysVisible = transactionFactory.isTopOverlaysVisible()
            connect(R.id.fragment_container, ConstraintSet.TOP, if (topOverlaysVisible) R.id.home_toolbar else ConstraintSet.PARENT_ID, if (topOverlaysVisible) ConstraintSet.BOTTOM else ConstraintSet.TOP)

            val bottomOverlaysVisible = transactionFactory.isBottomOverlaysVisible()
            connect(R.id.fragment_container, ConstraintSet.BOTTOM, if (bottomOverlaysVisible) R.id.bottom_navigation_view else ConstraintSet.PARENT_ID, if (bottomOverlaysVisible) ConstraintSet.TOP else ConstraintSet.BOTTOM)
            this
        }
    }

    /**
     * Any running transition is ended first so the new one starts from settled bounds. The tab
     * bar's fade has duration 0: when showing, it appears at once; when hiding, it waits the full
     * duration, so it disappears after the container has resized.
     */
    private fun animateToolbarVisibility(show: Boolean) {
        TransitionManager.endTransitions(main_content)

        val duration = resources.getInteger(R.integer.default_animation_duration)

        TransitionManager.beginDelayedTransition(main_content, TransitionSet()
            .addTransition(ChangeBounds().addTarget(R.id.fragment_container).setDuration(duration.toLong()))
            .addTransition(Fade().addTarget(R.id.home_toolbar).setDuration(duration.toLong()))
            .addTransition(Fade().addTarget(R.id.bottom_navigation_view).setStartDelay(if (show) 0 else duration.toLong()).setDuration(0))
        )
    }

    /**
     * The menu view's children are assumed to follow the menu items' order. Example: with four
     * tabs, the second one gets its title with the numbers 2 and 4 in the tab_content_description
     * string.
     */
    private fun BottomNavigationView.updateTabContentDescriptions() {
        val menuView = this.getChildAt(0) as ViewGroup
        for (i in 0 until menuView.childCount) {
            val iconView = menuView.getChildAt(i)
            val menuItem = bottom_navigation_view.menu.getItem(i)
            val title = menuItem.title
            iconView.contentDescription = this@MainActivity2.resources.getString(R.string.tab_content_description, title, (i + 1), menuView.childCount)
        }
    }

    /**
     * Matches the item view by id and returns null when no child has the profile tab's id.
     */
    @SuppressLint("RestrictedApi")
    private fun findProfileTabView(): BottomNavigationItemView? {
        val bottomNavMenuView = bottom_navigation_view.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until bottomNavMenuView.childCount) {
            val view = bottomNavMenuView.getChildAt(i) as BottomNavigationItemView
            if (view.id == R.id.action_tab_profile) return view
        }
        return null
    }

    /**
     * A tab already showing its fragment type aborts with only a debug log. The shop tab also
     * counts as open while the item details screen is showing.
     */
    private fun navigateToTab(destinationId: Int) {
        val currentFragment = transactionFactory.getCurrentFragment()

        if (destinationId == R.id.home && currentFragment is HomeFeedFragment ||
            destinationId == R.id.news && currentFragment is StreamFragment ||
            destinationId == R.id.shop && (currentFragment is ShopFragment || currentFragment is InventoryItemDetailsFragment) ||
            destinationId == R.id.profile && currentFragment is ProfileScreenFragment
        ) {
            Timber.d("${resources.getResourceEntryName(destinationId)} tab open requested, but it already opened, abort.")
            return
        }

        // Every tab keeps the bottom bar; the profile tab alone hides the toolbar.
        val showTopOverlays = destinationId != R.id.profile
        val animations = FragmentAnimations(enter = R.anim.tab_enter_animation, exit = R.anim.tab_exit_animation, popEnter = R.anim.tab_enter_animation, popExit = R.anim.tab_exit_animation)
        // popToId unwinds the back stack to the tab's own entry when there is one, no new entry is
        // added, and showIfExists brings back the tab's hidden fragment instead of building a new
        // one.
        val navOptions = NavOptions(topOverlaysVisible = showTopOverlays, bottomOverlaysVisible = true, fragmentAnimations = animations, addToBackStack = false, popToId = destinationId, showIfExists = true)
        navigationViewModel.navigate(Destination(destinationId, null, navOptions))
    }

    private fun handleNavigationState(state: LaunchState?) {
        when (state) {
            is LaunchState.Login -> {
                // A logged-in state marks setup done, checks for a new user when invite friends is
                // enabled, and registers for push messages once the token is ready.
                val isLoggedIn = (state.loginStatus is LoginState.LoggedIn)
                if (isLoggedIn) {
                    mainViewModel.accountRepository.markAccountSetupDone()

                    if (flamingoYConfigParameters.isInviteFriendsEnabled()) {
                        mainViewModel.scope.launch {
                            mainViewModel.checkNewUser()
                        }
                    }
                    messageManager.registerWhenTokenReady()
                }

                // Since setup is marked done just above for a logged-in state, onboarding can come
                // only from a state that is not logged in.
                if (!mainViewModel.accountRepository.isSetupDone()) {
                    // Onboarding not seen yet, show it
                    commitPendingTransaction()

                    val animations = FragmentAnimations(enter = R.anim.fade_in, exit = R.anim.stay, popEnter = R.anim.stay, popExit = R.anim.fade_out)
                    val navOptions = NavOptions(topOverlaysVisible = false, bottomOverlaysVisible = false, fragmentAnimations = animations, addToBackStack = false, popToId = R.id.onboarding_welcome)
                    navigationViewModel.navigate(Destination(R.id.onboarding_welcome, null, navOptions))
                } else {
                    // Onboarding seen before, go to the configured start screen
                    commitPendingTransaction()

                    // StartScreen.valueOf throws IllegalArgumentException when the configured name
                    // matches no constant; without a config value, HOME's name is used.
                    val springBoardDestination = StartScreen.valueOf(flamingoYConfigParameters.getLaunchingScreen(StartScreen.HOME.name)).destinationId
                    val animations = FragmentAnimations(enter = R.anim.fade_in, exit = R.anim.stay, popEnter = R.anim.stay, popExit = R.anim.fade_out)
                    val navOptions = NavOptions(topOverlaysVisible = true, bottomOverlaysVisible = true, fragmentAnimations = animations, addToBackStack = false, popToId = springBoardDestination)
                    navigationViewModel.navigate(Destination(springBoardDestination, null, navOptions))
                }
            }
            is LaunchState.DeepLink -> {
                val status = state.deeplinkStatus

                if (status is NavigationState.Pending) {
                    // postValue hands the list over to be delivered on the main thread later, not
                    // during this call.
                    navigationViewModel.destinations.postValue(status.destinationList)

                    intent?.dataString?.let {
                        mainAnalytics.trackDeepLink(it)
                    }
                }

                // The deep link state is reset after every DeepLink state, pending or not, so the
                // same link is not handled twice.
                mainViewModel.deeplinkRepository.reset()
            }
            null -> Unit
        }
    }

    /**
     * A null status shows no dialog.
     */
    private fun handleKillSwitch(status: KillSwitchInfo?) {
        status?.let { killSwitch.showDialog(this, it) }
    }

    private fun showBalance(balance: Balance?) {
        // A null balance shows 0 when logged out and blank otherwise. Example: a balance of 250
        // points shows 250.
        val textView = home_toolbar_points as TextView
        textView.text = when (balance) {
            null -> if (mainViewModel.accountLive.value is LoginState.LoggedOut) "0" else ""
            else -> "${balance.points}"
        }
    }

    /**
     * Each call inflates and adds another badge view to the profile tab.
     */
    private fun addBadge() {
        findProfileTabView()?.let {
            it.addView(LayoutInflater.from(this).inflate(R.layout.badge_layout, it, false))
        }
    }

    /**
     * The badge is removed, and the repository told to stop showing it, only when the badge view
     * exists and is visible.
     */
    private fun removeBadge() {
        findProfileTabView()?.let {
            if (badge_layout != null && badge_layout.visibility == View.VISIBLE) {
                it.removeView(badge_layout)
                mainViewModel.inviteFriendsRepository.hideNewUserBadge()
            }
        }
    }

    @IdRes
    private fun mapTabToDestination(tabId: Int): Int = when (tabId) {
        R.id.action_tab_home -> R.id.home
        R.id.action_tab_news -> R.id.news
        R.id.action_tab_shop -> R.id.shop
        R.id.action_tab_profile -> R.id.profile
        else -> throw IllegalArgumentException("Unknown item id")
    }

    private fun showGdprDialog() {
        // The message depends on whether the user is logged in; the title and button are the same
        // in both cases.
        val isLoggedIn = mainViewModel.accountLive.value is LoginState.LoggedIn
        val resources = resources
        val message = resources.getString(if (isLoggedIn) R.string.gdpr_message else R.string.gdpr_message_not_logged_in)
        val dialog = MainDialog().apply {
            arguments = BaseDialogFragment.createArguments(message = message,
                title = resources.getString(R.string.gdpr_title),
                primaryButtonText = resources.getString(R.string.gdpr_primary_button_text),
                closeButton = false)
        }
        dialog.showDialog(supportFragmentManager, "GdprAlertDialog")
    }

    /**
     * Tags must stay the same for a given id across recreation, because fragments are reused by
     * looking up this tag.
     */
    private val fragmentTagProvider = object : TagFactory {
        override fun createTag(destinationId: Int) = "fragment_$destinationId"
    }

    /**
     * Builds a new fragment for each destination id; an unknown id throws
     * IllegalArgumentException.
     */
    private val fragmentBuilder: FragmentFactory = object : FragmentFactory {
        override fun createFragment(id: Int): Fragment = when (id) {
            com.quatador.flamingo.R.id.home -> HomeFeedFragment()
            com.quatador.flamingo.R.id.shop -> ShopFragment()
            com.quatador.flamingo.R.id.profile -> ProfileScreenFragment()
            com.quatador.flamingo.R.id.settings -> SettingsFragment()
            com.quatador.flamingo.R.id.email_settings -> com.quatador.flamingo.email.settings.EmailSettingsFragment()
            com.quatador.flamingo.R.id.news -> newsFragment()
            com.quatador.flamingo.R.id.show_screen -> ShowFragment()
            com.quatador.flamingo.R.id.onboarding_welcome -> com.quatador.flamingo.onboarding.screen.OnboardingWelcomeFragment()
            com.quatador.flamingo.R.id.onboarding_watch -> com.quatador.flamingo.onboarding.screen.OnboardingWatchFragment()
            com.quatador.flamingo.R.id.inventory_item_details -> InventoryItemDetailsFragment()
            com.quatador.flamingo.R.id.confirm_redeem -> com.quatador.flamingo.shop.redeem.ConfirmRedeemFragment()
            com.quatador.flamingo.R.id.invite_friends -> com.quatador.flamingo.invitefriends.InviteFriendsFragment()
            com.quatador.flamingo.R.id.watch_screen -> WatchFragment()
            com.quatador.flamingo.R.id.drop_pager -> com.quatador.flamingo.drop.screen.DropPagerFragment()
            com.quatador.flamingo.R.id.more_news -> com.quatador.flamingo.morenews.MoreNewsFragment()
            else -> throw IllegalArgumentException("Can not build a fragment for the id $id")
        }
    }

    /**
     * Each feed filter is turned into filter config using its index and 5. The return type lets
     * navigateToTab recognise this fragment as a StreamFragment.
     */
    private fun newsFragment(): StreamFragment {
        val builder = NewsStreamFragment()
        val filters = builder.feedFilters().mapIndexed { index, filter -> FlamingoConfig.createFilters(filter, index, 5) }
        builder.arguments = builder.newArguments(filters)
        return builder
    }
}
