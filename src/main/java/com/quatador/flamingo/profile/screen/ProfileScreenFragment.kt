/*
 * Shows the user's profile: name and photo, point balance with its expiry time, a paged list of
 * point activity, and an overlay for entering a friend's invite code. onActivityCreated first
 * turns the expiry label into an image placeholder sized like a real date, then wires click, touch
 * and editor listeners that call the view model and log analytics, and finally observes the view
 * model's LiveData, sending each state to a bind or render helper. The activity list pages through
 * scrollListener: loadMore asks the view model for more, and renderUserActivityState clears the
 * listener's isLoading flag once a state arrives. The adapter must be created before the activity
 * observer runs, and onResume and onHiddenChanged reload the activity and re-check the invite
 * overlay.
 */
package com.quatador.flamingo.profile.screen

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.text.AllCapsTransformationMethod
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ShareCompat
import androidx.core.math.MathUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.common.AllCapsHelper.AllCapsTextWatcher
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.PagingScrollListener
import com.quatador.flamingo.common.dialog.CustomAlertDialog
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.showDialog
import com.quatador.flamingo.invitefriends.R as InviteFriendsR
import com.quatador.flamingo.invitefriends.ui.InviteFriendsBottomSheet
import com.quatador.flamingo.navigation.DefaultAnimations
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.profile.screen.activity.ListDiffCallback
import com.quatador.flamingo.profile.screen.activity.PointsActivityAdapter
import com.quatador.flamingo.profile.screen.activity.PointsActivityState
import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.config.AppSettings as FlamingoYConfigParameters
import java.text.NumberFormat
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 *
 * Fragment that displays the balance card, user data, and activity
 */
