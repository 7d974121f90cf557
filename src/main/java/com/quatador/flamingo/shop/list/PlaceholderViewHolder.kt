/*
 * Bare holder for placeholder rows, which the shop adapter never binds.
 */
package com.quatador.flamingo.shop.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
