package com.quatador.doubleplay.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Gallery

/**
 * The gallery card's row of slides: an adapter view that lays its items out side by side and
 * scrolls them horizontally, reporting taps on an item to its item click listener.
 */
@Suppress("DEPRECATION")
class HorizontalListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Gallery(context, attrs)