class ProfileScreenFragment : Fragment() {
    /**
     * Lazy, so the fragment-scoped view model is resolved on first use; the two shared view models
     * below are scoped to the host activity and so are shared with other screens.
     */
    private val profileViewModel: ProfileViewModel by lazy { getViewModel<ProfileViewModel>() }
    /**
     * Assigned in onActivityCreated before the scroll listener or the activity observer can use
     * it; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var userActivityListAdapter: PointsActivityAdapter
    private val navigationViewModel: NavigationViewModel by lazy { getSharedViewModel<NavigationViewModel>() }
    private val dialogViewModel: DialogViewModel by lazy { getSharedViewModel<DialogViewModel>() }
    private val flamingoYConfigParameters: FlamingoYConfigParameters by inject()
    /**
     * Pattern that Balance.endTime must match; bindBalance parses it as a UTC wall-clock time and
     * throws DateTimeParseException on any other shape.
     */
    private val expirationDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /**
     * Pages the activity list: loadMore requests more items with false, while resume and unhide
     * reload with true; renderUserActivityState sets and clears isLoading.
     */
    private val scrollListener = object : PagingScrollListener(1) {
        override fun loadMore() {
            profileViewModel.loadUserActivity(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.profile_screen_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Shared placeholder resource; each span below takes its own mutated copy so that setting
        // bounds does not affect other users of the drawable.
        val placeholderDrawable: Drawable = resources.getDrawable(R.drawable.profile_screen_text_placeholder)

        // Sample expiration date text, used to measure the placeholder size
        val expirationPlaceholderText = resources.getString(
            R.string.expiration_date,
            DateTimeFormatter.ofPattern("MM/dd/yyyy, hh:mm a z")
                .format(
                    OffsetDateTime.ofInstant(Instant.now(), ZoneOffset.UTC)
                        .atZoneSameInstant(ZoneId.systemDefault())
                )
        )
        // requireView throws IllegalStateException if called before onCreateView returns a view.
        val expirationDescription: TextView = requireView().findViewById(R.id.expiration_description)

        // Account for allCaps transformation
        val isAllCaps = expirationDescription.transformationMethod?.let {
            // Detects an all-caps transformation by comparing simple class names
            // case-insensitively, and treats a missing transformation method as false.
            it::class.java.simpleName.equals(
                AllCapsTransformationMethod::class.java.simpleName,
                true
            )
        } ?: false
        // The flag is read first because clearing allCaps removes the transformation; the watcher
        // added below is given that flag instead.
        expirationDescription.isAllCaps = false

        // Create custom image span.
        // Note: If something changes with the TextView that invalidates current drawn bitmap,
        // this placeholder would need to be invalidated and drawn again. For example if font
        // size gets changed.
        // Measure the width and height of the text, then clamp them to the layout params width
        // and height if set.
        val textWidth = expirationDescription.paint.measureText(expirationPlaceholderText).toInt()
        // ascent is negative and descent positive, so descent minus ascent is the full line
        // height.
        val fontMetrics = expirationDescription.paint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        val layoutParams = expirationDescription.layoutParams
        // Width or height of 0 or less, meaning match_parent, wrap_content or 0dp, counts as
        // unbounded; with a 300 px width and 420 px of text, the span ends up 300 px wide.
        val maxWidth = if (layoutParams.width > 0) layoutParams.width else Int.MAX_VALUE
        val maxHeight = if (layoutParams.height > 0) layoutParams.height else Int.MAX_VALUE
        // Also clamps the lower bound at 0, so the drawable bounds never become negative.
        val spanWidth = MathUtils.clamp(textWidth, 0, maxWidth)
        val spanHeight = MathUtils.clamp(textHeight.toInt(), 0, maxHeight)

        // 1 line of placeholders.
        val placeholderBuilder = SpannableStringBuilder()
        // The range 0..0 runs once, which gives one placeholder; i is unused.
        for (i in 0..0) {
            val start = placeholderBuilder.length
            // One character for the image span to draw over; the underscore itself is never
            // rendered.
            placeholderBuilder.append("_")
            val end = placeholderBuilder.length

            // constantState!! throws if the drawable has no constant state; newDrawable plus
            // mutate gives a copy whose bounds are this span's alone.
            val span = placeholderDrawable
                .constantState!!
                .newDrawable()
                .mutate()
                .also { it.setBounds(0, 0, spanWidth, spanHeight) }
                .let { ImageSpan(it) }

            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not covered by the
            // image.
            placeholderBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // The placeholder stays until bindBalance posts real text, or hides the view if the expiry
        // time has passed.
        expirationDescription.text = placeholderBuilder
        expirationDescription.addTextChangedListener(AllCapsTextWatcher(expirationDescription, isAllCaps))

        requireView().findViewById<ImageView>(R.id.settings_icon).setOnClickListener {
            val destination = Destination(
                R.id.settings,
                null,
                NavOptions(
                    bottomOverlaysVisible = false,
                    addToBackStack = true,
                    fragmentAnimations = DefaultAnimations.SLIDE
                )
            )
            // The destination goes into the view model's navigationEvents; the navigation observer
            // below hands what the view model exposes to the shared NavigationViewModel.
            profileViewModel.navigationEvents.value = destination
            profileViewModel.analytics.trackSettingsScreen()
        }

        requireView().findViewById<TextView>(R.id.share_with_friends_label).setOnClickListener {
            (profileViewModel.messages as SingleLiveEvent<String>).postValue(profileViewModel.shareWithFriendsGuestText)
            profileViewModel.analytics.trackInviteFromProfile()
        }

        userActivityListAdapter = PointsActivityAdapter()
        requireView().findViewById<RecyclerView>(R.id.profile_user_activity_list).also { list ->
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = userActivityListAdapter
            // Scrolling near the end calls loadMore on scrollListener.
            list.addOnScrollListener(scrollListener)
        }

        // The sign-in button goes through the shared DialogViewModel with a debounce argument of
        // 1000L, then logs the click.
        requireView().findViewById<Button>(R.id.profile_signup_signin_button).setOnClickListener(DebouncedClickListener(1000L) {
            dialogViewModel.submit()
            profileViewModel.analytics.trackSignInClicked()
        })

        // On each finger-up while the field is still empty, logs the start of code entry; it logs
        // again on every such tap.
        requireView().findViewById<EditText>(R.id.invitee_code_text).setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                val code: String = requireView().findViewById<EditText>(R.id.invitee_code_text).text.toString()
                if (code.isEmpty()) {
                    profileViewModel.inviteFriendsAnalytics.trackCodeTypeStart()
                }
            }
            // Passes the event to the EditText's own handler, so focus and cursor placement still
            // work.
            view?.onTouchEvent(event) ?: true
        }

        requireView().findViewById<EditText>(R.id.invitee_code_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the error styling left by a failed apply.
                setInviteeCodeError(false)
            }
        })

