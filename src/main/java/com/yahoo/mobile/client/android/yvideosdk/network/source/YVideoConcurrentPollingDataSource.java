/*
 * Polls the view-count service for a video's concurrent viewer count and passes each result to
 * onNext. The constructor builds a Retrofit service on the configured base URL and wraps one query
 * in a Runnable. start posts that Runnable with no delay, each successful response posts it again
 * after REQUERY_DELAY, and stop cancels the running call and removes any pending post. An
 * unsuccessful response or a network failure goes to onError and ends the polling, because only
 * the success branch reschedules.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;
import com.yahoo.mobile.client.share.util.AccountInfoLoadTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class YVideoConcurrentPollingDataSource extends DataSource<Long> {

    /**
     * 15 * 1000 = 15000, the delay passed to postDelayed between a successful response and the
     * next query.
     */
    private static final long REQUERY_DELAY = 15 * 1000;

    private final YViewCountService viewCountService;

    /**
     * Holds the latest call so stop can cancel it; each poll replaces it.
     */
    private Call<YViewCountService.ViewerCounts> concurrentViewers;

    /**
     * Built once and reused for every poll, so removeCallbacks in stop matches the same instance
     * that was posted.
     */
    private final Runnable queryConcurrentViewers;

    public YVideoConcurrentPollingDataSource(String videoId) {
        this(YVideoSdk.getInstance().component(), videoId);
    }

    protected YVideoConcurrentPollingDataSource(YVideoSdkComponent component, final String videoId) {
        String url = component.getFeatureManager().config.getViewCountBaseUrl();
        Gson gson = new Gson();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(SapiOkHttp.getInstance().getClient())
                .build();

        viewCountService = retrofit.create(YViewCountService.class);

        queryConcurrentViewers = new Runnable() {
            @Override
            public void run() {
                // Calling stop first cancels an earlier call still in flight and drops a queued
                // repost, so a second start does not leave two queries running.
                stop();

                concurrentViewers = viewCountService.getConcurrentViewers(videoId);

                concurrentViewers.enqueue(new Callback<YViewCountService.ViewerCounts>() {
                    @Override
                    public void onResponse(final Call<YViewCountService.ViewerCounts> call, final Response<YViewCountService.ViewerCounts> response) {
                        if (!response.isSuccessful()) {
                            onError(new RuntimeException("Unable to query server for: " + videoId));
                        } else {
                            YViewCountService.ViewerCounts viewerCounts = response.body();
                            Long concurrentViewers = viewerCounts.getViewerCount();
                            onNext(concurrentViewers);

                            // Only a successful response schedules the next poll.
                            queryViewCount(REQUERY_DELAY);
                        }
                    }

                    @Override
                    public void onFailure(final Call<YViewCountService.ViewerCounts> call, final Throwable t) {
                        onError(new RuntimeException(t));
                    }
                });
            }
        };
    }

    @Override
    public void start() {
        queryViewCount(0);
    }

    private void queryViewCount(long delay) {
        AccountInfoLoadTask.postDelayed(queryConcurrentViewers, delay);
    }

    @Override
    public void stop() {
        if (concurrentViewers != null) {
            concurrentViewers.cancel();
        }
        // Removing the callbacks also keeps a poll that is already scheduled from running after
        // stop.
        AccountInfoLoadTask.getHandler().removeCallbacks(queryConcurrentViewers);
    }
}
