/*
 * Shows a message in a PopupWindow above an anchor view, or placed in its parent when there is no
 * anchor. Builder copies its settings into the package-private fields. The static show inflates
 * the layout, places the arrow, creates the popup and displays it, while the close button
 * dismisses it.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;

import com.yahoo.canvass.R;

public final class TagTooltip {
    /**
     * These fields are read only by show, after Builder.build has set them.
     */
    String message;
    View anchorView;
    int gravity;
    boolean showArrow;
    PopupWindow.OnDismissListener dismissListener;
    ViewGroup anchorParent;
    /**
     * Stays null until the first show, and is replaced each time show runs while nothing is
     * displayed.
     */
    private PopupWindow popupWindow;

    /**
     * Display the tooltip.
     */
    public static void show(final TagTooltip tooltip) {
        // Is null-safe, and returns early so a second popup is not stacked over a visible one.
        if (isShowing(tooltip)) {
            return;
        }
        if (tooltip.popupWindow != null && tooltip.popupWindow.isShowing()) {
            // Already showing or being displayed.
            return;
        }
        Context context = tooltip.anchorParent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent supplies layout params, while attachToRoot is false because the popup hosts
        // the view.
        final View view = inflater.inflate(R.layout.canvass_default_tag_tooltip_view, tooltip.anchorParent, false);
        TextView textView = (TextView) view.findViewById(R.id.tooltip_msg_view);
        textView.setText(tooltip.message);
        View arrowView = view.findViewById(R.id.tooltip_arrow);
        int arrowWidth = view.getResources().getDimensionPixelOffset(R.dimen.canvass_default_tooltip_arrow_width);
        // The arrow is kept only for a top tooltip with showArrow set, and is hidden otherwise.
        // Example: with arrowWidth 20 and no anchor in a 400px parent, x = 200 - 10 = 190, so the
        // arrow spans 190–210 around the centre. With an anchor at x 50, x = 50 + 10 = 60.
        if (tooltip.showArrow && tooltip.gravity == Gravity.TOP) {
            int adjustment = arrowWidth / 2;
            if (null != tooltip.anchorView) {
                arrowView.setX(tooltip.anchorView.getX() + adjustment);
            } else {
                arrowView.setX(tooltip.anchorParent.getWidth() / 2 - adjustment);
            }
        } else {
            arrowView.setVisibility(View.GONE);
        }
        ImageView closeButton = (ImageView) view.findViewById(R.id.tooltip_close_button);
        closeButton.setOnClickListener(view1 -> tooltip.dismiss(view1));
        Resources res = context.getResources();
        int height = res.getDimensionPixelSize(R.dimen.canvass_default_tooltip_max_height);
        // Full width with a fixed height from resources. Passing false makes the popup
        // non-focusable.
        tooltip.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        tooltip.popupWindow.setOutsideTouchable(true);
        // Older PopupWindow versions need a non-null background before outside touches dismiss the
        // popup, so an empty drawable is set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            tooltip.popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        }
        tooltip.popupWindow.setTouchable(true);
        tooltip.popupWindow.setClippingEnabled(true);
        tooltip.popupWindow.setAnimationStyle(R.style.canvass_default_tooltip_animation);
        tooltip.popupWindow.setOnDismissListener(tooltip.dismissListener);
        if (null != tooltip.anchorView) {
            int offsetY = 0;
            // A drop-down puts the popup below the anchor, and this offset lifts it above.
            // Example: a 40px anchor and a 120px popup give -160, which puts the popup's bottom at
            // the anchor's top.
            if (tooltip.gravity == Gravity.TOP) {
                offsetY = -tooltip.anchorView.getHeight() - height;
            }
            PopupWindowCompat.showAsDropDown(tooltip.popupWindow, tooltip.anchorView, 0, offsetY, tooltip.gravity);
        } else {
            // With no anchor, gravity alone positions the popup within the parent's window.
            tooltip.popupWindow.showAtLocation(tooltip.anchorParent, tooltip.gravity, 0, 0);
        }
    }

    /**
     * Check if tag tooltip view is showing.
     */
    public static boolean isShowing(TagTooltip tooltip) {
        return tooltip != null && tooltip.isPopupShowing();
    }

    /**
     * Null means show has never created a popup for this instance.
     */
    private boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * The clicked view is ignored. popupWindow is non-null here because only the close button,
     * which exists only after show creates the popup, calls this.
     */
    private void dismiss(View dismissView) {
        popupWindow.dismiss();
    }

    /**
     * Builder used to construct {@link TagTooltip}.
     */
    public static final class Builder {
        private ViewGroup parent;
        private String msg;
        private View anchor;
        /**
         * TOP is the default, and setGravity never changes it.
         */
        private int gravity = Gravity.TOP;
        private boolean showArrow;
        private PopupWindow.OnDismissListener dismissListener;

        /**
         * Constructor.
         *
         * @param parent ViewGroup for TagTooltip View.
         */
        public Builder(@NonNull final ViewGroup parent) {
            this.parent = parent;
        }

        /**
         * Set the Tag Tooltip View message.
         */
        public final Builder setMessage(final String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * Sets the anchor view of the tooltip. This view determines the position of the tooltip. If no
         * anchor is provided, the tooltip will be centered in its parent.
         *
         * @param anchor The view that the tooltip is anchored to.
         */
        public final Builder setAnchor(final View anchor) {
            this.anchor = anchor;
            return this;
        }

        /**
         * Set view's gravity. Note: The view will always appear on the top of the anchor.
         */
        public final Builder setGravity(final int gravity) {
            this.gravity = Gravity.TOP;
            return this;
        }

        /**
         * Enables the tooltip arrow; the argument is ignored.
         */
        public final Builder setShowArrow(final boolean showArrow) {
            this.showArrow = true;
            return this;
        }

        /**
         * Build method.
         */
        public final TagTooltip build() {
            // Fields are copied one by one, so later builder changes don't affect a tooltip that
            // is already built.
            TagTooltip tooltip = new TagTooltip();
            tooltip.anchorParent = this.parent;
            tooltip.anchorView = this.anchor;
            tooltip.gravity = this.gravity;
            tooltip.message = this.msg;
            tooltip.showArrow = this.showArrow;
            tooltip.dismissListener = this.dismissListener;
            return tooltip;
        }
    }
}
