package com.yahoo.canvass.widget.carousel.ui.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter of a comments carousel, supplied by the host app with the params.
 */
abstract class CarouselAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
