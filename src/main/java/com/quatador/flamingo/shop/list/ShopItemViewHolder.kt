/*
 * Holds the views of one shop row, looked up once when the holder is created so binding does not
 * search the layout again. The adapter toggles these views per variant: points and the lock icon
 * for redeemable items, the price for affiliate items, and the overlay for sold-out stock.
 */
package com.quatador.flamingo.shop.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.shop.R
import com.quatador.flamingo.util.glide.ImageView

class ShopItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val image: ImageView = itemView.findViewById(R.id.shop_item_image)
  val soldOutOverlay: View = itemView.findViewById(R.id.shop_item_image_sold_out_overlay)
  val brandImage: ImageView = itemView.findViewById(R.id.shop_item_brand_image)
  val title: TextView = itemView.findViewById(R.id.shop_item_title)
  val subtitle: TextView = itemView.findViewById(R.id.shop_item_subtitle)
  val points: TextView = itemView.findViewById(R.id.shop_item_points)
  val price: TextView = itemView.findViewById(R.id.shop_item_price)
  val lockIcon: ImageView = itemView.findViewById(R.id.shop_item_lock_icon)
}
