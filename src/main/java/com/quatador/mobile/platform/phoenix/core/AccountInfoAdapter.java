/*
 * Feeds a RecyclerView from a list of MenuEntry objects, showing each entry either as a section
 * header or as a clickable row. getItemViewType picks the row kind from whether the entry has a
 * link. onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the entry at
 * that position to the holder's bind method. A click on a linked row passes the link's authLevel
 * and href to the listener given to the constructor.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for account info headers and items.
 */
final class AccountInfoAdapter extends RecyclerView.Adapter {

    /**
     * Read by getItemCount, getItemViewType and onBindViewHolder; RecyclerView positions index
     * straight into it, so each change must be followed by an adapter notify call.
     */
    @VisibleForTesting
    List<MenuEntry> items;
    private final OnItemClickListener listener;

    AccountInfoAdapter(final OnItemClickListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    @Override
    public final int getItemViewType(final int position) {
        // An entry with a null link becomes view type 1, a header; any other entry becomes type 2,
        // a clickable item, and onCreateViewHolder accepts only these two values.
        MenuEntry item = items.get(position);
        if (item.link == null) {
            return 1;
        }
        return 2;
    }

    /**
     * Only empties the list; no notify method is called here, so rows already on screen stay until
     * the RecyclerView is told.
     */
    public final void clearItems() {
        items.clear();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        // Layouts are inflated with attachToRoot false because the RecyclerView attaches rows
        // itself; an unknown type throws IllegalArgumentException.
        switch (viewType) {
            case 1:
                LayoutInflater fromHeader = LayoutInflater.from(parent.getContext());
                View holderHeaderView = fromHeader.inflate(
                        R.layout.phoenix_account_info_group, parent, false);
                return new HeaderViewHolder(holderHeaderView);
            case 2:
                LayoutInflater fromLink = LayoutInflater.from(parent.getContext());
                View holderLinkView = fromLink.inflate(
                        R.layout.phoenix_account_info_item, parent, false);
                return new ItemViewHolder(holderLinkView, listener);
            default:
                throw new IllegalArgumentException("Invalid View Type");
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                       final int position) {
        // The cast holds because onCreateViewHolder only returns HeaderViewHolder or
        // ItemViewHolder, both BaseViewHolder subclasses.
        BaseViewHolder bvh = (BaseViewHolder) holder;
        MenuEntry mergedItem = items.get(position);
        bvh.bind(mergedItem);
    }

    static final class ItemViewHolder extends BaseViewHolder {
        final TextView titleView;
        private final OnItemClickListener listener;
        private final TextView subtitleView;
        /**
         * Replaced on each bind, so a click on a recycled row reports the entry it currently
         * shows.
         */
        private MenuEntry boundItem;

        ItemViewHolder(final View itemView, final OnItemClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.account_info_item_title);
            subtitleView = itemView.findViewById(R.id.account_info_item_subtitle);
            this.listener = listener;
            itemView.setOnClickListener(this::onClick);
        }

        private void onClick(final View view) {
            // The link is non-null here because only entries with a link get this holder type.
            listener.onItemClick(boundItem.link.authLevel, boundItem.link.href);
        }

        @Override
        final void bind(final Object item) {
            if (!(item instanceof MenuEntry)) {
                return;
            }
            boundItem = (MenuEntry) item;
            titleView.setText(boundItem.link.title);
            titleView.setContentDescription(boundItem.link.title + " " + titleView.getContext().getString(R.string.phoenix_accessibility_button));
            subtitleView.setText(boundItem.link.description);
        }
    }

    static final class HeaderViewHolder extends BaseViewHolder {
        TextView titleView;
        View groupView;
        /**
         * Height from the inflated layout, kept so a header shrunk for an empty title can be
         * restored when the holder is reused for a titled entry.
         */
        private final int originalGroupHeight;

        HeaderViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.phoenix_account_info_header);
            groupView = itemView.findViewById(
                    R.id.account_info_group);
            originalGroupHeight = groupView.getLayoutParams().height;
        }

        @Override
        final void bind(final Object item) {
            if (!(item instanceof MenuEntry)) {
                return;
            }
            MenuEntry menuEntry = (MenuEntry) item;
            titleView.setText(menuEntry.header.title);
            titleView.setContentDescription(titleView.getContext().getString(R.string.phoenix_accessibility_heading) + " " + menuEntry.header.title);

            // An empty title sets the group to the header height dimension; a titled entry
            // restores the original height only if an earlier bind changed it, since holders move
            // between positions.
            if (com.yahoo.mobile.client.share.util.SharedStringUtils.isEmpty(menuEntry.header.title)) {
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) groupView.getLayoutParams();
                layoutParams.height = groupView.getResources().getDimensionPixelSize(
                        R.dimen.phoenix_account_info_header_height);
                groupView.setLayoutParams(layoutParams);
            } else if (groupView.getLayoutParams().height != originalGroupHeight) {
                ViewGroup.LayoutParams layoutParams = groupView.getLayoutParams();
                layoutParams.height = originalGroupHeight;
                groupView.setLayoutParams(layoutParams);
            }
        }
    }

    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(final View itemView) {
            super(itemView);
        }

        abstract void bind(Object item);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        /**
         * Item rows pass the link's authLevel as action and its href as target.
         */
        void onItemClick(String action, String target);
    }

}
