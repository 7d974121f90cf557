/*
 * Seek bar that can refuse all touch input through forceDisabled and draws each Mark in
 * decorations on top of the base bar.
 */
package com.quatador.flamingo.watch.screen.controls

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import com.quatador.flamingo.watch.screen.Mark
import com.dratemex.mobile.client.android.player.ui.SeekBarControlView

open class WatchSeekBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : SeekBarControlView(context, attrs, defStyleAttr) {

    open var forceDisabled = false

    val decorations = arrayListOf<Mark>()

    constructor(context: Context, attrs: AttributeSet?) :this(context, attrs, 0)

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false declines the event, so no seeking happens while forceDisabled is true,
        // whatever isEnabled says.
        if(forceDisabled) {
            return false
        }

        return super.onTouchEvent(ev)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Marks get the span inside the horizontal padding and the full height; for example, width
        // 400 with 16 padding on each side gives left 16 and right 384.
        val left = paddingLeft
        val right = width - paddingRight

        decorations.forEach {
            it.draw(canvas, left, 0, right, height)
        }
    }
}
