/*
 * Declares a component, scoped by VideoContainerScope and obtained from YVideoSdkComponent.plus,
 * that injects fields into an ads controller, a video toolbox and a video controller.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.yahoo.mobile.client.android.yvideosdk.AdsController;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

@VideoContainerScope
public interface VideoContainerComponent {
    void inject(AdsController adsController);

    void inject(YVideoToolbox yVideoToolbox);

    void inject(VideoController videoController);
}
