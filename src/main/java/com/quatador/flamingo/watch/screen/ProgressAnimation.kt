/*
 * Animation that moves a ProgressBar from startProgress to endProgress on each frame, linear in
 * interpolatedTime and truncated to Int. For example, start 20 and end 80 at time 0.5 give 20 + 60
 * × 0.5 = 50.
 */
package com.quatador.flamingo.watch.screen

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

internal class ProgressAnimation(val progressBar: ProgressBar,
                                 private val startProgress: Float,
                                 private val endProgress: Float) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        super.applyTransformation(interpolatedTime, t)
        val progress = startProgress + (endProgress - startProgress) * interpolatedTime
        progressBar.progress = progress.toInt()
    }
}
