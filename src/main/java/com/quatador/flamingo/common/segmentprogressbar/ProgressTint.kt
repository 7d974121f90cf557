/*
 * Extension that tints only the progress layer of a ProgressBar's drawable with SRC_IN. It
 * requires a LayerDrawable that has an android.R.id.progress layer.
 */
package com.quatador.flamingo.common.segmentprogressbar

import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.widget.ProgressBar

fun ProgressBar.tintProgressColor(color: Int) {
    progressDrawable.let {
        (it as LayerDrawable).findDrawableByLayerId(android.R.id.progress)
                .setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
