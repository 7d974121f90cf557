/*
 * A FrameLayout with only the two XML inflation constructors and no behavior of its own.
 */
package com.quatador.doubleplay.ads.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PencilAdView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet) : super (context, attrs){
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super (context, attrs, defStyleAttr) {
    }
}
