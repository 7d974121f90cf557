/*
 * Hosts the app's single-container navigation: ViewModel LiveData streams of navigation requests,
 * back presses, show and hide events and dialog triggers are turned into fragment transactions,
 * dialogs and activity starts. TransactionFactory holds the shared navigation state: current and
 * previous destination ids, back stack access, and the chrome flags showToolbar, showClose,
 * showBottomTabs, showFullScreen and shouldLockPortrait. The navigation observers read or write
 * that state through the activity. After a batch of requests is committed and executed,
 * updateChrome derives the selected tab, orientation, toolbar and bottom bar visibility,
 * constraints and system UI flags from that state, and the back stack listener does the same after
 * each back stack change. Broadcast receivers are paired with lifecycle callbacks: one is
 * registered in onCreate and removed in onDestroy, the other is registered in onStart and removed
 * in onStop.
 */
package com.quatador.flamingo.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.flamingo.AccountSSOBroadcastReceiver
import com.quatador.flamingo.Destination
import com.quatador.flamingo.MessageManager
import com.quatador.flamingo.R
import com.quatador.flamingo.common.BackPressConsumer
import com.quatador.flamingo.common.FlamingoAlertDialog
import com.quatador.flamingo.common.account.AccountListener
import com.quatador.flamingo.common.analytics.AppUsageRepository
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.common.consumeTopInset
import com.quatador.flamingo.common.exception.HandledException
import com.quatador.flamingo.common.showDialog
import com.quatador.flamingo.dialog.CreateProfileErrorDialog
import com.quatador.flamingo.dialog.ExistingUserWelcomeDialog
import com.quatador.flamingo.dialog.GdprAlertDialog
import com.quatador.flamingo.dialog.PointsLimitReachedDialogFragment
import com.quatador.flamingo.dialog.ProgramTermsDialog
import com.quatador.flamingo.dialog.WelcomeDialogFragment
import com.quatador.flamingo.drop.screen.DropPagerFragment
import com.quatador.flamingo.home.HomeFragment
import com.quatador.flamingo.navigation.FragmentProvider
import com.quatador.flamingo.navigation.NavigationOptions
import com.quatador.flamingo.navigation.NavigationRequest
import com.quatador.flamingo.navigation.NavigationTransition
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.navigation.TagProvider
import com.quatador.flamingo.navigation.TransactionFactory
import com.quatador.flamingo.onboarding.screen.OnboardingCongratsFragment
import com.quatador.flamingo.onboarding.screen.OnboardingWatchFragment
import com.quatador.flamingo.onboarding.screen.OnboardingWelcomeFragment
import com.quatador.flamingo.profile.screen.ProfileScreenFragment
import com.quatador.flamingo.repositories.account.AccountState
import com.quatador.flamingo.repositories.deeplink.DeepLinkResult
import com.quatador.flamingo.repositories.points.DailyLimit
import com.quatador.flamingo.repositories.points.PointsBalance
import com.quatador.flamingo.repositories.points.ProfileStatus
import com.quatador.flamingo.shop.screen.confirm.ConfirmRedeemFragment
import com.quatador.flamingo.shop.screen.details.InventoryItemDetailsFragment
import com.quatador.flamingo.shop.screen.email.EmailSettingsFragment
import com.quatador.flamingo.shop.screen.list.ShopFragment
import com.quatador.flamingo.show.ShowFragment
import com.quatador.flamingo.watch.screen.WatchFragment
import com.quatador.flamingo.yconfig.FlamingoYConfigParameters
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * The main activity running the App's Navigation.
 * The layout consists of elements that can be added to or removed from the view hierarchy this
 * activity is serving:
 * - A "home_toolbar"
 * - Content
 * - A BottomNavigationView
 *
 * This activity has the sole responsibility of inflating and displaying Fragments and other Views
 * as requested by the Navigation ViewModels.
 */
@SuppressLint("Registered")
open class BaseMainActivity : AppCompatActivity() {

    /**
     * Receives navigate calls from openTab and handleNavigationEvent and publishes the streams
     * observed in onCreate; DestinationListObserver turns its destination lists into transactions.
     */
    private val navigationViewModel: NavigationViewModel by viewModel()
    /**
     * Source of account, deep-link, points and dialog events; its repositories are refreshed in
     * onResume and its pending intent is launched by launchPendingIntent.
     */
    private val mainViewModel: MainViewModel by viewModel()
    /**
     * Read in handleNavigationEvent for the name of the destination to open after a change in
     * sign-in state.
     */
    private val flamingoYConfigParameters: FlamingoYConfigParameters by inject()
    private val configManager: ConfigManager by inject()
    private val mainAnalytics: MainAnalytics by inject()
    /**
     * Consulted in onActivityResult so it can claim sign-in request codes before the superclass
     * sees them.
     */
    private val accountListener: AccountListener by inject()
    private val killSwitch: KillSwitch by inject()
    private val messageManager: MessageManager by inject()
    /**
     * Registered for two actions in onCreate and unregistered in onDestroy, so it stays registered
     * for the activity's whole lifetime.
     */
    private val accountSSOBroadcastReceiver: AccountSSOBroadcastReceiver by inject()

