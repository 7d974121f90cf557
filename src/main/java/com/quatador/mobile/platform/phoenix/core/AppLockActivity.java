/*
 * Blocks the app behind a screen that asks for the device credential. It prompts once on creation
 * and again each time the unlock button is tapped. isWaitingForCredential survives recreation, so
 * a restored activity does not open a second prompt. A successful credential result under request
 * 100 clears the flag that the lifecycle observer sets and closes the screen. If the device has no
 * secure lock, resume closes the screen and back works as normal.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

/**
 * Displays a lock screen to the user that allows them to unlock the app using a device credential.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AppLockActivity extends ThemedActivity {

    private boolean isWaitingForCredential = false;
    private DeviceLockHelper appLockManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the prompt check below sees the restored value.
        if (savedInstanceState != null) {
            isWaitingForCredential = savedInstanceState.getBoolean("is_waiting_for_credential");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.phoenix_app_lock);

        appLockManager = DeviceLockHelper.getInstance();

        CharSequence appName = PhoenixUtil.getAppLabel(this);
        TextView lockTitle = findViewById(R.id.app_lock_title);
        lockTitle.setText(getString(R.string.phoenix_app_lock_message, appName));

        TextView lockDesc = findViewById(R.id.app_lock_desc);
        lockDesc.setText(getString(R.string.phoenix_app_lock_desc, appName));

        findViewById(R.id.app_lock_button).setOnClickListener(this::onUnlockClick);

        // Example: after a rotation the restored flag is true, so no second prompt opens.
        if (DeviceLockHelper.isDeviceSecure(this) && !isWaitingForCredential) {
            isWaitingForCredential = true;
            appLockManager.promptDeviceCredential(this, 100);
        }
    }

    private void onUnlockClick(View v) {
        appLockManager.promptDeviceCredential(this, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_waiting_for_credential", isWaitingForCredential);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so removing the device lock while this screen is up closes it.
        if (!DeviceLockHelper.isDeviceSecure(this)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the device is secure, back only shows a toast and does not leave the lock screen.
        if (DeviceLockHelper.isDeviceSecure(this)) {
            Toast.makeText(this, R.string.phoenix_app_lock_authentication_required, Toast.LENGTH_SHORT).show();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100: {
                // A cancelled or failed prompt leaves the screen and the flag unchanged; the user
                // can retry with the button.
                if (resultCode == RESULT_OK) {
                    isWaitingForCredential = false;
                    DeviceLockHelper.getInstance().setAccountManagerFlag(getApplicationContext(), false);
                    finish();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
