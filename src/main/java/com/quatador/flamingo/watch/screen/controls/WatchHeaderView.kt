/*
 * Inflates the watch_header layout into itself at construction, attaching it to this view, so the
 * header's children become direct children of this ConstraintLayout.
 */
package com.quatador.flamingo.watch.screen.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatador.flamingo.watch.screen.R

class WatchHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    :ConstraintLayout(context, attrs, defStyleAttr)
{
    init {
        LayoutInflater.from(context).inflate(R.layout.watch_header, this, true)
    }
}
