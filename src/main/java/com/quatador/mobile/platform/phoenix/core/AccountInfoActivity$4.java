package com.quatador.mobile.platform.phoenix.core;

import android.graphics.Bitmap;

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
    public final void onSuccess(final String s) {
        final AccountInfoActivity a = this.activity;
        final Bitmap b = this.bitmap;
        // Stored before the finishing check, so the new URI is kept even if the screen is closing.
        a.account.setUserData("image_uri", s);
        TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_img_upload_success", null);
        if (a.avatarView != null && !a.isFinishing()) {
            AvatarExtractor.getInstance();
            final RoundedBitmapDrawable roundedDrawable = AvatarExtractor.toRoundedDrawable(a, b);
            // If the rounded drawable cannot be built, the avatar goes back to its normal state
            // instead of showing a blank image.
            if (a.avatarView != null && roundedDrawable != null && !a.isFinishing()) {
                a.avatarView.setImageDrawable(roundedDrawable);
                a.avatarView.setAlpha(1.0f);
                a.updateAvatarIndicator();
                a.avatarManager.deleteTempFiles();
                // 8 is View.GONE.
                a.avatarProgress.setVisibility(8);
                return;
            }
            a.resetAvatarState();
            return;
        }
        else {
            a.resetAvatarState();
        }
    }

    @Override
    public final void onFailure(final String s) {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_img_upload_failure", null);
        // No dialog is shown on a finishing activity.
        if (!this.activity.isFinishing()) {
            this.activity.resetAvatarState();
            DialogUtils.showMessageDialog(this.activity, s, false);
        }
    }
}
