/*
 * Shows the signed-in account's name, email and avatar above a list of menu entries, and lets the
 * user replace the avatar. onCreate looks up the account by the user name extra, wires the views
 * and builds the AvatarListener. onStart looks the account up again, shows a progress dialog and
 * starts FetchGroupsTask. Its result reaches GroupsListener, which fills the adapter and then
 * fetches the profile so that ProfileRefreshCallback can redraw the header. An avatar change goes
 * from the chooser dialog to the camera or document picker, then an optional crop activity, then
 * AvatarLoadTask and AvatarUploadTask, and AvatarUploadCallback stores the returned url as
 * image_uri. Tapping an entry opens MemberCenterActivity, behind a device credential prompt for
 * ENHANCED entries on a secure device.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Renders listing of account options along with an account image upload */
public class AccountInfoActivity extends ThemedActivity implements AccountInfoAdapter.OnItemClickListener {

    /**
     * onStart reads this again on every start, and the nested callbacks read it directly, so it
     * must be non-null before any fetch or upload starts.
     */
    AccountCredentials account;
    /**
     * Key used for every AccountManager2 lookup, taken from the intent extra in onCreate.
     */
    @VisibleForTesting String userName;
    /**
     * Created lazily in onStart and reused on later starts; dismissed when groups load or fail and
     * in onStop.
     */
    Dialog progressDialog;

    /**
     * Stays null when onCreate returns early for a missing account. GroupsListener replaces its
     * items list wholesale.
     */
    AccountInfoAdapter adapter;
    /**
     * Holds the cache dir, crop file, avatarUri and maxSize that the pick, crop and decode steps
     * share.
     */
    AvatarManager avatarManager;

    ImageView avatarView;
    ImageView changeAvatarIndicator;
    ProgressBar avatarProgress;
    Toolbar toolbar;
    TextView nameView;
    TextView emailView;
    /**
     * Assigned at the end of onCreate, so it is still null after an early return; every caller
     * checks for null first.
     */
    AvatarManager.AvatarListener avatarListener;
    /**
     * Uri of the last tapped entry. It is saved across recreation so the device credential result
     * (456) can still open it.
     */
    String itemUri;

