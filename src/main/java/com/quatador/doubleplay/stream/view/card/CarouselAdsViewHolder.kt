/*
 * Sets up a stream row that holds a horizontally scrolling ad carousel. The holder builds a
 * CarouselAdsAdapter from the card delegate and attaches it, with a horizontal
 * LinearLayoutManager, to the container found in the row. A one-time block guarded by the
 * container's initialized flag repeats that attachment, makes the container the adapter's feedback
 * listener and installs a gesture detector. Scroll listening is switched on for every holder.
 */
package com.quatador.doubleplay.stream.view.card

import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.R
import com.quatador.doubleplay.ads.CarouselAdsAdapter
import com.quatador.doubleplay.ads.FeedbackActionListener
import com.quatador.doubleplay.ads.view.CarouselAdsContainerView
import com.quatador.doubleplay.card.CardViewDelegate
import java.lang.ref.WeakReference

class CarouselAdsViewHolder(itemView: View, delegate: CardViewDelegate?) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    var carouselAdsContainer: CarouselAdsContainerView? = itemView.findViewById(R.id.dp_carousel_ads_container)
    private var adapter: CarouselAdsAdapter = CarouselAdsAdapter(delegate)
    @JvmField
    var label: String = ""

    init {
        carouselAdsContainer?.adapter = adapter
        carouselAdsContainer?.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        carouselAdsContainer?.let { container ->
            val carouselAdapter = adapter
            // one-time wiring of the container to the carousel adapter
            if (!container.initialized) {
                // The flag lives on the container view, so this block runs once per container, for
                // whichever holder reaches it first.
                container.initialized = true
                container.adapter = carouselAdapter
                // Held weakly so that the adapter does not keep the container alive.
                carouselAdapter.listenerRef = WeakReference<FeedbackActionListener>(container)
                container.gestureDetector = GestureDetectorCompat(container.context, container.GestureListener())
                container.layoutManager = LinearLayoutManager(container.context, RecyclerView.HORIZONTAL, false)
                container.setLayoutManager(container.layoutManager)
                container.minimumHeight = container.defaultHeight
                container.isFocusable = false
            }
            // This call sits outside the guard, so it also runs for a container that is already
            // initialized.
            container.setScrollListener(true)
        }
    }
}
