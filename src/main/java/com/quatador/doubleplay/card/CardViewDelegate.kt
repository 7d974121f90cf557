/*
 * Contract for a renderer of one card type. It reports the data type and view type it handles,
 * creates view holders for that view type, and binds Identifiable items into them with optional
 * flags and click tracking. dispose is its teardown hook.
 */
package com.quatador.doubleplay.card

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.callback.BundleCallback

interface CardViewDelegate {

    /**
     * The card type supported by this delegate.
     * @return String type
     */
    val dataType: String

    val itemViewType: Int

    var clickHandler: BundleCallback?

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * StreamAdapter passes a null renderPolicy when its map holds no CardFlags for this
     * itemViewType.
     */
    fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                         data: Identifiable,
                         position: Int,
                         renderPolicy: CardFlags?,
                         clickTracker: StreamClickTracker?)

    fun dispose()
}
