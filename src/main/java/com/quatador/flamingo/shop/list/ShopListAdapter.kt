/*
 * Shows shop list entries in a RecyclerView, using each entry's layout resource id as its view
 * type. submitList diffs the new entries against the current ones with DiffUtil, swaps the backing
 * list and dispatches the resulting updates, so only changed rows are notified. Shop rows are
 * bound from their ShopInventoryItem variant, with Glide loading images, and placeholder rows get
 * no binding. Clicks pass through a debounced listener to clickHandler, which does nothing by
 * default.
 */
package com.quatador.flamingo.shop.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.DimensionUtils
import com.quatador.flamingo.shop.R
import com.quatador.flamingo.util.glide.GlideUtils
import java.text.NumberFormat
import java.util.Locale

class ShopListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Backing list for every adapter callback; changing it outside submitList skips change
   * notification.
   */
  internal val items = ArrayList<ListEntry>()
  /**
   * Read at click time, so assigning a new handler also affects rows already created.
   */
  var clickHandler = EventHandler()

  /**
   * The view type is the layout resource id, so onCreateViewHolder can inflate directly from it.
   */
  override fun getItemViewType(position: Int): Int = getItem(position).viewType

  override fun getItemCount(): Int = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      R.layout.shop_list_item -> {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shop_list_item, parent, false)
            .let(::ShopItemViewHolder)
            .apply {
              itemView.setOnClickListener(DebouncedClickListener(400L) {
                // The position is read at click time because holders are reused; NO_POSITION means
                // the row is not currently bound to a position, so the click is ignored.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                  // The cast assumes every entry with the shop_list_item view type is a
                  // ShopListItem.
                  val entry = getItem(pos) as ShopListItem
                  clickHandler.onItemClick(pos, entry.shopInventoryItem)
                }
              })
            }
      }
      R.layout.shop_list_item_place_holder -> {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shop_list_item_place_holder, parent, false)
            .let(::PlaceholderViewHolder)
      }
      else -> {
        // An entry reporting any other layout id fails here when its row is created.
        throw IllegalArgumentException("Unknown item view type: $viewType")
      }
    }
  }

  fun getItem(position: Int) = items[position]

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                position: Int) {
    // Placeholder rows have nothing to bind.
    if (holder.itemViewType == R.layout.shop_list_item) {
      val entry = getItem(position) as ShopListItem
      bindToShopItem(entry, holder as ShopItemViewHolder)
    }
  }

  private fun bindToShopItem(entry: ShopListItem,
                             holder: ShopItemViewHolder) {
    with(entry.shopInventoryItem) {
      when (this) {
        is ShopInventoryItem.AffiliateItem -> {
          holder.soldOutOverlay.visibility = View.GONE
          // Both branches set every visibility and clickability, so a recycled holder that last
          // showed a sold-out item does not keep stale state.
          holder.itemView.isClickable = true
          // The price string uses a dot decimal and is shown in the default locale's currency
          // format. In a US locale, "12.5" becomes "$12.50". If parsing fails, the price is
          // hidden.
          val affiliatePriceString = try {
            NumberFormat.getCurrencyInstance().format(NumberFormat.getInstance(Locale.US).parse(price))
          } catch (e: Exception) {
            null
          }

          if (affiliatePriceString == null) {
            holder.price.visibility = View.GONE
          } else {
            holder.price.text = affiliatePriceString
            holder.price.visibility = View.VISIBLE
          }
          holder.points.visibility = View.GONE
          holder.lockIcon.visibility = View.GONE
        }
        is ShopInventoryItem.RedeemableItem -> {
          holder.soldOutOverlay.visibility = if (soldOut) View.VISIBLE else View.GONE
          // Sold-out items cannot be clicked.
          holder.itemView.isClickable = !soldOut
          holder.points.visibility = View.VISIBLE
          holder.price.visibility = View.GONE
          // Uses the default locale's digit grouping, so 12000 becomes "12,000" in a US locale.
          holder.points.text = NumberFormat.getIntegerInstance().format(pointsPricing)
          // The lock shows when the balance does not cover the points price.
          holder.lockIcon.visibility = if (canRedeem) View.GONE else View.VISIBLE
        }
      }

      with(holder.image) {
        val url = imageUrl
        val placeholder = R.drawable.shop_item_placeholder
        // A 4 dp corner radius converted to pixels for the rounded-corner transform.
        val roundedCornerRadius = DimensionUtils.dpToPx(4)
        // A blank URL clears the image so a recycled row does not show the previous item's
        // picture.
        if (url.isBlank()) {
          setImageDrawable(null)
        } else {
          val requestOptions = RequestOptions().transform(RoundedCorners(roundedCornerRadius))
          GlideUtils.with(context)
              .load(url)
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .placeholder(placeholder)
              .apply(requestOptions)
              .into(this)
        }
      }

      holder.brandImage.loadImageWithFadeAndPlaceholder(brandLogoUrl,
                                                        R.drawable.brand_logo_placeholder)

      holder.title.text = title
      holder.subtitle.text = subtitle
    }
  }

  fun submitList(newItems: List<ListEntry>) {
    // ItemDiffCallback keeps a reference to items, not a copy, so the diff must finish before the
    // list is cleared.
    val result = DiffUtil.calculateDiff(ItemDiffCallback(items, newItems))
    items.clear()
    items.addAll(newItems)
    // Updates are dispatched after the swap so rebinding reads the new entries.
    result.dispatchUpdatesTo(this)
  }

  /**
   * The default handler ignores clicks.
   */
  data class EventHandler(val onItemClick: (position: Int,
                                            inventoryItem: ShopInventoryItem) -> Unit = { _, _ -> })

  private class ItemDiffCallback(private val oldItems: List<ListEntry>,
                                 private val newItems: List<ListEntry>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int,
                                 newItemPosition: Int): Boolean {
      val oldEntry = oldItems[oldItemPosition]
      val newEntry = newItems[newItemPosition]

      // A placeholder and the shop item at its index count as the same item, so loading shows as a
      // change in place, not a removal plus an insertion.
      return oldEntry.isSameItem(newEntry)
    }

    override fun areContentsTheSame(oldItemPosition: Int,
                                    newItemPosition: Int): Boolean {
      val oldEntry = oldItems[oldItemPosition]
      val newEntry = newItems[newItemPosition]

      return oldEntry.hasSameContents(newEntry)
    }
  }
}
