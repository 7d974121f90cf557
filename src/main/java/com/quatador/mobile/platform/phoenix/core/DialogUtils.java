/*
 * Builds and shows the library's modal dialogs on an activity: connection and airplane-mode
 * errors, plain messages, a security-settings prompt and an unusable-account alert. The simpler
 * methods create a fresh Dialog and pass its strings and click listeners to DialogHelper, while
 * the security and alert dialogs fill the two-button layout themselves (icon, title, message and
 * buttons). Each dialog is shown only while the activity is not finishing. Button actions dismiss
 * or cancel the dialog, and may also finish the activity, open system settings in a new task, or
 * start sign-in through AuthIntents.LoginBuilder.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * This class contains utility methods for dialogs.
 */
final class DialogUtils {

    /**
     * Show dialog when connection failure occurs
     *
     * @param activity             Host app's activity that inflates Dialog
     * @param errorMessageToAdd  text shown in the dialog together with the no-connection message
     */
    static void showConnectionError(final Activity activity, final String errorMessageToAdd) {
        // Airplane mode gets its own dialog with a shortcut to system settings; any other failure
        // falls through to a titled OK dialog that shows the caller's text alongside the generic
        // no-internet string.
        if (HttpClient.isAirplaneModeOn(activity)) {
            showAirplaneModeDialog(activity);
        } else {
            final String errorMessage = activity.getString(R.string.phoenix_no_internet_connection);
            showTitledMessageDialog(activity, errorMessageToAdd, errorMessage);
        }
    }

