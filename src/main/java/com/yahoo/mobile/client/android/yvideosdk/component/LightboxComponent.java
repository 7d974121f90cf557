package com.yahoo.mobile.client.android.yvideosdk.component;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;

/**
 * The lightbox's object graph (one per LightboxActivity), a child of the SDK's component.
 */
@LightboxActivityScope
public interface LightboxComponent {
    void inject(LightboxActivity lightboxActivity);
}
