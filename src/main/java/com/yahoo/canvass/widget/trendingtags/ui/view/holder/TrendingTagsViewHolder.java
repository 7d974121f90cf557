/*
 * A RecyclerView holder that locates the TrendingTagsView inside its item layout by id when it is
 * constructed.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.R;
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TrendingTagsView;

public final class TrendingTagsViewHolder extends RecyclerView.ViewHolder {

    private TrendingTagsView trendingTagsView;

    /**
     * Constructor.
     * @param itemView The item view.
     */
    public TrendingTagsViewHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the view with this id is not a TrendingTagsView.
        trendingTagsView = (TrendingTagsView) itemView.findViewById(R.id.trending_tags_viewholder);
    }
}
