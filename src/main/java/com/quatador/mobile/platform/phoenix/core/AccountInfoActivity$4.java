package com.quatador.mobile.platform.phoenix.core;

import android.graphics.Bitmap;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

/**
 * Finishes an avatar upload. The new image URI is stored on the account, and the bitmap that was
 * uploaded is shown.
 */
final class AccountInfoActivity$4 implements AvatarUploadTask.UploadCallback {
    final AccountInfoActivity activity;
    final Bitmap bitmap;

    AccountInfoActivity$4(final AccountInfoActivity activity, final Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void onSuccess(final String url) {
        // Stored before the finishing check, so the new URI is kept even if the screen is closing.
        activity.account.setUserData("image_uri", url);
        TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_img_upload_success", null);
        if (activity.avatarView != null && !activity.isFinishing()) {
            AvatarExtractor.getInstance();
            final RoundedBitmapDrawable roundedDrawable = AvatarExtractor.toRoundedDrawable(activity, bitmap);
            // If the rounded drawable cannot be built, the avatar goes back to its normal state
            // instead of showing a blank image.
            if (activity.avatarView != null && roundedDrawable != null && !activity.isFinishing()) {
                activity.avatarView.setImageDrawable(roundedDrawable);
                activity.avatarView.setAlpha(1.0f);
                activity.updateAvatarIndicator();
                activity.avatarManager.deleteTempFiles();
                activity.avatarProgress.setVisibility(View.GONE);
                return;
            }
            activity.resetAvatarState();
            return;
        }
        else {
            activity.resetAvatarState();
        }
    }

    @Override
    public final void onFailure(final String error) {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_img_upload_failure", null);
        // No dialog is shown on a finishing activity.
        if (!this.activity.isFinishing()) {
            this.activity.resetAvatarState();
            DialogUtils.showMessageDialog(this.activity, error, false);
        }
    }
}
