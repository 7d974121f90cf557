/*
 * View holder for a points activity row. It inflates the list-item layout and keeps references to
 * its name, points and icon views so that a binder can fill them.
 */
package com.quatador.flamingo.profile.screen.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.profile.screen.R

class UserActivityViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = itemView.findViewById(R.id.user_activity_list_item_name)
    val pointsView: TextView = itemView.findViewById(R.id.user_activity_list_item_points)
    /**
     * The view with this id in the layout must be a UserActivityIconView. Otherwise the assignment
     * fails with a ClassCastException.
     */
    val iconView: UserActivityIconView = itemView.findViewById(R.id.user_activity_list_item_decorator_point)

    companion object {
        // Inflated with attachToRoot false so that RecyclerView can attach the row. The private
        // constructor makes this the only factory.
        fun from(parent: ViewGroup): UserActivityViewHolder = UserActivityViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.points_activity_list_item, parent, false))
    }
}