    /**
     * Builds tags as fragment_ followed by the destination id, so each destination has one stable
     * tag that findFragmentByTag can look up later.
     */
    private val fragmentTagProvider = FragmentTagProvider()
    /**
     * Maps destination ids to new fragment instances; DestinationListObserver calls it through
     * TransactionFactory when no reusable fragment exists.
     */
    private val fragmentFactory = FragmentFactory()
    /**
     * Assigned in onCreate before any observer or listener is attached; every navigation path
     * reads it, so touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var transactionFactory: TransactionFactory

    /**
     * Non-null only between onStart and onStop; onStop uses null to know whether there is anything
     * to unregister.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Sets up, in order: the launch-time reset, intent handling, receivers, the navigation
     * factory, the layout, click listeners, observers and insets handling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Compares now against AppUsageRepository.appCreateTime on the elapsed-realtime clock;
        // when more than 500 ms have passed, the value becomes -1. Example: created at 10,000 ms
        // and reaching this line at 10,700 ms gives 700 > 500, so it is reset.
        if (SystemClock.elapsedRealtime() - AppUsageRepository.appCreateTime > 500L) {
            AppUsageRepository.appCreateTime = -1L
        }

        // The launching intent is forwarded to MainViewModel only when
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is not set. A task restored from the recent-apps
        // list therefore does not replay the intent it was first started with.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            mainViewModel.onNewIntent(intent)
        }
        val ssoFilter = IntentFilter()
        ssoFilter.addAction("com.quatador.mobile.phoenix.accounts.sso.started")
        ssoFilter.addAction("com.quatador.mobile.phoenix.accounts.sso.finished")
        // Context-wide registration, paired with unregisterReceiver in onDestroy; onStart
        // registers a separate receiver on the local broadcast bus.
        registerReceiver(accountSSOBroadcastReceiver, ssoFilter)
        // Also called on every onStart, so this runs on the first creation and again on every
        // later start.
        messageManager.tryToActivateAccounts()
        // Associate the named Scope with this Activity's lifecycle
        bindScope(getOrCreateScope("MainScope"))

        // Built before setContentView and before any observer, because the observers, the insets
        // listener and updateChrome all read its state. savedInstanceState is passed in;
        // onSaveInstanceState stores the current and previous destination ids in that bundle.
        transactionFactory = TransactionFactory(
            supportFragmentManager,
            R.id.fragment_container,
            fragmentFactory,
            fragmentTagProvider,
            savedInstanceState
        )

        // View references such as main_content and bottom_navigation_view are usable only after
        // this line, so every listener below is attached after it.
        setContentView(R.layout.activity_main)

        // Apply the window background once the first layout pass is done.
        main_content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the background change run once, on the first
                // layout pass, and not on every later layout.
                main_content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                main_content.setBackgroundColor(resources.getColor(R.color.window_background))
            }
        })

        // Only handle click events for the points balance when shop tab is not selected.
        current_points_balance.setOnClickListener {
            // Tapping the balance while the shop tab is selected does nothing; otherwise openTab
            // navigates to the shop destination and the tap is logged.
            if (bottom_navigation_view.selectedItemId != R.id.action_tab_shop) {
                openTab(this, R.id.shop)
                mainAnalytics.onOpenCashInPointToShopRedeemPage()
            }
        }

        // The close button is visible only when showToolbar and showClose are both true; see
        // updateToolbarVisibility.
        home_toolbar_close.setOnClickListener { navigationViewModel.closeCurrentActionActivity() }

        // Bind ViewModel LiveData(s)
        navigationViewModel.destinations.observe(this, DestinationListObserver(this))
        // Each observer holds a reference to this activity and is bound to its lifecycle, so
        // updates arrive only while it is at least started and stop at destroy.
        navigationViewModel.backPress.observe(this, BackStackObserver(this))
        navigationViewModel.showFragment.observe(this, ShowFragmentObserver(this))
        navigationViewModel.hideFragment.observe(this, HideFragmentObserver(this))
        navigationViewModel.portrait.observe(this, PortraitObserver(this))
        navigationViewModel.intent.observe(this, IntentObserver(this))
        navigationViewModel.tab.observe(this, TabObserver(this))
        // The mainViewModel streams drive account changes, deep links, the points label and
        // dialogs; most handlers are companion functions that take the activity as a parameter.
        mainViewModel.mainAction.observe(this, MainActionObserver(this))
        mainViewModel.killSwitch.observe(this, KillSwitchObserver(this))
        mainViewModel.profileStatus.observe(this, ProfileStatusObserver(this))
        mainViewModel.points.observe(this, PointsObserver(this))
        mainViewModel.twoHoursDialog.observe(this, TwoHoursDialogObserver(this))
        mainViewModel.tenMinutesDialog.observe(this, TenMinutesDialogObserver(this))
        mainViewModel.existingUser.observe(this, ExistingUserObserver(this))
        mainViewModel.showProgramTermsDialog.observe(this, ProgramTermsObserver(this))
        mainViewModel.customTab.observe(this, CustomTabObserver(this))
        // Receives a DailyLimit when a points limit is reached; PointsBalanceObserver ignores null
        // values.
        mainViewModel.pointsBalanceLimitReachedEvent.observe(this, PointsBalanceObserver(this))

        // Handle tab selection and give every tab a content description with its position
        bottom_navigation_view.setOnNavigationItemSelectedListener(BottomNavItemSelectedListener(this))
        // Runs after setContentView so the bottom navigation already has its item views; see
        // setTabContentDescriptions.
        setTabContentDescriptions()

        // Observe updates to the back stack to calculate the appropriate action bar configurations.
        supportFragmentManager.addOnBackStackChangedListener { updateChrome() }

        // updateChrome calls requestApplyInsets after every chrome change, so this listener runs
        // again whenever the toolbar is shown or hidden.
        main_content.setOnApplyWindowInsetsListener { _: View?, insets: WindowInsets ->
            val adaptedInsets =
                if (transactionFactory.showToolbar) {
                    // With the toolbar visible, the top inset from insets.systemWindowInsetTop
                    // becomes the toolbar's top padding while its left, right and bottom padding
                    // are kept. The listener then returns insets.consumeTopInset() in place of the
                    // original insets.
                    val homeToolbarView = findViewById<View>(R.id.home_toolbar)
                    val newStartPadding = homeToolbarView.paddingLeft
                    homeToolbarView.setPadding(
                        newStartPadding, insets.systemWindowInsetTop, homeToolbarView.paddingRight,
                        homeToolbarView.paddingBottom
                    )
                    insets.consumeTopInset()
                } else {
                    // Without the toolbar the insets are returned unchanged.
                    insets
                }
            adaptedInsets
        }

        // Reads the activity's current intent again; deliverSNPResponseIfAny is called only for a
        // non-null intent, here and in onNewIntent.
        val intent = intent
        if (intent != null) {
            messageManager.deliverSNPResponseIfAny(intent)
        }
    }

    /**
     * Called when the running activity receives a new intent. Unlike in onCreate, the intent
     * reaches MainViewModel with no launched-from-history check, and a null intent is still passed
     * on.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            messageManager.deliverSNPResponseIfAny(intent)
        }
        mainViewModel.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies chrome from the navigation state on every resume, then asks both repositories
        // to reload so the balance and daily limit observers get fresh values.
        updateChrome()
        mainViewModel.pointsRepository.refresh()
        mainViewModel.dailyLimitRepository.refresh()
    }

    override fun onStart() {
        // A new receiver is created on each start; keeping it in broadcastReceiver lets onStop
        // unregister the same instance.
        broadcastReceiver = SsoTrapReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.quatador.mobile.phoenix.trap")
        intentFilter.addAction("com.quatador.flamingo.gdpr")
        // Registered on LocalBroadcastManager, so only broadcasts sent through that manager inside
        // this app process reach it.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver!!, IntentFilter(intentFilter))
        // Launches MainViewModel's pending intent, if there is one, before super.onStart; the same
        // call is repeated after navigation batches and back presses.
        launchPendingIntent()
        super.onStart()

        // Paired with configManager.activityStopped in onStop.
        configManager.activityStarted()
        // Set FLAG_SECURE to prevent screenshots or screen recording.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Repeats the onCreate call so it also runs when the activity returns from the stopped
        // state.
        messageManager.tryToActivateAccounts()
    }

    override fun onStop() {
        // The null check stops onStop from unregistering twice; clearing the field leaves the next
        // onStart to register a fresh receiver.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver!!)
            broadcastReceiver = null
        }
        configManager.activityStopped()
        super.onStop()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Sign-in request codes are handled only by accountListener and never reach the superclass
        // or its fragments; all other codes take the normal path.
        if (accountListener.isSignInCode(requestCode)) {
            accountListener.handleSignInResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(accountSSOBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * The expression's result is unused; when getPendingIntent returns null, nothing is started.
     */
    private fun launchPendingIntent() =
        mainViewModel.getPendingIntent()?.let {
            startActivity(it)
        }