    /**
     * Show Airplane mode dialog
     *
     * @param activity Host app's activity that inflates Dialog
     */
    static void showAirplaneModeDialog(final Activity activity) {

        // One Dialog per call; the click lambdas below capture it, so each button closes only its
        // own dialog.
        final Dialog dialog = new Dialog(activity);

        final String errorMessage = activity.getString(R.string.phoenix_login_airplane_title);
        final String airplaneModeMessage = activity.getString(R.string.phoenix_login_airplane_mode);
        final String cancel = activity.getString(R.string.phoenix_cancel);
        final View.OnClickListener cancelAction = v -> dialog.dismiss();

        final String settings = activity.getString(R.string.phoenix_android_settings);
        final View.OnClickListener settingsAction = v -> {
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            // The settings screen is started in its own task.
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(settingsIntent);
            dialog.dismiss();
        };

        DialogHelper.showTwoButtonDialog(dialog,
                errorMessage,
                airplaneModeMessage,
                cancel,
                cancelAction,
                settings,
                settingsAction);

        // With both flags off, neither Back nor an outside tap closes the dialog, so the user must
        // press one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // A window can't be shown for an activity that is going away, so in that case the dialog
        // is built but never displayed.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Show Message dialog
     *
     * @param activity     Host app's activity that inflates Dialog
     * @param errorMessage Error message string that needs to be shown in TitledMessage Dialog
     */
    static void showMessageDialog(final Activity activity, final String errorMessage, final boolean finishActivity) {
        final Dialog dialog = new Dialog(activity);
        final String okButton = activity.getString(R.string.phoenix_ok);

        DialogHelper.showOneButtonDialog(dialog,
                errorMessage,
                okButton,
                v -> {
                    dialog.dismiss();
                    // The isFinishing check stops finish() from being called a second time when
                    // the activity is already closing, and with finishActivity false the OK button
                    // only closes the dialog.
                    if (finishActivity && !activity.isFinishing()) {
                        activity.finish();
                    }
                });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Show titled Message dialog
     *
     * @param activity        Host app's activity that inflates Dialog
     * @param errorMessageToAdd any error
     * @param errorMessage      Error message string that needs to be shown in TitledMessage Dialog
     */
    private static void showTitledMessageDialog(final Activity activity, final String errorMessageToAdd, final String errorMessage) {

        final Dialog dialog = new Dialog(activity);
        final String okButton = activity.getString(R.string.phoenix_ok);

        // The caller's text and the resolved error string are passed in that order to
        // DialogHelper, which lays them out in the titled dialog.
        DialogHelper.showTitledDialog(dialog,
                errorMessageToAdd,
                errorMessage,
                okButton,
                v -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Show Message dialog with ok button, click of ok button will close the activity
     *
     * @param activity     Host app's activity that inflates Dialog
     * @param errorMessage Error message string that needs to be shown in TitledMessage Dialog
     */
    static void showMessageAndFinish(final Activity activity, final String errorMessage) {
        final Dialog dialog = new Dialog(activity);
        final String okButton = activity.getString(R.string.phoenix_ok);

        DialogHelper.showOneButtonDialog(dialog,
                errorMessage,
                okButton,
                v -> {
                    // Unlike showMessageDialog, OK here always finishes the activity after
                    // dismissing, with no finishing check first.
                    dialog.dismiss();
                    activity.finish();
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Show Security settings dialog would show a dialog to direct user to settings
     *
     * @param activity Host app's activity that inflates Dialog
     */
    static void showSecuritySettingsDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);

        final TypedValue outDrawableId = new TypedValue();
        // The icon is set by the theme: resolveAttribute with resolveRefs true turns the
        // phoenixSecurityIcon attribute into a drawable resource id, which is then loaded with the
        // activity as context.
        dialog.getContext().getTheme().resolveAttribute(R.attr.phoenixSecurityIcon, outDrawableId, true);
        Drawable icon = ContextCompat.getDrawable(activity, outDrawableId.resourceId);
        final String errorMessage = activity.getString(R.string.phoenix_security_settings_dialog_message);
        final String cancel = activity.getString(R.string.phoenix_cancel);
        // cancel() is used rather than dismiss(), so the buttons close the dialog the same way
        // Back does.
        final View.OnClickListener cancelAction = v -> dialog.cancel();

        final String settings = activity.getString(R.string.phoenix_android_settings);
        final View.OnClickListener settingsAction = v -> {
            dialog.cancel();
            Intent settingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(settingsIntent);
        };

        // The title feature must be requested before setContentView; Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_button);
        // A transparent window background means only the custom layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        DialogHelper.applyDialogTheme(dialog);

        final ImageView image = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_icon);
        image.setImageDrawable(icon);
        image.setVisibility(ImageView.VISIBLE);

        // The layout's title view is hidden, leaving icon, message and two buttons.
        dialog.findViewById(R.id.phoenix_custom_dialog_two_button_title).setVisibility(TextView.GONE);
        final TextView message = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_message);
        message.setText(errorMessage);

        final Button neutralButton = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_one);
        neutralButton.setText(cancel);
        DialogHelper.applyButtonTheme(neutralButton);
        neutralButton.setOnClickListener(cancelAction);

        final Button positiveButton = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_two);
        positiveButton.setText(settings);
        DialogHelper.applyButtonBackgroundTheme(positiveButton);
        positiveButton.setOnClickListener(settingsAction);

        // Back may close this dialog, but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows an alert that the account can't be used, offering to sign in again
     *
     * @param activity  Host app's activity that inflates Dialog
     * @param username login hint for the new sign in, may be null
     */
    static void showAlertDialog(final Activity activity, final String username) {

        final TypedValue alertColor = new TypedValue();
        // The alert colour comes from the theme attribute phoenixAlertColor; its resourceId is
        // later read as a colour resource to tint the icon.
        activity.getTheme().resolveAttribute(R.attr.phoenixAlertColor, alertColor, true);
        final int alertColorId = alertColor.resourceId;
        final Dialog dialog = new Dialog(activity);
        final int iconId = R.drawable.phoenix_alert;

        final String errorMessage = activity.getString(R.string.phoenix_unable_to_use_this_account);
        final String refreshTokenError = activity.getString(R.string.phoenix_invalid_refresh_token_error);
        final String cancel = activity.getString(R.string.phoenix_cancel);
        final View.OnClickListener cancelAction = v -> dialog.dismiss();

        final String manageAccounts = activity.getString(R.string.phoenix_continue);
        // Continue closes the dialog, records a sign-in start event and restarts login for the
        // same user when a username is known.
        final View.OnClickListener openManageAccounts = v -> {
            dialog.dismiss();
            TelemetryHelper.getInstance().sendStandardEvent("phnx_sign_in_start", null);
            final AuthIntents.LoginBuilder intentBuilder = new AuthIntents.LoginBuilder();
            if (username != null) {
                // Setting loginHint makes buildIntent add it as the login_hint query parameter
                // next to prompt=login, so the sign-in page is prefilled for that account.
                intentBuilder.loginHint = username;
            }
            // buildIntent checks the auth config first and throws IllegalArgumentException if the
            // authority host, client id or redirect URI is missing.
            Intent loginIntent = intentBuilder.buildIntent(activity);
            // Replaces the "app" origin that buildIntent wrote, so the auth screen sees this
            // sign-in as coming from account management.
            loginIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "manage_accounts");
            // The result comes back to this activity's onActivityResult with request code 9000.
            activity.startActivityForResult(loginIntent, 9000);
        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_button);
        DialogHelper.applyDialogTheme(dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView image = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_icon);
        // The icon height is changed on the existing layout params before the image is set, so the
        // alert icon takes the dimension from phoenix_alert_icon_height.
        image.getLayoutParams().height = (int) image.getResources().getDimension(R.dimen.phoenix_alert_icon_height);
        image.setImageResource(iconId);
        image.setVisibility(ImageView.VISIBLE);
        // SRC_IN keeps the icon's shape and fills it with the alert colour.
        image.setColorFilter(ContextCompat.getColor(image.getContext(), alertColorId), PorterDuff.Mode.SRC_IN);

        TextView title = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_title);
        title.setText(errorMessage);
        title.setVisibility(TextView.VISIBLE);
        TextView message = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_message);
        message.setText(refreshTokenError);

        Button neutralButton = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_one);
        neutralButton.setText(cancel);
        neutralButton.setOnClickListener(cancelAction);
        DialogHelper.applyButtonTheme(neutralButton);

        Button positiveButton = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_two);
        positiveButton.setText(manageAccounts);
        DialogHelper.applyButtonBackgroundTheme(positiveButton);
        positiveButton.setOnClickListener(openManageAccounts);

        // This is the only dialog here that can be closed both by Back and by tapping outside;
        // either way no sign-in is started.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
