/*
 * Fills a caller-created Dialog with one of the custom phoenix layouts and tints its panel and
 * buttons from theme attributes. Each show method requests no title, sets the content view and
 * clears the window background, then finds views in that layout and sets their text and click
 * listeners. None of them calls show, so the caller must. The theme helpers resolve color
 * attributes from the view's theme and recolor GradientDrawable backgrounds, and the button
 * helpers install touch listeners that switch between the default and pressed colors.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public final class DialogHelper {
    public static void showTwoButtonDialog(
            Dialog dialog, String title, CharSequence description,
            String whichButton, View.OnClickListener whichLl,
            String other, View.OnClickListener otherLl) {

        // requestWindowFeature has to come before setContentView; Android throws when a window
        // feature is requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_vertical_button);
        // A transparent window background leaves the layout's own panel, tinted by
        // applyDialogTheme, as the only visible background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must run after setContentView, since it finds the panel view in the loaded layout.
        applyDialogTheme(dialog);
        TextView titleText = (TextView)
                dialog.findViewById(R.id.phoenix_custom_dialog_title);
        titleText.setText(title);
        TextView descriptionText = (TextView)dialog
                .findViewById(R.id.account_custom_dialog_description);
        descriptionText.setText(description);

        //first button
        Button dialogButton = (Button) dialog
                .findViewById(R.id.account_custom_dialog_button_one);
        dialogButton.setText(whichButton);
        dialogButton.setOnClickListener(whichLl);
        // Only the first button gets the themed background; the second is a TextView that gets
        // just its text and listener.
        applyButtonBackgroundTheme(dialogButton);

        //second button
        TextView dialogCancelButton = dialog
                .findViewById(R.id.account_custom_dialog_button_two);
        dialogCancelButton.setText(other);
        dialogCancelButton.setOnClickListener(otherLl);
    }

    public static void showOneButtonDialog(
            Dialog dialog, String message, String buttonText, View.OnClickListener onClickListener) {

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);

        // Hide the title view.
        final View titleView = dialog.findViewById(R.id.phoenix_custom_dialog_title);
        // The one-button layout has a title view; it is hidden here and made visible in
        // showTitledDialog.
        titleView.setVisibility(View.GONE);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogTheme(dialog);
        TextView messageTextView = (TextView)
                dialog.findViewById(R.id.account_custom_dialog_message);
        messageTextView.setText(message);
        Button dialogButton = (Button)
                dialog.findViewById(R.id.account_custom_dialog_button);
        dialogButton.setText(buttonText);
        applyButtonBackgroundTheme(dialogButton);

        dialogButton.setOnClickListener(onClickListener);
    }

    public static void showTitledDialog(
            Dialog dialog, String title, String message, String buttonText,
            View.OnClickListener onClickListener) {

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        applyDialogTheme(dialog);
        TextView titleText = (TextView)
                dialog.findViewById(R.id.phoenix_custom_dialog_title);
        titleText.setText(title);
        // Set visible explicitly, so the title appears whatever visibility the layout gives it.
        titleText.setVisibility(View.VISIBLE);
        TextView messageTextView = (TextView)
                dialog.findViewById(R.id.account_custom_dialog_message);
        messageTextView.setText(message);

        Button dialogButton = (Button)
                dialog.findViewById(R.id.account_custom_dialog_button);
        dialogButton.setText(buttonText);
        applyButtonBackgroundTheme(dialogButton);

        dialogButton.setOnClickListener(onClickListener);
    }

    public static Dialog createProgressDialog(Context context) {
        final Dialog progressDialog =
                new Dialog(context, R.style.Theme_Phoenix_Dialog);
        // Not cancelable, so the back button does not dismiss it; the caller has to show and
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        // Requested before setContentView for the same reason as in the show methods.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.phoenix_progress_dialog);

        return progressDialog;
    }

    static void applyDialogTheme(@NonNull final Dialog dialog) {
        View dialogView = dialog.findViewById(R.id.phoenix_custom_dialog);
        Drawable dialogDrawable = dialogView.getBackground();

        Resources.Theme theme = dialog.getContext().getTheme();
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true so that references are followed and typedValue.data ends up holding
        // the color itself.
        theme.resolveAttribute(R.attr.phoenixDialogBackgroundColor, typedValue, true);
        int color = typedValue.data;

        // Has an effect only when the panel background is a GradientDrawable.
        setDrawableColor(dialogDrawable, color);
    }

    /**
     * Changes the button's border and text color on the fly while it is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    static void applyButtonTheme(@NonNull final Button button) {
        TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = button.getContext().getTheme();

        theme.resolveAttribute(
                R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
        // Border and text share the default color until the button is touched.
        setButtonBorderColor(button, typedValue.data);
        button.setTextColor(typedValue.data);

        // On ACTION_DOWN border and text switch to the pressed color, and on ACTION_UP they return
        // to the default; other actions leave them as they are. Returning false leaves the event
        // unconsumed, so normal click handling still runs.
        button.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                theme.resolveAttribute(
                        R.attr.phoenixDialogButtonPressedColor, typedValue, true);
                DialogHelper.setButtonBorderColor(button, typedValue.data);
                button.setTextColor(typedValue.data);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                theme.resolveAttribute(
                        R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
                DialogHelper.setButtonBorderColor(button, typedValue.data);
                button.setTextColor(typedValue.data);
            }
            return false;
        });
    }

    /**
     * Changes the button's background color on the fly while it is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    static void applyButtonBackgroundTheme(@NonNull final Button button) {
        TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = button.getContext().getTheme();

        theme.resolveAttribute(
                R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
        setDrawableColor(button.getBackground(), typedValue.data);

        // Same press handling as applyButtonTheme, but only the background fill changes. Setting
        // this listener replaces any touch listener the button already had.
        button.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                theme.resolveAttribute(
                        R.attr.phoenixDialogButtonPressedColor, typedValue, true);
                DialogHelper.setDrawableColor(button.getBackground(), typedValue.data);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                theme.resolveAttribute(
                        R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
                DialogHelper.setDrawableColor(button.getBackground(), typedValue.data);
            }
            return false;
        });
    }

    private static void setDrawableColor(@NonNull Drawable drawable, @ColorInt int color) {
        // Backgrounds that are not a GradientDrawable are left unchanged.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(color);
        }
    }

    private static void setButtonBorderColor(@NonNull final Button button,
                                             @ColorInt int borderColor) {
        Drawable drawable = button.getBackground();
        if (drawable instanceof GradientDrawable) {
            // The stroke width comes from phoenix_button_border_width in pixels; other drawable
            // types get no border.
            int width = button.getResources().getDimensionPixelSize(
                    R.dimen.phoenix_button_border_width);
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setStroke(width, borderColor);
        }
    }
}
