/*
 * Holds a carousel ad row whose item view must be a CarouselAdItemView, or the cast throws;
 * initViews runs once on construction.
 */
package com.quatador.doubleplay.stream.view.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.ads.view.CarouselAdItemView

class CarouselAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @JvmField
    val carouselAdItemView:CarouselAdItemView = itemView as CarouselAdItemView
    init {
        carouselAdItemView.initViews()
    }
}