        requireView().findViewById<EditText>(R.id.invitee_code_text).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Returning false below lets the editor's default Done handling run after the
                // submit.
                submitReferralCode()
            }
            false
        }

        requireView().findViewById<Button>(R.id.invitee_apply_button).setOnClickListener(DebouncedClickListener(1000L) {
            // The apply button goes through the same Done path as the keyboard, so both use
            // submitReferralCode.
            requireView().findViewById<EditText>(R.id.invitee_code_text).onEditorAction(EditorInfo.IME_ACTION_DONE)
        })

        requireView().findViewById<TextView>(R.id.dont_have_code).setOnClickListener {
            dismissInviteeOverlay()
            // Hides the overlay here and tells the view model, so shouldShowRefereeOverlay can
            // stop showing it.
            profileViewModel.hideRefereeOverlay()
            profileViewModel.inviteFriendsAnalytics.trackDontHaveCode()
        }

        // Setting any click listener, even null, makes the view clickable, so taps on the card are
        // consumed and do not reach the container's dismiss handler below.
        requireView().findViewById<View>(R.id.invitee_overlay_layout).setOnClickListener(null)

        requireView().findViewById<ConstraintLayout>(R.id.invitee_overlay_container).setOnClickListener {
            // Tapping outside the card dismisses the overlay but, unlike "don't have code", does
            // not tell the view model to stop showing it.
            dismissInviteeOverlay()
            profileViewModel.inviteFriendsAnalytics.trackCodeDialogDismiss()
        }

        observe(profileViewModel.user) {
            when(it) {
                is ProfileState.SignedIn -> {
                    requireView().findViewById<Group>(R.id.signed_in_group).visibility = View.VISIBLE
                    requireView().findViewById<Group>(R.id.guest_group).visibility = View.GONE
                    requireView().findViewById<com.quatador.flamingo.util.glide.ImageView>(R.id.profile_image).also {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        // Vertical bias 0.15 moves the photo toward the top for the signed-in
                        // layout; sign-out sets it back to 0.5, which centres it.
                        params.verticalBias = 0.15f
                        it.layoutParams = params
                    }
                    bindProfileHeader(it.user.userName, it.user.imageUri)
                }
                is ProfileState.SignedOut -> {
                    // An empty URL makes bindProfileHeader show the default image.
                    bindProfileHeader("", "")
                    requireView().findViewById<Group>(R.id.guest_group).visibility = View.VISIBLE
                    requireView().findViewById<Group>(R.id.signed_in_group).visibility = View.GONE
                    // The invite overlay is forced hidden for guests.
                    requireView().findViewById<ConstraintLayout>(R.id.invitee_overlay_container).visibility = View.GONE
                    requireView().findViewById<com.quatador.flamingo.util.glide.ImageView>(R.id.profile_image).also {
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.verticalBias = 0.5f
                        it.layoutParams = params
                    }
                    // When signed out, show a zeroed out balance and keep the expiration details
                    // unchanged.
                    bindBalance(Balance(0, "", "", 0), true)
                }
            }
        }

        // The balance is null while the points repository is cleared (sign-out, the signed-in
        // state posted again on resume): the shown balance stays until the next one.
        observe(profileViewModel.balance) { balance: Balance? ->
            balance?.let { bindBalance(it) }
        }

        observe(profileViewModel.activity) {
            // Each state is applied later in a post on the list; see renderUserActivityState.
            renderUserActivityState(it)
        }

        observe(profileViewModel.messages) {
            // Opens the system share sheet with plain text from the view model.
            ShareCompat.IntentBuilder.from(activity as Activity)
                .setText(it)
                .setType("text/plain")
                .startChooser()
        }

        observe(profileViewModel.navigation) {
            navigationViewModel.navigate(it)
        }

        observe(profileViewModel.canInvite) {
            // The emitted value is ignored; updateInviteeOverlay reads canInvite.value itself.
            updateInviteeOverlay()
        }

        observe(profileViewModel.refereeEarnState) {
            when( it ) {
                is RefereeEarnState.Success -> {
                    // On success the overlay is closed and the view model told to stop showing it
                    // before the redeem dialog appears.
                    dismissInviteeOverlay()
                    profileViewModel.hideRefereeOverlay()
                    profileViewModel.inviteFriendsAnalytics.trackCodeApplySuccess()
                    showReferralRedeemDialog()
                }
                is RefereeEarnState.Failure -> {
                    // The error styling stays until the next edit or dismissal clears it.
                    setInviteeCodeError(true)
                    profileViewModel.inviteFriendsAnalytics.trackCodeApplyFail()
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, whatever the sign-in state.
        profileViewModel.analytics.trackProfileScreen()

        // Refresh the user's activity whenever the screen resumes while signed in.
        if (profileViewModel.user.value is ProfileState.SignedIn) {
            // true on resume and unhide, against false from loadMore.
            profileViewModel.loadUserActivity(true)
            if (flamingoYConfigParameters.isInviteFriendsEnabled()) {
                // updateInviteeOverlay uses the current values; if checkNewUser changes canInvite
                // later, the canInvite observer updates the overlay again.
                profileViewModel.checkNewUser()
                updateInviteeOverlay()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs when a fragment transaction shows this fragment again; unlike onResume it does not
        // check the sign-in state or call checkNewUser.
        if (!hidden && userVisibleHint) {
            // Jumps back to the top before reloading.
            requireView().findViewById<RecyclerView>(R.id.profile_user_activity_list).scrollToPosition(0)
            profileViewModel.loadUserActivity(true)
            if (flamingoYConfigParameters.isInviteFriendsEnabled()) {
                updateInviteeOverlay()
            }
        }
    }

    private fun updateInviteeOverlay() {
        // A canInvite with no value counts as false.
        val canInviteFriends:Boolean = profileViewModel.canInvite.value ?: false

        // The overlay shows only when both are true; the tap is logged on every call that makes it
        // visible, even if it was already showing.
        if (profileViewModel.shouldShowRefereeOverlay() && canInviteFriends) {
            requireView().findViewById<ConstraintLayout>(R.id.invitee_overlay_container).visibility = View.VISIBLE
            profileViewModel.trackInviteFriendsTapped()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.invitee_overlay_container).visibility = View.GONE
        }
    }

    private fun setInviteeCodeError(hasError: Boolean) {
        // Error state swaps both the field background and the error label, using the activity
        // theme.
        requireView().findViewById<ConstraintLayout>(R.id.invitee_code_layout).background = if (hasError)
            resources.getDrawable(R.drawable.invitee_error_background, requireActivity().theme)
        else
            resources.getDrawable(R.drawable.white_rounded_background, requireActivity().theme)

        requireView().findViewById<TextView>(R.id.error_text_view).visibility = if (hasError) View.VISIBLE else View.GONE
    }

    private fun submitReferralCode()
    {
        // Clears any earlier error first; an empty code then does nothing else.
        setInviteeCodeError(false)
        val code: String = requireView().findViewById<EditText>(R.id.invitee_code_text).text.toString()
        if (code.isNotEmpty()) {
            // The result comes back through refereeEarnState, handled in onActivityCreated.
            profileViewModel.fetchRefereeEarn(code)
            profileViewModel.inviteFriendsAnalytics.trackCodeApply()
        }
    }

    private fun dismissInviteeOverlay() {
        requireView().findViewById<ConstraintLayout>(R.id.invitee_overlay_container).visibility = View.GONE
        // Clearing the text also fires onTextChanged, which clears the error; the explicit call
        // below covers a field that was already empty.
        requireView().findViewById<EditText>(R.id.invitee_code_text).text.clear()
        setInviteeCodeError(false)
    }

    private fun bindProfileHeader(userName: String, userImageUrl: String) {
        // Bind name
        requireView().findViewById<TextView>(R.id.profile_name).text = userName

        // Bind image
        if (userImageUrl.isEmpty()) {
            // An empty URL shows the bundled default image; otherwise the URL is loaded with a
            // fade.
            requireView().findViewById<com.quatador.flamingo.util.glide.ImageView>(R.id.profile_image)
                .setImageResource(R.drawable.default_profile_image)
        } else {
            requireView().findViewById<com.quatador.flamingo.util.glide.ImageView>(R.id.profile_image).loadImageWithFade(userImageUrl)
        }
    }

    /**
     * With clearExpirationDetails true, as for a signed-out user, only the points are bound, and
     * endTime, which is empty in that case, is never parsed.
     */
    private fun bindBalance(
        balance: Balance,
        clearExpirationDetails: Boolean = false
    ) {
        // Bind points
        requireView().findViewById<TextView>(R.id.current_balance).text =
            NumberFormat.getIntegerInstance().format(balance.points)

        if (!clearExpirationDetails) {
            // endTime is read as a UTC wall-clock time, then shifted to the device's time zone for
            // display.
            val expiryEndDate = OffsetDateTime.of(LocalDateTime.parse(balance.endTime, expirationDateFormatter), ZoneOffset.UTC)
                .atZoneSameInstant(ZoneId.systemDefault())
            // Bind expiration
            requireView().findViewById<TextView>(R.id.expiration_description).also { tv ->
                val expirationDateTime = expiryEndDate
                // Measured once at bind time, not when the posted block runs; it is negative once
                // endTime is in the past.
                val endDateFromNowDuration = Duration.between(Instant.now(), Instant.from(expirationDateTime))
                val updateExpiration: () -> Unit = {
                    if (endDateFromNowDuration.isNegative) { // duration is negative if endTime is no longer in the future
                        // A later balance with a future end time shows the view again in the
                        // branch below.
                        tv.visibility = View.GONE
                    } else {
                        tv.visibility = View.VISIBLE
                        // Only update the text while the view is attached.
                        if (tv.isAttachedToWindow) {
                            // Expected local timezone formatting
                            tv.text = resources.getString(
                                R.string.expiration_date,
                                DateTimeFormatter.ofPattern("MM/dd/yyyy, hh:mm a z")
                                    .format(expirationDateTime)
                            )
                        }
                    }
                }
                // Deferred through the view's message queue; the block checks attachment before
                // writing text.
                tv.post(updateExpiration)
            }
        }
    }

    private fun renderUserActivityState(state: PointsActivityState) {
        // State is applied in a post on the list, so it runs after any pending layout of the
        // RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.profile_user_activity_list)
            .post {
                when (state) {
                    is PointsActivityState.Loading -> {
                        // While isLoading is true, scrollListener is expected to hold off further
                        // loadMore calls.
                        scrollListener.isLoading = true
                        userActivityListAdapter.setLoading(true)
                    }
                    is PointsActivityState.Loaded -> {
                        scrollListener.isLoading = false
                        userActivityListAdapter.setLoading(false)

                        // The diff is computed against a copy of the current items, because the
                        // adapter's list is changed in place just below; if the callback matches a
                        // and b, going from [a, b] to [a, b, c] dispatches one insertion at
                        // position 2.
                        val result = DiffUtil.calculateDiff(
                            ListDiffCallback(
                                ArrayList(userActivityListAdapter.items),
                                state.list
                            )
                        )
                        userActivityListAdapter.items.also {
                            it.clear()
                            it.addAll(state.list)
                        }
                        // Dispatched after the list is replaced, so the adapter binds the new
                        // items when notified.
                        result.dispatchUpdatesTo(userActivityListAdapter)
                    }
                    is PointsActivityState.Error -> {
                        scrollListener.isLoading = false
                        userActivityListAdapter.setLoading(false)
                    }
                    is PointsActivityState.Idle -> {
                        scrollListener.isLoading = false
                        userActivityListAdapter.setLoading(false)
                    }
                }
            }
    }

    private fun showReferralRedeemDialog() {
        // Captured so that, inside apply, whose receiver is the bottom sheet, the name refers to
        // this fragment's resources.
        val resources = resources
        InviteFriendsBottomSheet().apply {
            // Title and button labels come from the invite-friends module's strings; cancelable
            // lets the user dismiss the sheet.
            arguments = CustomAlertDialog.ArgsFactory.create(
                title = resources.getString(InviteFriendsR.string.invite_friends_redeem_message),
                positiveButtonText = resources.getString(InviteFriendsR.string.invite_friends_redeem_positive_text),
                negativeButtonText = resources.getString(InviteFriendsR.string.invite_friends_redeem_negative_text),
                cancelable = true
            )
        }.showDialog(requireActivity().supportFragmentManager, "ReferralRedeemDialogFragment")
    }

    /**
     * Only defers to the superclass; nothing extra is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