    /**
     * Replaced on each decodeAvatar call.
     */
    AvatarManager.AvatarLoadTask avatarLoadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info_activity);

        userName = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_account_user_name");
        account = (AccountCredentials)
                AccountManager2.getInstance(this).getAccount(userName);
        nameView = findViewById(R.id.account_info_name);
        emailView = findViewById(R.id.account_info_email);
        // An early return here leaves toolbar, adapter, avatarManager and avatarListener null;
        // onStart then repeats the lookup and finishes the activity.
        if (account == null) {
            DialogUtils.showMessageDialog(this, "Invalid Account. Cannot populate the account info", true);
            return;
        }
        toolbar = findViewById(R.id.phoenix_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow finishes this screen instead of navigating to a parent.
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        avatarManager = new AvatarManager(this);
        avatarView = findViewById(R.id.account_img_avatar);
        avatarView.setContentDescription(getString(R.string.phoenix_accessibility_img_avatar));
        // A stored image_uri is shown first. A new upload replaces it in AvatarUploadCallback.
        String imageUri = account.getUserData("image_uri");
        if (!SharedStringUtils.isEmpty(imageUri)) {
            ImageLoader.load(HttpClient.getInstance(this).client, this, imageUri, avatarView);
        }

        changeAvatarIndicator = findViewById(R.id.account_change_avatar_indicator);
        avatarView.setOnClickListener(this::showAvatarChooser);
        RecyclerView entryList = findViewById(R.id.account_info_items_list);
        entryList.setLayoutManager(new LinearLayoutManager(entryList.getContext()));
        adapter = new AccountInfoAdapter(this);
        entryList.setAdapter(adapter);

        avatarProgress = findViewById(R.id.account_change_avatar_progress);
        // Shown only when the account has a session enabled and is signed in.
        updateAvatarIndicator();

        // Both cancel paths send the same telemetry event and undo the dimming from onPrepare.
        avatarListener = new AvatarManager.AvatarListener() {
            @Override
            public final void onLoaded(Bitmap avatarBitmap) { // avatar loaded successfully
                // The decoded bitmap is uploaded with the identity access token. The callback
                // keeps the same bitmap so it can display it without downloading the returned url.
                AvatarUploadTask uploadTask = new AvatarUploadTask(avatarBitmap);
                AvatarUploadCallback callback = new AvatarUploadCallback(AccountInfoActivity.this, avatarBitmap);
                uploadTask.execute(AccountInfoActivity.this.getApplicationContext(), account.getUserData("identity_access_token"), callback);
            }

            @Override
            public final void onLoadFailed() {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_img_upload_cancelled", null);
                resetAvatarState();
            }

            @Override
            public final void onCancel() {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_img_upload_cancelled", null);
                resetAvatarState();
            }

            @Override
            public final void onPrepare() { // loading
                // Updating change avatar indicator
                avatarView.setAlpha(0.3f);
                changeAvatarIndicator.setVisibility(View.INVISIBLE);
            }
        };

        TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_info_shown", null);
    }

    private void onNavigateUp(View view) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start so that a removal or sign-out made elsewhere is noticed before
        // anything is fetched.
        account = (AccountCredentials) AccountManager2.getInstance(this).getAccount(userName);

        if (account == null) {
            finish();
            return;
        }
        if (!account.isSignedIn()) {
            // invalid refresh token, user will have to re-authenticate
            showInvalidTokenDialog(account.getUserData("username"));
            return;
        }
        // The header is filled from stored data first; ProfileRefreshCallback refreshes it after
        // the profile fetch.
        updateAccountInfo();

        // Do not show dialogs once the activity is finishing
        if (!isFinishing()) {
            // Touching outside does not close the dialog, so it stays up until the groups load, an
            // error arrives or onStop runs.
            if (progressDialog == null) {
                progressDialog = DialogHelper.createProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        // GroupsListener receives the result. The adapter is cleared in onStop, so the
        // list is fetched again on every start.
        new FetchGroupsTask(new GroupsListener(this)).execute(this, account.getUserData("username"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onRestoreInstanceState.
        outState.putString("accountInfoItemUri", itemUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        itemUri = savedInstanceState.getString("accountInfoItemUri");
    }

    @Override
    public void onStop() {
        super.onStop();
        // adapter is null when onCreate stopped early for a missing account.
        if (adapter != null) {
            adapter.clearItems();
        }
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera and gallery results share one path: dim the avatar, read the result
                // uri, then try to crop.
                case 123: // camera
                case 345: // gallery
                    // Dim the avatar while the new image is processed
                    if (avatarListener != null) {
                        avatarListener.onPrepare();
                    }
                    Uri resultUri = avatarManager.getResultUri(data);
                    // With no uri the toast is shown and the dimming undone, and the break skips
                    // showing the spinner.
                    if (SharedStringUtils.isEmpty(resultUri)) {
                        Toast.makeText(AccountInfoActivity.this,
                                getString(R.string.phoenix_change_user_avatar_error),
                                Toast.LENGTH_LONG).show();
                        resetAvatarState();
                        break;
                    } else {
                        // ask the system cropper for a square image
                        avatarManager.cropFile = new File(avatarManager.cacheDir,
                                "tmp_crop_avatar_" + System.currentTimeMillis() + ".jpg");
                        // The file name is made unique with the current time in milliseconds, so
                        // each attempt writes its own crop file in the cache dir.
                        Uri cropUri = avatarManager.getUriForFile(this, avatarManager.cropFile);
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(resultUri, "image/*");
                        AvatarManager.attachOutputUri(cropIntent, cropUri);
                        cropIntent.putExtra("crop", "true");
                        cropIntent.putExtra("return-data", false);
                        cropIntent.putExtra("scale", true);
                        cropIntent.putExtra("scaleUpIfNeeded", true);
                        // aspectX and aspectY of 1 ask the cropper for a square image.
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        // When no app handles the crop action, or the activity is finishing, the
                        // picked image is decoded directly with thumbnailOnly false.
                        if (cropIntent.resolveActivity(getPackageManager()) != null && !isFinishing()) {
                            startActivityForResult(cropIntent, 567);
                        } else {
                            decodeAvatar(data, false);
                        }
                    }
                    // The spinner is shown for both the crop path and the direct decode path.
                    avatarProgress.setVisibility(View.VISIBLE);
                    break;
                case 567: // crop
                    // The cropped result is decoded with thumbnailOnly true, unlike the uncropped
                    // fallbacks.
                    decodeAvatar(data, true);
                    break;
                case 456: // device credential verified
                    // The credential check passed, so the saved entry is opened with clientAuth
                    // "1".
                    openMemberCenter(itemUri, "1");
                    break;
                default:
                    avatarProgress.setVisibility(View.GONE);
                    break;
            }
        } else {
            // A non-OK crop that still returns data falls back to the picked image, decoded with
            // thumbnailOnly false.
            if (requestCode == 567 && data != null) {
                // crop did not complete: decode the picked image
                decodeAvatar(data, false);
            } else {
                // Any other non-OK result, including a refused device credential, hides the
                // spinner and goes through onCancel, which sends the cancel event and resets the
                // avatar.
                avatarProgress.setVisibility(View.GONE);
                if (avatarListener != null) {
                    avatarListener.onCancel();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // 234 is the request code onPickerOption uses for the camera permission. Only a grant
            // launches the camera; a denial or an empty result shows a toast.
            case 234: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera(AccountInfoActivity.this);
                } else {
                    Toast.makeText(this,
                            getString(R.string.phoenix_camera_permission_denied),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Called from onStart before the fetch and again from ProfileRefreshCallback. Each
     * accessibility text is its label string, a space, and the shown value.
     */
    final void updateAccountInfo() {
        String name = ActivityUtils.getDisplayName(account);
        nameView.setText(name);
        nameView.setContentDescription(getString(R.string.phoenix_accessibility_user_name) + " "
                + name);
        emailView.setText(account.getUserData("username"));
        emailView.setContentDescription(getString(
                R.string.phoenix_accessibility_user_id) + " "
                + account.getUserData("username"));
    }

    protected final void dismissProgressDialog() {
        // Does nothing when the dialog was never created, for example when onStop follows an
        // onStart that returned early.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @VisibleForTesting
    final void handleLoadError(int errorCode) {
        switch (errorCode) {
            case -21:
                showInvalidTokenDialog(account.getUserData("username"));
                break;
            case -24:
            case 2300:
                DialogUtils.showMessageDialog(this,
                        getString(R.string.phoenix_no_internet_connection), true);
                break;
            case 2303:
                DialogUtils.showAirplaneModeDialog(this);
                break;
            case 1:
            case 403:
                final String brandKey = account.getUserData("brand");

                // The two arrays pair by index: keys[i] maps to values[i].
                final String[] keys = getResources().getStringArray(R.array.partner_brand_keys);
                final String[] values = getResources().getStringArray(R.array.partner_brand_values);
                final Map<String, String> brandMap = new HashMap<>();
                for (int i = 0; i < keys.length; i++) {
                    brandMap.put(keys[i], values[i]);
                }

                String msg = getString(R.string.phoenix_account_info_not_available_message_default);
                // For example, if the account's brand equals the second key, msg is the default
                // text, a space, and the partner text filled with the second value and the app
                // label. An unknown or missing brand keeps the default text only.
                if (brandMap.containsKey(brandKey)) {
                    msg = getString(R.string.phoenix_account_info_not_available_message_default) + " "
                            + getString(R.string.phoenix_account_info_not_available_message_partner_extra,
                            brandMap.get(brandKey), PhoenixUtil.getAppLabel(this));
                }
                DialogUtils.showMessageDialog(this, msg, true);
                break;
            default:
                DialogUtils.showMessageDialog(this,
                        getString(R.string.phoenix_try_again_error), true);
        }
    }

    @VisibleForTesting
    private void showInvalidTokenDialog(final String idHint) {
        final Dialog dialog = new Dialog(this);
        DialogHelper.showTwoButtonDialog(dialog,
                getString(R.string.phoenix_unable_to_load_account_info),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                v -> {
                    dialog.dismiss();

                    // prompt user to re-sign in
                    AuthIntents.LoginBuilder builder = new AuthIntents.LoginBuilder();
                    builder.loginHint = idHint;
                    // launch login flow and sign back in.
                    Intent loginIntent = builder.buildIntent(AccountInfoActivity.this);
                    loginIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "AccountInfoActivity");
                    startActivity(loginIntent);
                    finish();
                },
                getString(R.string.phoenix_cancel),
                v -> {
                    dialog.dismiss();
                    finish();
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // While finishing, the dialog is never shown.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public final void onItemClick(String styleType, String uri) {
        // Stored before any branch so the 456 result can open the entry after recreation.
        itemUri = uri;
        final Map<String, Object> params = new HashMap<>();
        params.put("p_path", itemUri);
        TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_section_launched", params);
        // clientAuth is "2" below Lollipop, where no credential prompt is used; for ENHANCED
        // entries it is "0" when the device has no secure lock; for other styles it is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            openMemberCenter(uri, "2");
            return;
        }
        DeviceLockHelper.getInstance();
        if ("ENHANCED".equals(styleType)) {
            if (DeviceLockHelper.isDeviceSecure(this)) {
                // The member center is opened later, in onActivityResult, once the 456 result
                // comes back OK.
                DeviceLockHelper.promptDeviceCredential(this, 456);
                return;
            }
            openMemberCenter(itemUri, "0");
        } else {
            openMemberCenter(itemUri, null);
        }
    }

    @VisibleForTesting
    private void openMemberCenter(String uri, String clientAuth) {
        // clientAuth is passed as an extra alongside href and the account's username, and it may
        // be null.
        Intent intent = new Intent(this, MemberCenterActivity.class);
        intent.putExtra("href", uri);
        intent.putExtra("clientAuth", clientAuth);
        intent.putExtra("userName", account.getUserData("username"));
        startActivity(intent);
    }

    @VisibleForTesting
    private void launchCamera(Context context) {
        // click on "Take photo" item
        Intent intent = avatarManager.createCaptureIntent(context);
        // Capture starts with request code 123 only when an app handles the intent and the
        // activity is not finishing; otherwise a toast is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null && !isFinishing()) {
            startActivityForResult(intent, 123);
        } else {
            Toast.makeText(this,
                    getString(R.string.phoenix_camera_unavailable),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void onPickerOption(DialogInterface dialog, int which) {
        // Index 0 is the first chooser entry (camera), and any other index opens the gallery.
        if (which == 0) { // click on "Take photo" item

            // The permission is requested only on API 23 and above, when
            // ActivityUtils.hasPermission returns true for CAMERA and it is not yet granted. The
            // answer arrives in onRequestPermissionsResult; in every other case the camera
            // launches directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                    && ActivityUtils.hasPermission(AccountInfoActivity.this,
                    Manifest.permission.CAMERA)
                    && ContextCompat.checkSelfPermission(AccountInfoActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AccountInfoActivity.this,
                        new String[] { Manifest.permission.CAMERA },
                        234);
            } else {
                launchCamera(AccountInfoActivity.this);
            }
        } else { // for "Choose from gallery" item
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/*");
            AvatarManager.attachOutputUri(intent, avatarManager.avatarUri);
            // Request code 345 joins the camera path in onActivityResult.
            startActivityForResult(intent, 345);
        }
    }

    private void decodeAvatar(Intent data, final boolean thumbnailOnly) {
        // AvatarLoadTask reports to avatarListener, and its onLoaded starts the upload. The size
        // limit comes from avatarManager.
        avatarLoadTask = new AvatarManager.AvatarLoadTask(avatarListener, thumbnailOnly,
                avatarManager.getResultUri(data), avatarManager.maxSize);
        avatarLoadTask.execute(AccountInfoActivity.this);
    }

    final void resetAvatarState() {
        // Undoes the dimming from onPrepare, removes temp files and restores the spinner and
        // indicator. It is skipped when avatarView is null, because onCreate stopped early, or
        // when the activity is finishing.
        if (avatarView != null && !isFinishing()) {
            avatarView.setAlpha(1.0f);
            avatarManager.deleteTempFiles();
            avatarProgress.setVisibility(View.GONE);
            updateAvatarIndicator();
        }
    }

    public final void updateAvatarIndicator() {
        // onPrepare hides the indicator while a new image is processed; this call brings it back
        // when the account allows a change.
        if (account.isSessionEnabled() && account.isSignedIn()) {
            changeAvatarIndicator.setVisibility(View.VISIBLE);
        } else {
            changeAvatarIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void showAvatarChooser(View view) {
        // Entry order matters: index 0 must stay the camera and index 1 the gallery, to match the
        // which check in onPickerOption.
        final List<String> entries = new ArrayList<>();
        entries.add(getString(R.string.phoenix_user_avatar_editor_open_camera));
        entries.add(getString(R.string.phoenix_user_avatar_editor_open_gallery));
        final ArrayAdapter<String> entriesAdapter = new ArrayAdapter<String>(this,
                R.layout.account_user_avatar_editor_chooser_item, entries);

        final AlertDialog.Builder builder = new AlertDialog.Builder(AccountInfoActivity.this);
        builder.setTitle(null)
                .setOnCancelListener(DialogInterface::cancel)
                .setAdapter(entriesAdapter, (dialog, which) -> onPickerOption(dialog, which));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Refreshes the name and email header after GroupsListener requests a profile fetch.
     */
    static final class ProfileRefreshCallback implements AuthCallback {
        final AccountInfoActivity activity;

        ProfileRefreshCallback(final AccountInfoActivity activity) {
            this.activity = activity;
        }

        private void refreshAccountInfo() {
            this.activity.updateAccountInfo();
        }

        @Override
        public final void onSuccess() {
            // Posted with runOnUiThread because updateAccountInfo writes to views.
            this.activity.runOnUiThread(() -> {
                this.refreshAccountInfo();
            });
        }

        @Override
        public final void onError() {
        }
    }

    /**
     * Receives the group fetch. onAccountsLoaded carries the menu entries, and onLoadError carries
     * an error code for handleLoadError.
     */
    static final class GroupsListener implements AccountsChangeListener {
        final AccountInfoActivity activity;

        GroupsListener(final AccountInfoActivity activity) {
            this.activity = activity;
        }

        /**
         * Replaces the adapter's list instead of adding to it; onStop already emptied it.
         */
        private void showGroups(final List<MenuEntry> list) {
            this.activity.dismissProgressDialog();
            this.activity.adapter.items = list;
            this.activity.adapter.notifyDataSetChanged();
            // refresh the profile, the header updates once done
            this.activity.account.fetchProfile(this.activity, new ProfileRefreshCallback(this.activity));
        }

        @Override
        public final void onAccountsLoaded(final List<MenuEntry> list) {
            // Posted to the UI thread because showGroups touches the dialog and the adapter.
            this.activity.runOnUiThread(() -> {
                this.showGroups(list);
            });
        }

        /**
         * Sends the error event, empties any list still shown, then shows the dialog that
         * handleLoadError picks for the code.
         */
        private void showError(final int errorCode) {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_info_groups_error", null);
            this.activity.dismissProgressDialog();
            this.activity.adapter.clearItems();
            this.activity.handleLoadError(errorCode);
        }

        @Override
        public final void onLoadError(final int errorCode) {
            this.activity.runOnUiThread(() -> {
                this.showError(errorCode);
            });
        }
    }

    /**
     * Receives the result of one upload together with the bitmap that was sent. On success the url
     * is saved as image_uri before any view check, so the next onCreate loads it even if this
     * screen has closed.
     */
    static final class AvatarUploadCallback implements AvatarUploadTask.UploadCallback {
        final AccountInfoActivity activity;
        final Bitmap bitmap;

        AvatarUploadCallback(final AccountInfoActivity activity, final Bitmap bitmap) {
            this.activity = activity;
            this.bitmap = bitmap;
        }

        @Override
        public final void onSuccess(final String url) {
            activity.account.setUserData("image_uri", url);
            TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_img_upload_success", null);
            // The uploaded bitmap is shown as a rounded drawable. If the view is gone, the
            // activity is finishing or rounding returns null, resetAvatarState runs instead.
            if (activity.avatarView != null && !activity.isFinishing()) {
                AvatarExtractor.getInstance();
                final RoundedBitmapDrawable roundedDrawable = AvatarExtractor.toRoundedDrawable(activity, bitmap);
                if (activity.avatarView != null && roundedDrawable != null && !activity.isFinishing()) {
                    // Same clean-up steps as resetAvatarState, with the new drawable left in
                    // place.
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
            // While finishing, nothing is reset and the error text is not shown.
            if (!this.activity.isFinishing()) {
                this.activity.resetAvatarState();
                DialogUtils.showMessageDialog(this.activity, error, false);
            }
        }
    }
}
