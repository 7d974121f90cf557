package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Applies the configured theme, or Theme_Phoenix_DayNight_Default when none is set.
 */

class ThemedActivity extends AppCompatActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies to the views created there; 0
        // means no theme is configured.
        int theme = SessionCounter.getValue();
        if (theme != 0){
            setTheme(theme);
        } else {
            setTheme(R.style.Theme_Phoenix_DayNight_Default);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the secure flag on the activity unless the app is debuggable.
     */
    @Override
    public void onStart() {
        if (!PhoenixUtils.DebugHelper.isDebuggable(getApplicationContext())) {
            ActivityUtils.setSecureFlag(this);
        }
        super.onStart();
    }


}
