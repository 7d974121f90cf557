/*
 * Builds a Retrofit client for a video delivery service with four endpoints: asset info for an
 * asset id, an ad ping fetch and an ad hit post to caller-supplied URLs, and play data fetched
 * with caching disabled. Gson parses responses into untyped Objects, except for the ad hit, whose
 * body is discarded as Void.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class UpLynkApi {

    private static final String TAG = UpLynkApi.class.getSimpleName();

    public interface UpLynkEndpoints {
        /**
         * This absolute URL overrides the base URL; {assetId} is filled from the asset argument,
         * and pbs is sent as a query parameter.
         */
        @GET("http://content.uplynk.com/player/assetinfo/{assetId}.json")
        public Call<Object> getVideoFrame(@Path("assetId") String asset, @Query("pbs") String pbs);
        @GET
        public Call<Object> getAdPing(@Url final String url);
        @POST
        public Call<Void> sendAdHit(@Url final String url);
        @GET
        @Headers({
                "Cache-control: public, max-age=0, no-cache, no-store, must-revalidate",
                "Pragma: no-cache"
        })
        public Call<Object> getPlayData(@Url final String url);
    }

    private UpLynkEndpoints endpoints;
    private long lastFetchTime = -1;

    public UpLynkApi() {
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        final Gson gson = new GsonBuilder().create();
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl("http://www.uplynk.com").addConverterFactory(GsonConverterFactory.create(gson)).client(httpClient.build());
        this.endpoints = retrofitBuilder.build().create(UpLynkEndpoints.class);
    }
}
