/*
 * A RecyclerView subclass with no behavior of its own; both constructors pass the context,
 * attributes and optional default style straight to RecyclerView.
 */
package com.quatador.doubleplay.stream.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class DoublePlayRecyclerView: RecyclerView {

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle){}
}
