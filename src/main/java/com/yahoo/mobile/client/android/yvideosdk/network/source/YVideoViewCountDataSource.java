/*
 * Fetches the total view count for one video in a single request and passes it to onNext. The
 * constructor fixes the video id, device type, region and language, and builds a Retrofit service
 * on the configured base URL. start enqueues one getViewCount call with those values, and stop
 * cancels it. A response that is not successful, or a network failure, is reported through onError
 * as a RuntimeException. Nothing here repeats the request; each start issues one call.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.common.util.LocaleUtil;
import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A custom datasource that queries the server for the view count of a video.
 *
 */
public class YVideoViewCountDataSource extends DataSource<Long> {

    private final YViewCountService viewCountService;

    private final String videoId;

    private final String devType;

    private final String region;

    private final String language;

    /**
     * The call from the latest start; it stays null until start runs, which is why stop checks it
     * first.
     */
    private Call<YViewCountService.ViewCount> video;

    public YVideoViewCountDataSource(String videoId) {
        this(YVideoSdk.getInstance().component(), videoId);
    }

    protected YVideoViewCountDataSource(YVideoSdkComponent component, String videoId) {
        this.videoId = videoId;

        CookieProvider options = component.getYVideoSdkOptions();

        String url = component.getFeatureManager().config.getViewCountBaseUrl();
        // devType and region come from the options, and language from LocaleUtil, once at
        // construction. Every later request reuses these values.
        this.devType = options.appType;
        this.region = options.countryCode;
        this.language = LocaleUtil.getLanguage();

        Gson gson = new Gson();
        // Each data source builds its own Gson and Retrofit instances but uses the OkHttp client
        // from SapiOkHttp.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(SapiOkHttp.getInstance().getClient())
                .build();

        viewCountService = retrofit.create(YViewCountService.class);
    }

    @Override
    public void start() {
        video = viewCountService.getViewCount(videoId, devType, region, language);
        video.enqueue(new Callback<YViewCountService.ViewCount>() {
            @Override
            public void onResponse(final Call<YViewCountService.ViewCount> call, final Response<YViewCountService.ViewCount> response) {
                if (!response.isSuccessful()) {
                    onError(new RuntimeException("Unable to query server"));
                } else {
                    YViewCountService.ViewCount viewcount = response.body();
                    long views = viewcount.getViewCount();

                    onNext(views);
                }
            }

            @Override
            public void onFailure(final Call<YViewCountService.ViewCount> call, final Throwable t) {
                // Wrapping t keeps the original failure as the cause of the RuntimeException.
                onError(new RuntimeException(t));
            }
        });
    }

    @Override
    public void stop() {
        // Cancels only the call from the most recent start; if start was never called, stop does
        // nothing.
        if (video != null) {
            video.cancel();
        }
    }
}
