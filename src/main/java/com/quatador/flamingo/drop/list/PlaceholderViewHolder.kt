/*
 * Holds a placeholder row, which is never bound with data.
 */
package com.quatador.flamingo.drop.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(root: View) : RecyclerView.ViewHolder(root)