    override fun onBackPressed() {
        // Only the fragment in the container can consume the press, and only if it implements
        // BackPressConsumer. No fragment, a fragment that is not a consumer, or a false result all
        // fall through to the default handling.
        val isBackHandled = transactionFactory.currentFragment()
            ?.let { fragment ->
                (fragment as? BackPressConsumer)?.let { consumer -> consumer.onBackConsumed() }
            } ?: false

        // Consume the back press with no additional action, otherwise do what we normally do.
        if (!isBackHandled) { super.onBackPressed() }
    }

    /**
     * Stores only the ids that are set; a null id is left out of the bundle instead of being
     * written as a placeholder value.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val transactionFactory = transactionFactory
        transactionFactory.currentDestinationId?.let { outState.putInt("SS_CURRENT_DESTINATION_ID", it) }
        transactionFactory.previousDestinationId?.let { outState.putInt("SS_PREVIOUS_DESTINATION_ID", it) }
    }

    private fun setTabContentDescriptions() {
        // Treats the first child of BottomNavigationView as the menu view holding one button per
        // menu item in menu order, so child i and menu item i describe the same tab.
        val bottomNavigationMenuView = bottom_navigation_view.getChildAt(0) as ViewGroup
        for (i in 0 until bottomNavigationMenuView.childCount) {
            val buttonView = bottomNavigationMenuView.getChildAt(i)
            val menuItem = bottom_navigation_view.menu.getItem(i)
            val titleString = menuItem.title
            // Formats the title, the 1-based position and the tab count; with three tabs, the
            // second button is described with its title, 2 and 3.
            buttonView.contentDescription =
                resources.getString(R.string.tab_content_description, titleString, i + 1, bottomNavigationMenuView.childCount)
        }
    }

    private fun clearBackStack() {
        // Commits the clearing transaction and runs it at once, so the navigation request that
        // handleNavigationEvent issues next starts from an empty stack.
        transactionFactory.clear().commit()
        supportFragmentManager.executePendingTransactions()
    }

    private fun updateChrome() {
        // Each step reads TransactionFactory's current state; this runs after every back stack
        // change, after each batch of destinations, and in onResume.
        selectBottomTab()
        updateOrientation()
        updateToolbarVisibility()
        // Triggers the insets listener so the toolbar's top padding matches the new visibility.
        main_content.requestApplyInsets()
    }

    /**
     * This method ensures that the NavigationBar is always up to date with the fragment in view
     */
    private fun selectBottomTab() {
        // Setting selectedItemId can invoke BottomNavItemSelectedListener, which then calls
        // openTab. openTab's same-destination check stops that from navigating again, which is why
        // it treats InventoryItemDetailsFragment as already on the shop tab.
        val currentDestinationId = transactionFactory.currentDestinationId
        when (currentDestinationId) {
            R.id.shop, R.id.inventory_item_details -> bottom_navigation_view.selectedItemId = R.id.action_tab_shop
            // With no destination yet, the tab selection is left as it is; destinations other than
            // shop, item details, home and profile also leave it unchanged.
            null -> {
            }

            R.id.home -> bottom_navigation_view.selectedItemId = R.id.action_tab_home
            R.id.profile -> bottom_navigation_view.selectedItemId = R.id.action_tab_profile
        }
    }

    private fun updateOrientation() {
        // Reapplied on every updateChrome, so leaving a portrait-locked screen unlocks rotation
        // again.
        requestedOrientation =
            if (transactionFactory.shouldLockPortrait) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
    }

