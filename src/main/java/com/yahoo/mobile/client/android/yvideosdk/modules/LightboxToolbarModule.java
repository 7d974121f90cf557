package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

/**
 * The icon controllers of the lightbox toolbar, as registered with the SDK by the app.
 */
public class LightboxToolbarModule {
    private final List<LightboxToolbar.IconController> toolbarControllers;

    public LightboxToolbarModule(List<LightboxToolbar.IconController> toolbarControllers) {
        this.toolbarControllers = toolbarControllers;
    }

    List<LightboxToolbar.IconController> provideToolbarControllers() {
        return toolbarControllers;
    }
}
