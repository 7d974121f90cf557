/*
 * A ConstraintLayout that inflates the drop header into itself and remembers child lookups by id.
 */
package com.quatador.flamingo.drop.screen

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class DropHeaderView @JvmOverloads constructor(context: Context,
                                attrs: AttributeSet?,
                                defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    private val viewCache = HashMap<Int, View>()

    init {
        // Attaching to this layout makes the header views its children, which findViewById then
        // searches.
        LayoutInflater.from(context).inflate(R.layout.drop_header, this, true)
    }

    fun findCachedViewById(id: Int): View? {
        // The first call for an id searches the tree; later calls return the stored view without
        // searching.
        return viewCache.getOrPut(id) { findViewById(id) }
    }
}
