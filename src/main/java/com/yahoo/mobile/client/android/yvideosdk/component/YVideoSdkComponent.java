/*
 * Declares the SDK-wide component that exposes shared services, such as context, networking,
 * casting, pop-out, caching and feature configuration, to the rest of the SDK. Other components
 * reach these objects through its getters: DaggerLightboxComponent calls getPopOutManager,
 * getCastPopoutManager, getFeatureManager, getMediaItemDelegate and getVideoSdk, and fails if any
 * of them returns null. It also creates VideoContainerComponent instances through plus and injects
 * fields into objects built elsewhere.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.player.VideoCache;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public interface YVideoSdkComponent {
    @Nullable
    Object getLightraySdk();

    Context getContext();

    /**
     * Return the connectivity manager
     *
     * @return    ConnectivityManager
     */
    ConnectivityManager getConnectivityManager();

    /**
     * Return the helper object that performs network operations
     *
     * @return             the network helper
     */
    @Deprecated
    SapiService getNetworkHelper();

    /**
     * Return the manager that maintains all the AutoPlayManager instances
     *
     * @return    the registry
     */
    AutoPlayManagerRegistry getAutoPlayManagerRegistry();

    /**
     * Return the configuration options for the VideoSdk
     *
     * @return    the options
     */
    CookieProvider getYVideoSdkOptions();

    /**
     * Return the location provider
     *
     * @return    the provider
     */
    LocationProvider getLocationProvider();

    /**
     * Return the cast manager
     *
     * @return    the manager
     */
    CastManager getCastManager();

    YVideoErrorCodes getYVideoErrorCodes();

    VideoSdkThreadPool getVideoSdkThreadPool();

    PopOutManager getPopOutManager();

    CastPopoutManager getCastPopoutManager();

    YSystemClosedCaptionSupport getClosedCaptionSupport();

    @Nullable
    boolean getIsYCrashManagerAvailable();

    FeatureManager getFeatureManager();

    MediaItemDelegate getMediaItemDelegate();

    /**
     * Return the video cache manager
     *
     * @return            The video cache manager
     */
    VideoCache getVideoCacheManager();

    YVideoAdsUtil getAdsUtil();

    @Deprecated
    YVideoOkHttp getVideoOkHtttp();

    /**
     * Returns a VideoContainerComponent configured by the given module; its inject methods fill in
     * an ads controller, toolbox or video controller.
     */
    VideoContainerComponent plus(VideoContainerModule videoContainerModule);

    /**
     * Fills fields of objects created outside the graph: the auto-play manager and the
     * continuous-play delegate are passed in already constructed.
     */
    void injectInAutoPlayManager(AutoPlayManager<VideoPresentation> autoPlayManager);

    void injectInContinuousPlayPlayDelegate(YVideoContinuousPlayDelegate continuousPlayDelegate);

    /**
     * Read by the lightbox component's video SDK adapter, which rejects a null return.
     */
    YVideoSdk getVideoSdk();
}
