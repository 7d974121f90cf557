/*
 * Describes two Retrofit GET calls whose full URL comes from the @Url argument, and every entry of
 * the header map is sent as a request header. Retrofit builds the implementation, and each
 * returned Call can run once, either synchronously or queued.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * The SAPI video-metadata endpoints; each request passes its full URL.
 */
public interface SapiMediaItemService {
    @GET
    Call<SapiMediaItemResponse> getMediaItems(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<RecommendedMediaItemResponse> getRecommendedMediaItems(@HeaderMap Map<String, String> headers, @Url String url);
}