    private fun updateToolbarVisibility() {
        // Before the first destination is recorded there is nothing to derive chrome from, so the
        // views keep their layout defaults.
        if (transactionFactory.currentDestinationId == null) {
            return
        }
        val toolbar = findViewById<View>(R.id.home_toolbar)
        val closeButton = findViewById<View>(R.id.home_toolbar_close)
        val bottomNavigation = findViewById<View>(R.id.bottom_navigation_view)
        val showToolbar = transactionFactory.showToolbar
        val showClose = transactionFactory.showClose
        val showBottomTabs = transactionFactory.showBottomTabs
        // The delayed transition must begin before the constraints and visibilities change,
        // because TransitionManager captures the start state at this call and animates to whatever
        // is set afterwards.
        animateLayoutTransition(showBottomTabs)
        val constraintSet = buildFragmentConstraints()
        // Reconnects fragment_container to whichever of the toolbar and the bottom bar will be
        // visible.
        constraintSet.applyTo(main_content)
        toolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE
        // The close button needs both flags; with the toolbar hidden it is gone even when
        // showClose is true.
        closeButton.visibility = if (showToolbar && showClose) View.VISIBLE else View.GONE
        bottomNavigation.visibility = if (showBottomTabs) View.VISIBLE else View.GONE

        // Every update applies one of the two flag sets, so leaving a full-screen destination
        // restores the default flags.
        if (transactionFactory.showFullScreen) {
            applyFullscreenSystemUi()
        } else {
            applyDefaultSystemUi()
        }
    }

