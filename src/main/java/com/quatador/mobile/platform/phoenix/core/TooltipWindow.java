/*
 * Shows a dismissible bubble tooltip under an anchor view, at most once per username. show returns
 * early when the stored count for that username is above zero. Otherwise it posts a runnable that
 * places the arrow and the popup once the anchor has been laid out. Closing the popup, with the
 * dismiss button or a touch outside it, calls onDismiss, which records the count in shared
 * preferences. The username field carries the name from show to onDismiss, and the count is kept
 * under a key built from it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;

public final class TooltipWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final BubbleLayout bubbleLayout;
    private final TextView textView;
    private final ImageButton dismissButton;
    final PopupWindow popupWindow;
    /**
     * Set by show and read by onDismiss. If show runs for a second username before the first
     * tooltip is dismissed, the dismissal is recorded under the second name.
     */
    private String username;

    TooltipWindow(final Context context) {
        // Inflated with no parent, so the popup's content view is the only holder of this layout.
        bubbleLayout = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.phoenix_tooltip_layout, null);
        textView = bubbleLayout.findViewById(R.id.tooltip_text);
        dismissButton = bubbleLayout.findViewById(R.id.tooltip_dismiss);
        dismissButton.setOnClickListener(this);

        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(bubbleLayout);
        // Touching outside the popup dismisses it, which calls onDismiss just as the dismiss
        // button does.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // API 21 and later use Context.getDrawable; older versions use Resources.getDrawable for
        // the same transparent background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.popup_window_transparent));
        } else {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_window_transparent));
        }
        this.popupWindow = popupWindow;

        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setOnDismissListener(TooltipWindow.this);
    }

    public final void show(final View view, String username, final Spanned message, final int xOffsetDp) {
        // Any count above zero means the tooltip was already dismissed once for this username, so
        // it is not shown again.
        if (getShownCount(view.getContext(), username) > 0) { // tooltip has already been shown
            return;
        }
        this.username = username;

        // Posting defers the work until after the anchor is laid out, when getLocationOnScreen and
        // getWidth return real values.
        view.post(new Runnable() {
            @Override
            public final void run() {
                int[] posit = new int[2];
                view.getLocationOnScreen(posit);
                // show the arrow on top of the bubble
                bubbleLayout.setArrowDirection(ArrowDirection.TOP);
                int arrowPos = 0;
                if (xOffsetDp > 0) {
                    final DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
                    int width = view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_width) +
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_dismiss_button_size) +
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_padding)*2;
                    // The bubble width W is the tooltip width plus the dismiss button size plus
                    // twice the padding. For example, with W 300px, xOffsetDp 20 and density 2,
                    // the arrow sits at 300 - 40 = 260px.
                    arrowPos = width - (int)((xOffsetDp * metrics.density ));
                } else {
                    // With no offset, the arrow lines up with half of the anchor's width minus its
                    // left padding. For example, W 300, width 100 and paddingLeft 20 give 300 - 40
                    // = 260px.
                    arrowPos = view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_width) +
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_dismiss_button_size) +
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_padding)*2 -
                            (view.getWidth() - view.getPaddingLeft()) /2 ;
                }
                bubbleLayout.setArrowPosition(arrowPos);
                textView.setText(message);
                final DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
                int movedToLeft = view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_margin_right);
                // If the anchor is detached or its window is hidden, nothing is shown. No
                // dismissal happens in that case, so no count is stored and a later show tries
                // again.
                if (isViewVisible(view)) {
                    int width = view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_width) +
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_dismiss_button_size) +
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_padding)*2;
                    // x centres the bubble on the screen and then moves it left by the right
                    // margin; y is three quarters of the way down the anchor. For example, a
                    // 1080px screen, W 300 and margin 16 give x 374, and top 500 with height 80
                    // gives y 560.
                    popupWindow.showAtLocation(view, Gravity.TOP, (metrics.widthPixels - width)/2 - movedToLeft, view.getHeight()*3/4 + posit[1]);
                }
            }
        });
    }

    public static boolean isViewVisible(final View view) {
        return view.getWindowToken() != null && view.getWindowVisibility() == View.VISIBLE;
    }

    private static int getShownCount(Context context, String username) {
        // A missing key reads as 0, which means not shown yet.
        return context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).
                getInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + username, 0);
    }

    @Override
    public final void onClick(final View v) {
        if (v == dismissButton) {
            dismiss();
        }
    }

    public final void dismiss() {
        // Only a popup that is showing is closed; PopupWindow.dismiss then calls onDismiss through
        // the listener.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public final void onDismiss() {
        Context context = popupWindow.getContentView().getContext();
        SharedPreferences preferences = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE);
        int count = preferences.getInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + username, 0);
        // Writes only when the count is 0 or below, so the stored value stays at 1 after later
        // dismissals.
        if (count <= 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + username, ++count);
            editor.apply();
        }
    }
}
