/*
 * Base for the stream activities. On creation it reads the shared config from StreamUiFactory to
 * apply its theme and lock the orientation. When no factory instance exists, it instead logs and
 * records a handled error, then finishes. The Up button hides the keyboard and closes the
 * activity, and every activity result is passed on to StreamUtils after the default handling.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.StreamUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val streamComponent = StreamUiFactory.getInstance()
        if (streamComponent != null) {
            val settings = streamComponent.getCanvassConfig()
            val theme = settings.theme
            // A theme of 0 means none is configured, so the manifest theme stays.
            if (theme != 0) {
                setTheme(theme)
            }
            applyOrientation()
        } else {
            Log.e(TAG, "StreamComponent was null during BaseActivity onCreate")
            YCrashManager.logHandledException(Throwable("StreamComponent was null during BaseActivity onCreate"))
            // Subclass onCreate code still runs after super returns, even though the activity is
            // finishing.
            finish()
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle top panel menu button
        val id = item.itemId
        return when (id) {
            android.R.id.home -> {
                // The keyboard is hidden from the focused view before the activity closes.
                KeyboardUtils.hideKeyboard(currentFocus)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StreamUtils.onActivityResult()
    }

    /* Lock portrait orientation, except on Android 8.0.0 */
    @CallSuper
    open fun applyOrientation() {

        // The release string must match exactly, so "8.0.1" or "8.1.0" still get portrait.
        if (Build.VERSION.RELEASE == "8.0.0") {
            return
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    companion object {

        private val TAG = BaseActivity::class.java.simpleName
    }
}