    /**
     * @see {android.view.View#setSystemUiVisibility}
     */
    private fun applyDefaultSystemUi() {
        val mainContentView = window.decorView
        // Replaces all previous flags, which clears the immersive and hide flags set by
        // applyFullscreenSystemUi while keeping the layout stable.
        mainContentView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * @see {android.view.View#setSystemUiVisibility}
     */
    private fun applyFullscreenSystemUi() {
        val mainContentView = window.decorView
        // Hides both the status bar and the navigation bar, lays content out behind them, and uses
        // sticky immersive mode so the bars reappear only for a moment after a swipe.
        val flags = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        mainContentView.systemUiVisibility = flags
    }

    private fun buildFragmentConstraints(): ConstraintSet {
        val constraintSet = ConstraintSet()
        // Cloning copies the current constraints of every child of main_content, so only the two
        // fragment_container edges connected below change.
        constraintSet.clone(main_content)

        val showToolbar = transactionFactory.showToolbar
        // Top edge: below the toolbar when it is shown, otherwise pinned to the parent's top.
        constraintSet.connect(
            R.id.fragment_container,
            ConstraintSet.TOP,
            if (showToolbar) R.id.home_toolbar else ConstraintSet.PARENT_ID,
            if (showToolbar) ConstraintSet.BOTTOM else ConstraintSet.TOP
        )

        val showBottomTabs = transactionFactory.showBottomTabs
        // Bottom edge: above the bottom navigation when it is shown, otherwise pinned to the
        // parent's bottom.
        constraintSet.connect(
            R.id.fragment_container,
            ConstraintSet.BOTTOM,
            if (showBottomTabs) R.id.bottom_navigation_view else ConstraintSet.PARENT_ID,
            if (showBottomTabs) ConstraintSet.TOP else ConstraintSet.BOTTOM
        )

        return constraintSet
    }

    private fun animateLayoutTransition(animate: Boolean) {
        // Ends any transition still running so the new one does not start from a half-animated
        // state.
        TransitionManager.endTransitions(main_content)

        val duration = resources.getInteger(R.integer.default_animation_duration).toLong()
        val transitionSet = TransitionSet()
        // fragment_container's bounds change and the toolbar fades over the same duration.
        transitionSet.addTransition(ChangeBounds().addTarget(R.id.fragment_container).setDuration(duration))
        transitionSet.addTransition(Fade().addTarget(R.id.home_toolbar).setDuration(duration))
        // The bottom bar changes with zero duration, and animate decides when: at once when it
        // will be shown, or after the full duration when it will be hidden. With a 300 ms
        // duration, hidden tabs vanish at 300 ms, after the container has finished resizing.
        transitionSet.addTransition(
            Fade().addTarget(R.id.bottom_navigation_view).setStartDelay(if (animate) 0L else duration)
                .setDuration(0L)
        )
        TransitionManager.beginDelayedTransition(main_content, transitionSet)
    }

    /**
     * A {@code Fragment} factory.
     */
    private class FragmentFactory : FragmentProvider {
        /**
         * Every call returns a new instance; an id not listed here throws
         * IllegalArgumentException, so any destination that reaches navigation must appear in this
         * list.
         */
        override fun getFragment(destinationId: Int): Fragment = when (destinationId) {
            R.id.home -> HomeFragment()
            R.id.profile -> ProfileScreenFragment()
            R.id.shop -> ShopFragment()
            R.id.inventory_item_details -> InventoryItemDetailsFragment()
            R.id.onboarding_welcome -> OnboardingWelcomeFragment()
            R.id.onboarding_watch -> OnboardingWatchFragment()
            R.id.onboarding_congrats -> OnboardingCongratsFragment()
            R.id.drop_pager -> DropPagerFragment()
            R.id.watch_screen -> WatchFragment()
            R.id.confirm_redeem -> ConfirmRedeemFragment()
            R.id.email_settings -> EmailSettingsFragment()
            R.id.show_screen -> ShowFragment()
            else -> throw IllegalArgumentException("Can not build a fragment for the id $destinationId")
        }
    }

    /**
     * A {@code Fragment} tag provider for the allowed destinations.
     */
    private class FragmentTagProvider : TagProvider {
        override fun getTag(index: Int): String {
            // DestinationListObserver passes a destination id here, so tags read fragment_
            // followed by that id and a destination always gets the same tag.
            return "fragment_$index"
        }
    }

    internal class SsoTrapReceiver(
        private val activity: BaseMainActivity
    ) : BroadcastReceiver() {
        /**
         * For the first action the pending intent is launched; for the second, a handled exception
         * is logged to the crash manager and the GDPR dialog is shown. Any other action is
         * ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.quatador.mobile.phoenix.trap" == intent.action) {
                activity.launchPendingIntent()
            } else if ("com.quatador.flamingo.gdpr" == intent.action) {
                YCrashManager.logHandledException(HandledException("GDPR Error"))
                showGdprDialog(activity)
            }
        }
    }

    /**
     * view is the activity whose navigation state is used; all three tab destinations come through
     * here, from the bottom bar, TabObserver and the balance label.
     */
    fun openTab(view: BaseMainActivity, id: Int) {
        // If the destination being opened is already open, don't bother.
        val transactionFactory = view.transactionFactory
        val current = transactionFactory.currentFragment()
        // Shop counts as already open when either the shop list or an item's details fragment is
        // on screen, so selecting the shop tab from item details keeps the details screen.
        val sameDestination = id == R.id.home && current is HomeFragment ||
                id == R.id.shop && (current is ShopFragment || current is InventoryItemDetailsFragment) ||
                id == R.id.profile && current is ProfileScreenFragment
        if (sameDestination) {
            val fromResourcePackage = view.resources.getResourceEntryName(id)
            Timber.d("$fromResourcePackage tab open requested, but it already opened, abort.")
            return
        }

        // Profile is opened with isTabOpen false, while home and shop use true.
        val isTabOpen = id != R.id.profile
        val transition = NavigationTransition(
            R.anim.tab_enter_animation, R.anim.tab_exit_animation,
            R.anim.tab_enter_animation, R.anim.tab_exit_animation
        )
        // With addToBackStack false, DestinationListObserver records the new current and previous
        // ids directly; keepPreviousFragments lets it reuse a tab's existing fragment found by tag
        // instead of building a new one.
        val options = NavigationOptions(
            isTabOpen = isTabOpen,
            shouldUseRootGraph = true,
            transition = transition,
            addToBackStack = false,
            tabDestinationId = id,
            keepPreviousFragments = true
        )
        view.navigationViewModel.navigate(NavigationRequest(id, null, options))
    }

    internal class DestinationListObserver(private val activity: BaseMainActivity) : Observer<List<NavigationRequest>?> {
        /**
         * Each request becomes its own transaction, committed in list order; a null list skips the
         * loop but still runs executePendingTransactions, updateChrome and the pending-intent
         * step.
         */
        override fun onChanged(navigationList: List<NavigationRequest>?) {
            navigationList?.let { destinations ->
                val transactionFactory = activity.transactionFactory
                for (destination in destinations) {
                    val transaction = transactionFactory.fragmentManager.beginTransaction()
                    val options = destination.options
                    TransactionFactory.applyTransition(options, transaction)
                    // With tabDestinationId set, entries are popped one at a time. Each pass pops
                    // first, then reads the new top entry and compares its DESTINATION part with
                    // the target, stopping on a match or when nothing is left. Example: entries
                    // ending 5, 7, 9 with target 5 pop 9, see 7, pop 7, see 5 and stop.
                    options.tabDestinationId?.let { popTo ->
                        var popped = false
                        while (!popped &&
                            transactionFactory.fragmentManager.popBackStackImmediate()
                            && transactionFactory.fragmentManager.backStackEntryCount > 0
                        ) {
                            val next = transactionFactory.topBackStackEntry() ?: break
                            // Entries added below are named with the current id, a separator and
                            // the destination id, so each of them has a name; an entry without a
                            // name throws here.
                            val name = next.name!!
                            popped = transactionFactory.parseDestinationId(name, TransactionFactory.TagPart.DESTINATION) == popTo
                        }
                        // inclusive also removes the matched entry, leaving the stack below the
                        // target.
                        if (popped && options.inclusive) {
                            transactionFactory.fragmentManager.popBackStackImmediate()
                        }
                    }
                    val fragment: Fragment
                    // replace swaps whatever is in the container for a new fragment; the other
                    // branch hides the current fragment and shows or adds the target, so hidden
                    // fragments stay alive.
                    if (options.replace) {
                        fragment =
                            transactionFactory.fragmentProvider.getFragment(destination.destinationId)
                        val tag =
                            transactionFactory.tagProvider.getTag(destination.destinationId)
                        transaction.replace(transactionFactory.containerId, fragment, tag)
                    } else {
                        transactionFactory.currentFragment()?.let { last ->
                            transaction.hide(last)
                        }

                        val tag =
                            transactionFactory.tagProvider.getTag(destination.destinationId)
                        val newScreenFragment =
                            if (options.keepPreviousFragments)
                                // Reuse is limited to a fragment already registered under this
                                // destination's tag; otherwise a new instance is built.
                                transactionFactory.fragmentManager.findFragmentByTag(tag)
                            else
                                null

                        fragment = newScreenFragment
                            ?: transactionFactory.fragmentProvider.getFragment(destination.destinationId)

                        // A reused fragment is already added, so it is only shown; adding it a
                        // second time would throw.
                        if (fragment.isAdded) {
                            transaction.show(fragment)
                        } else {
                            transaction.add(
                                transactionFactory.containerId, fragment, tag
                            )
                        }
                    }
                    // A request bundle replaces the fragment's arguments; without one, a reused
                    // fragment keeps its earlier arguments.
                    destination.bundle?.let { bundle ->
                        fragment.arguments = bundle
                    }
                    TransactionFactory.applyOptions(fragment, options)
                    val destinationId = destination.destinationId
                    // A move from destination 10 to 20 is named 10, separator, 20, which the pop
                    // loop above parses. Without the back stack, the factory's current and
                    // previous ids are updated here instead.
                    if (options.addToBackStack) {
                        transaction.addToBackStack(
                            transactionFactory.currentDestinationId.toString() +
                                    TransactionFactory.tagSeparator() + destinationId
                        )
                    } else {
                        transactionFactory.previousDestinationId = transactionFactory.currentDestinationId
                        transactionFactory.currentDestinationId = destinationId
                    }
                    // commit is asynchronous; executePendingTransactions after the loop runs every
                    // commit from this batch before updateChrome reads the new state.
                    transaction.commit()
                } // -- END FOR LOOP
            } // -- END NULL GUARD

            val supportFragmentManager = activity.supportFragmentManager
            supportFragmentManager.executePendingTransactions()
            // Chrome is updated once per batch, after every transaction has run.
            activity.updateChrome()

            // after navigation completes, launch the pending intent
            activity.launchPendingIntent()
        }
    }

    internal class BackStackObserver(private val activity: BaseMainActivity) : Observer<Unit?> {
        override fun onChanged(back: Unit?) {
            val supportFragmentManager = activity.supportFragmentManager
            // popBackStack is asynchronous; the back stack listener added in onCreate calls
            // updateChrome once the pop actually runs.
            supportFragmentManager.popBackStack()
            //  after back action completes, launch the pending intent
            activity.launchPendingIntent()
        }
    }

    internal class ShowFragmentObserver(private val activity: BaseMainActivity) : Observer<Unit?> {
        override fun onChanged(show: Unit?) {
            val transactionFactory = activity.transactionFactory
            val fragment = transactionFactory.containerFragment()
            // Only a hidden container fragment is shown; with no fragment, or one already visible,
            // no transaction is built and the safe call skips transaction?.e().
            val transaction =
                if (fragment != null && fragment.isHidden) {
                    transactionFactory.fragmentManager.beginTransaction().show(fragment)
                } else {
                    null
                }
            transaction?.e()
        }
    }

    internal class HideFragmentObserver(private val activity: BaseMainActivity) : Observer<Unit?> {
        override fun onChanged(hide: Unit?) {
            val transactionFactory = activity.transactionFactory
            val fragment = transactionFactory.containerFragment()
            // Mirror of ShowFragmentObserver: a transaction is built only when the container
            // fragment exists and is visible.
            val transaction =
                if (fragment != null && !fragment.isHidden) {
                    transactionFactory.fragmentManager.beginTransaction().hide(fragment)
                } else {
                    null
                }
            transaction?.e()
        }
    }

    internal class PortraitObserver(private val activity: BaseMainActivity) : Observer<Boolean?> {
        override fun onChanged(lock: Boolean?) {
            // Use the non-null boolean.
            if (lock != null) {
                // Save the value on the current fragment.
                val transactionFactory = activity.transactionFactory
                // The flag is written into the current fragment's existing arguments. A null lock,
                // an empty container or a fragment without an arguments bundle leaves nothing
                // written.
                transactionFactory.currentFragment()?.let { fragment ->
                    fragment.arguments?.let {
                        it.putBoolean("TRANSACTION_FACTORY_IS_PORTRAIT", lock)
                    }
                }
            }
        }
    }

    internal class IntentObserver(private val activity: BaseMainActivity) : Observer<Intent?> {
        override fun onChanged(intent: Intent?) {
            // The intent is passed straight to startActivity, including a null one.
            activity.startActivity(intent)
        }
    }

    internal class TabObserver(private val activity: BaseMainActivity) : Observer<Int?> {
        override fun onChanged(destinationId: Int?) {
            // Null ids are ignored; any other id is opened as a tab through openTab.
            destinationId?.let {
                activity.openTab(activity, destinationId)
            }
        }
    }

    internal class BottomNavItemSelectedListener(private val activity: BaseMainActivity) :
        BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // Reselecting the current tab returns true without navigating or logging.
            if (activity.bottom_navigation_view.selectedItemId == item.itemId) {
                return true
            }
            // mapTabToDestination throws for any item other than the three tabs; returning true
            // below lets BottomNavigationView mark the item as selected.
            val destinationId = activity.mapTabToDestination(activity, item.itemId)
            activity.openTab(activity, destinationId)
            activity.mainAnalytics.onBottomNavigationTabSelected(item.itemId)
            return true
        }
    }

    /**
     * Only the three tab menu items map to destinations; any other id throws
     * IllegalArgumentException.
     */
    private fun mapTabToDestination(view: BaseMainActivity, tabId: Int) =
        when (tabId) {
            R.id.action_tab_home -> R.id.home
            R.id.action_tab_profile -> R.id.profile
            R.id.action_tab_shop -> R.id.shop
            else -> throw IllegalArgumentException("Unknown item id")
        }


    internal class MainActionObserver(
        private val activity: BaseMainActivity
    ) : Observer<MainAction?> {
        override fun onChanged(action: MainAction?) {
            // Handled by the companion's handleNavigationEvent; a null action matches no branch
            // there and does nothing.
            handleNavigationEvent(activity, action)
        }
    }

    internal class KillSwitchObserver(
        private val activity: BaseMainActivity
    ) : Observer<KillSwitchInfo> {
        override fun onChanged(action: KillSwitchInfo) {
            // Delegates to KillSwitch.handleKillSwitch with this activity as the context.
            handleKillSwitch(activity, action)
        }
    }

    internal class PointsBalanceObserver(
        private val activity: BaseMainActivity
    ) : Observer<DailyLimit?> {
        override fun onChanged(t: DailyLimit?) {
            // Shows the limit dialog and logs the value of the limit's type; null events are
            // ignored.
            t?.let {
                showPointsLimitDialog(activity, t)
                activity.mainAnalytics.trackPointsLimitReached(t.type.value)
            }
        }
    }

    internal class ProfileStatusObserver(
        private val activity: BaseMainActivity
    ) : Observer<ProfileStatus?> {
        override fun onChanged(statusResult: ProfileStatus?) {
            // Only Created can show a dialog, and only with a positive balance, so 0 points shows
            // nothing. Error logs a handled exception and shows the profile error dialog; null and
            // the other states do nothing.
            when (statusResult) {
                is ProfileStatus.Created -> {
                    val pointsBalance = statusResult.pointsBalance
                    val oldestPendingPointsExpirationAt = statusResult.oldestPendingPointsExpirationAt

                    if (pointsBalance > 0) {
                        showWelcomeDialog(activity, pointsBalance, oldestPendingPointsExpirationAt)
                        activity.mainAnalytics.trackWelcomeDialogShown()
                    }
                }
                is ProfileStatus.NotOnboarded, is ProfileStatus.ExistingUser -> {
                    // no-op
                }
                is ProfileStatus.Error -> {
                    YCrashManager.logHandledException(HandledException("Failed to get profile status. Account setup error dialog shown"))
                    showProfileErrorDialog(activity)
                }
            }
        }
    }

    internal class PointsObserver(
        private val activity: BaseMainActivity
    ) : Observer<PointsBalance?> {
        override fun onChanged(points: PointsBalance?) {
            // A null balance is valid and shows as 0 or as empty text; see updateBalance.
            updateBalance(activity, points)
        }
    }

    internal class TwoHoursDialogObserver(
        private val activity: BaseMainActivity
    ) : Observer<Unit?> {
        override fun onChanged(event: Unit?) {
            // Each event shows a new dialog that is created non-cancelable.
            showTwoHoursDialog(activity)
        }
    }

    internal class TenMinutesDialogObserver(
        private val activity: BaseMainActivity
    ) : Observer<Unit?> {
        override fun onChanged(event: Unit?) {
            showTenMinutesDialog(activity)
        }
    }

    internal class ExistingUserObserver(
        private val activity: BaseMainActivity
    ) : Observer<Boolean?> {
        override fun onChanged(existingUser: Boolean?) {
            // After the first true value the observer is removed, so the existing-user dialog
            // appears at most once for this activity instance; false and null keep it observing.
            if (existingUser == true) {
                showExistingUserWelcome(activity)
                activity.mainAnalytics.isExistingUserMsgShown()
                activity.mainViewModel.isWelcomeDialogShown()
                activity.mainViewModel.existingUser.removeObservers(activity)
            }
        }
    }

    internal class ProgramTermsObserver(
        private val activity: BaseMainActivity
    ) : Observer<Unit?> {
        override fun onChanged(event: Unit?) {
            showProgramTermsDialog(activity)
        }
    }

    internal class CustomTabObserver(
        private val activity: BaseMainActivity
    ) : Observer<Uri> {
        override fun onChanged(emailUrl: Uri) {
            // The URL opens in a Custom Tab with its title hidden, using this activity as the
            // context.
            activity.mainAnalytics.trackCustomTabOpened()

            CustomTabsIntent.Builder()
                .a()
                .setShowTitle(false)
                .build().launchUrl(activity, emailUrl)
        }
    }

    companion object {

        /**
         * AccountChanged always clears the back stack and navigates to a root destination, while
         * DeepLink hands its destinations to NavigationViewModel; other or null actions are
         * ignored.
         */
        private fun handleNavigationEvent(view: BaseMainActivity, action: MainAction?) {
            when (action) {
                is MainAction.AccountChanged -> {
                    val accountState = action.accountState

                    if (accountState is AccountState.SignedIn) {
                        // Only a signed-in account initializes the points repository; the
                        // navigation below runs for every state.
                        view.mainViewModel.pointsRepository.initialize()
                    }

                    // Clear the activity's backstack
                    if (accountState !is AccountState.NotOnboarded) {
                        // Any state other than NotOnboarded goes to the configured start
                        // destination, with HOME's name as the default. The name from
                        // flamingoYConfigParameters becomes a Destination and its id; a name not
                        // in Destination makes valueOf throw IllegalArgumentException.
                        view.clearBackStack()

                        val destinationId = Destination.valueOf(
                            view.flamingoYConfigParameters.getOnboardingStartDestination(Destination.HOME.name)
                        ).destinationId
                        view.navigationViewModel.navigate(
                            NavigationRequest(
                                destinationId,
                                null,
                                NavigationOptions(
                                    isTabOpen = true,
                                    shouldUseRootGraph = true,
                                    transition = NavigationTransition(
                                        R.anim.fade_in, R.anim.stay, R.anim.stay, R.anim.fade_out
                                    ),
                                    addToBackStack = false,
                                    tabDestinationId = destinationId
                                )
                            )
                        )
                    } else {
                        // Users who are not onboarded start the onboarding flow at
                        // onboarding_welcome, outside the root graph and not as a tab.
                        view.clearBackStack()

                        view.navigationViewModel.navigate(
                            NavigationRequest(
                                R.id.onboarding_welcome,
                                null,
                                NavigationOptions(
                                    isTabOpen = false,
                                    shouldUseRootGraph = false,
                                    transition = NavigationTransition(
                                        R.anim.fade_in, R.anim.stay, R.anim.stay, R.anim.fade_out
                                    ),
                                    addToBackStack = false,
                                    tabDestinationId = R.id.onboarding_welcome
                                )
                            )
                        )
                    }
                }
                is MainAction.DeepLink -> {
                    val data = action.data
                    if (data is DeepLinkResult.Success) {
                        // Only a successful result posts its destination list, and postValue
                        // delivers it on the main thread later. The action is reset in every case
                        // so it is not handled a second time.
                        view.navigationViewModel.pendingDestinations.postValue(data.destinationList)
                    }
                    view.mainViewModel.mainActionRepository.reset()
                }
            }
        }

        private fun handleKillSwitch(view: BaseMainActivity, data: KillSwitchInfo) =
            view.killSwitch.handleKillSwitch(view, data)

        private fun updateBalance(view: BaseMainActivity, points: PointsBalance?) {
            (view.current_points_balance as TextView).text = if (points == null) {
                // With no balance the label reads 0 for a signed-out user and is blank for every
                // other account state, including one not yet known.
                if (view.mainViewModel.accountSignedIn.value is AccountState.SignedOut) "0" else ""
            } else {
                points.balance.toString()
            }
        }

        /**
         * Builds the title and message from the points and the expiry string, then passes them in
         * the argument bundle with fixed button texts, cancelable true and a width of 316.
         * Afterwards it reports to MainViewModel that the welcome dialog was shown.
         */
        fun showWelcomeDialog(view: BaseMainActivity, pointsBalance: Int, oldestPendingPointsExpirationAt: String) {
            val resources = view.resources
            val title = resources.getString(R.string.welcome_title, pointsBalance)
            val description = resources.getString(R.string.welcome_message, oldestPendingPointsExpirationAt)
            val positiveButtonText = resources.getString(R.string.welcome_redeem)
            val negativeButtonText = resources.getString(R.string.welcome_continue)

            WelcomeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("FlamingoCustomAlertDialog.message", description)
                    putString("FlamingoCustomAlertDialog.title", title)
                    putString("FlamingoCustomAlertDialog.positiveButtonText", positiveButtonText)
                    putString("FlamingoCustomAlertDialog.negativeButtonText", negativeButtonText)
                    putBoolean("FlamingoCustomAlertDialog.cancelable", true)
                    putInt("FlamingoCustomAlertDialog.points", pointsBalance)
                    putInt("FlamingoCustomAlertDialog.width", 316)
                }
                showDialog(view.supportFragmentManager, "WelcomeDialog")
            }
            view.mainViewModel.isWelcomeDialogShown()
        }

