/*
 * Shows a stream fragment inside a full-height bottom sheet that slides up over a dimmed
 * background and closes by sliding away. onCreate builds everything: it attaches the fragment,
 * configures the sheet, starts the slide-in and the dim fade, and wires the background tap. Back
 * presses and background taps only set the sheet to hidden. The sheet callback then hides the
 * keyboard, clears the dim and finishes without a window animation, so every close path goes
 * through that one callback.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yahoo.canvass.R2
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.stream.ui.view.widget.CanvassBottomSheetBehavior
import com.yahoo.canvass.stream.utils.KeyboardUtils

open class CanvassActivity : BaseActivity() {
    private lateinit var bottomSheetBehavior: CanvassBottomSheetBehavior<View>
    private lateinit var streamFragment: StreamFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window transition is turned off so the sheet slide-in is the only entrance
        // animation.
        overridePendingTransition(0, 0)
        setContentView(R2.layout.canvass_activity_canvass)

        // A missing extra gives null, which is passed to the fragment unchanged.
        val cacheKey = intent.getStringExtra("key")
        streamFragment = StreamFragment.newInstance(cacheKey)
        val fragmentTransaction: FragmentTransaction? = this.supportFragmentManager.beginTransaction()
        fragmentTransaction?.replace(R2.id.canvass_stream_fragment_container, streamFragment)?.commit()
        val height = resources.displayMetrics.heightPixels
        bottomSheetBehavior = CanvassBottomSheetBehavior.from(findViewById(R2.id.canvass_bottom_sheet_container))
        // Peek height equals the screen height in pixels, so on a 1920 px tall display the
        // collapsed sheet already spans the whole screen.
        bottomSheetBehavior.peekHeight = height
        // Needed for STATE_HIDDEN to be reachable, and the hidden-state callback is the only place
        // finish is called.
        bottomSheetBehavior.isHideable = true

        bottomSheetBehavior.setBottomSheetCallback(object : CanvassBottomSheetBehavior.BottomSheetCallback() {

            @SuppressLint("SwitchIntDef")
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        //Hide keyboard on closing stream
                        KeyboardUtils.hideKeyboard(this@CanvassActivity.currentFocus)

                        // Hide dim background
                        findViewById<View>(R2.id.canvass_dim_background).alpha = 0f
                        finish()
                        // Called after finish to turn off the exit animation, matching the
                        // entrance.
                        overridePendingTransition(0, 0)
                    }
                }
            }

            override fun onSlide(bottomSheet: View) {

            }

        })

        // Keep the stream hidden until the slide-in animation ends
        findViewById<FrameLayout>(R2.id.canvass_stream_fragment_container).visibility = View.INVISIBLE
        val slideUpIn = AnimationUtils.loadAnimation(this, R2.anim.canvass_bottom_sheet_slide_in_bottom)

        slideUpIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<FrameLayout>(R2.id.canvass_stream_fragment_container).visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        // The dim fade below reuses the slide-in duration resource, so both animations end
        // together.
        findViewById<LinearLayout>(R2.id.canvass_bottom_sheet_container).startAnimation(slideUpIn)

        // Fade in dim background
        findViewById<View>(R2.id.canvass_dim_background).animate().alpha(0.6f).setDuration(this.resources.getInteger(R2.integer.canvass_bottom_sheet_slide_in_bottom_time).toLong())
        // Close bottom sheet on background clicked.
        findViewById<View>(R2.id.canvass_dim_background).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        })
    }

    /**
     * Does not call super, so back never finishes the activity directly.
     */
    override fun onBackPressed() {
        // Hide the sheet; the callback then finishes the activity
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    companion object
}
