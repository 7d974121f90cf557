/*
 * Base for stream fragments that applies the shared config once the host activity exists. It
 * stores the config and sets the activity's local night mode, defaulting to off when the config
 * gives none. If there is no factory instance, it logs and finishes the activity instead. The
 * stored config later drives the status bar colour and the action bar background. So
 * applyStatusBarColor and setupActionBar depend on onActivityCreated running first; before that
 * the status bar keeps its colour and the action bar uses the card background colour.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CanvassConfig
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

open class BaseFragment : Fragment() {

    /**
     * Stays null until onActivityCreated finds a factory instance.
     */
    private var settings: CanvassConfig? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (StreamUiFactory.getInstance() != null) {
            settings = StreamUiFactory.getInstance().getCanvassConfig()
            var nightMode = settings?.nightMode
            if (nightMode == null) {
                nightMode = AppCompatDelegate.MODE_NIGHT_NO
            }
            val activity = getActivity()
            if (activity is AppCompatActivity) {
                val sdkDelegate = activity.delegate
                if (sdkDelegate != null) {
                    // Local night mode changes only this activity's delegate, not the app-wide
                    // default.
                    sdkDelegate.localNightMode = nightMode
                }
            }
        } else {
            Log.e(TAG, "StreamComponent was null during BaseFragment onActivityCreated")
            YCrashManager.logHandledException(Throwable("StreamComponent was null during BaseFragment onActivityCreated"))
            // A fragment with no host activity skips finishing.
            if (activity != null) {
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun applyStatusBarColor() {
        if (activity?.window != null) {
            val window = activity!!.window!!
            // Clearing translucent status and drawing system bar backgrounds are needed for
            // statusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // A statusBarStyle of 0 gives a black bar. Any other style uses the primary colour
            // from ThemeUtils. Without settings the bar keeps its colour.
            if (settings != null && settings!!.statusBarStyle == 0) {
                window.statusBarColor = Color.BLACK
            } else if (settings != null) {
                val primaryColor = ThemeUtils.getPrimaryColor(settings!!, activity!!)
                window.statusBarColor = primaryColor
            }
        }
    }

    /**
     * Only USER_HISTORY and REPLIES have titles. Null or any other screen gives an empty title.
     */
    protected fun setTitleForScreen(screenName: ScreenName?) {
        setupActionBar(
                when (screenName) {
                    ScreenName.USER_HISTORY -> getString(R.string.canvass_user_history)
                    ScreenName.REPLIES -> getString(R.string.canvass_replies)
                    else -> ""
                }
        )
    }

    protected fun setupActionBar(title: String) {
        (activity as AppCompatActivity).run {
            val ab = supportActionBar
            ab?.let {
                val backgroundDrawable = settings?.backgroundDrawable ?: ColorDrawable(ContextCompat.getColor(activity!!, R.color.canvass_card_background))
                ab.setBackgroundDrawable(backgroundDrawable)
                ab.setHomeButtonEnabled(true)
                // The Up button sends android.R.id.home to the host activity's
                // onOptionsItemSelected, which in BaseActivity hides the keyboard and finishes.
                ab.setDisplayHomeAsUpEnabled(true)
                ab.title = title
            }
        }
    }

    companion object {
        private val TAG = BaseFragment::class.java.simpleName
    }
}