        fun showProfileErrorDialog(view: BaseMainActivity) {
            val resources = view.resources
            val description = resources.getString(R.string.profile_earn_error_dialog_content_text)
            val title = resources.getString(R.string.profile_earn_error_dialog_title_text)
            val confirmText = resources.getString(R.string.profile_earn_error_dialog_positive_button_text)

            CreateProfileErrorDialog().apply {
                // createArguments takes the message, title and confirm text in that order.
                arguments = FlamingoAlertDialog.createArguments(
                    description, title, confirmText
                )
                show(view.supportFragmentManager, "CreateProfileErrorDialog")
            }
        }

        private fun showPointsLimitDialog(view: BaseMainActivity, dailyLimit: DailyLimit) {
            PointsLimitReachedDialogFragment().apply {
                arguments = Bundle().apply {
                    // The DailyLimit is passed as a Parcelable in the arguments, so it survives
                    // the dialog being recreated.
                    putParcelable("PointsLimitReachedDialogFragment.dailyLimit", dailyLimit)
                }
                showDialog(view.supportFragmentManager, "PointLimitReachedDialog")
            }
        }

        fun showExistingUserWelcome(view: BaseMainActivity) {
            val resources = view.resources
            val description = resources.getString(R.string.existing_user_welcome_message)
            val confirmText = resources.getString(R.string.existing_user_welcome_continue)
            val isCancelable = true

            ExistingUserWelcomeDialog().apply {
                arguments = FlamingoAlertDialog.createArguments(
                    message = description, positiveBtn = confirmText, isCancelable = isCancelable
                )
                // Uses the same WelcomeDialog tag as showWelcomeDialog.
                show(view.supportFragmentManager, "WelcomeDialog")
            }
            view.mainViewModel.isWelcomeDialogShown()
        }

        fun showProgramTermsDialog(view: BaseMainActivity) {
            val resources = view.resources
            val confirmText = resources.getString(R.string.program_terms_dialog_button_text)
            val isCancelable = true

            ProgramTermsDialog().apply {
                arguments = FlamingoAlertDialog.createArguments(
                    message = getProgramTermsContent(resources),
                    positiveBtn = confirmText,
                    isCancelable = isCancelable,
                    isMovementMethodSet = true
                )
                show(view.supportFragmentManager, "ProgramTermsDialog")
            }
        }

        fun showGdprDialog(view: BaseMainActivity) {
            // Signed-in users get their own message; any other or unknown account state gets the
            // not-logged-in text, and the dialog is created with isCancelable false.
            val isUserSignedIn: Boolean = view.mainViewModel.accountSignedIn.value is AccountState.SignedIn
            val resources = view.resources
            val content = resources.getString(if (isUserSignedIn) R.string.gdpr_message else R.string.gdpr_message_not_logged_in)
            val title = resources.getString(R.string.gdpr_title)
            val confirmText = resources.getString(R.string.gdpr_primary_button_text)

            GdprAlertDialog().apply {
                arguments = FlamingoAlertDialog.createArguments(
                    content,
                    title,
                    confirmText,
                    isCancelable = false
                )
                show(view.supportFragmentManager, "GdprAlertDialog")
            }
        }

        fun showTwoHoursDialog(view: BaseMainActivity) {
            // Both countdown dialogs are created with isCancelable false and an okay button,
            // differing only in message and tag.
            val dialog = FlamingoAlertDialog.newInstance(
                view.getString(R.string.two_hours_before_points_refresh),
                positiveBtn = view.getString(R.string.okay),
                isCancelable = false
            )
            dialog.show(view.supportFragmentManager, "TwoHoursBeforePointsResetDialog")
        }

        fun showTenMinutesDialog(view: BaseMainActivity) {
            val dialog = FlamingoAlertDialog.newInstance(
                view.getString(R.string.ten_minutes_before_points_reset),
                positiveBtn = view.getString(R.string.okay),
                isCancelable = false
            )
            dialog.show(view.supportFragmentManager, "TenMinutesBeforePointsResetDialog")
        }
    }
}
