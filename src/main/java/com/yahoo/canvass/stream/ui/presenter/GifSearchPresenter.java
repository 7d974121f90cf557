/*
 * Loads pages of GIFs, either trending ones through search or by keyword through searchKeyword,
 * and hands each page to a GifSearchCallback. Both entry points check connectivity and reset
 * paging on a forced reload. Each then sends one request through the injected CanvassStreamApi,
 * using the server's nextOffset as the page cursor and the local offset as a running count of GIFs
 * received. Every reply goes through handleStream, which updates the cursor, logs an analytics
 * event and gives the list to the view. Only the newest request stays subscribed, because each new
 * one clears the CompositeDisposable first.
 */
package com.yahoo.canvass.stream.ui.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.data.entity.gif.Gif;
import com.yahoo.canvass.stream.data.entity.gif.GifResponse;
import com.yahoo.canvass.stream.data.entity.gif.GifStream;
import com.yahoo.canvass.stream.data.service.StreamUiFactory;
import com.yahoo.canvass.stream.api.CanvassStreamApi;
import com.yahoo.canvass.stream.ui.view.widget.GifSearchCallback;
import com.yahoo.canvass.stream.utils.Analytics;
import com.yahoo.canvass.stream.utils.ListUtils;
import com.yahoo.canvass.stream.utils.schedulers.SchedulerTransformers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.quatador.mobile.analytics.AnalyticsConstants;

import java.util.List;
import java.util.Map;

public class GifSearchPresenter {
    /**
     * Set by injection in the constructor and must be non-null before search or searchKeyword
     * runs.
     */
    public CanvassStreamApi repository;
    private GifSearchCallback view;

    private static final String TAG = "a";

    /**
     * Running count of GIFs received since the last forced reload; no further request is sent once
     * it reaches 100.
     */
    private int offset = 0;
    /**
     * Cursor returned by the server; null means either a fresh start after a forced reload or that
     * no further page exists.
     */
    private String nextOffset = null;
    private String keyword;
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private Context context;

    public GifSearchPresenter(@NonNull Context context, @NonNull GifSearchCallback view) {
        this.view = view;
        this.context = context;
        // Injection runs last in the constructor, so repository is set for any search made after
        // construction.
        StreamUiFactory.instance.inject(this);
    }

    /**
     * get and display trending results
     *
     * @param forceReload true to clear the before data
     */
    public final void search(final boolean forceReload) {
        // When view is null this check is skipped and the method continues with the request.
        if (!ListUtils.isNetworkAvailable(context) && view != null) {
            view.showError(R.string.canvass_no_network);
            return;
        }
        // Clearing keyword makes the analytics event in handleStream record no keyword for
        // trending pages.
        keyword = null;
        resetPaging(forceReload);
        // Worked example: a forced reload sets offset to 0 and nextOffset to null, so the request
        // goes out with a null cursor. A later non-forced call with offset 60 and a cursor present
        // fetches the next page. Once offset is 100 or more, or the cursor is null, nothing is
        // requested.
        if ((offset < 100) && (forceReload || nextOffset != null)) {
            // Disposing earlier subscriptions first keeps a late reply to an older request from
            // reaching the view after this one starts.
            subscriptions.clear();
            Disposable disposable = repository.getGif(nextOffset)
                    .compose(SchedulerTransformers.applySingleTransformer())
                    .subscribe(
                            trendingGif -> onNextResult(forceReload, trendingGif),
                            result -> onSearchErrorNext(result));

            subscriptions.add(disposable);
        }
    }

    /**
     * Any failure shows the generic error; the throwable is not examined.
     */
    private void onSearchErrorNext(Throwable throwable) throws Exception {
        view.showError(R.string.canvass_error);
    }

    private void onNextResult(final boolean forceReload, final GifStream stream) throws Exception {
        handleStream(stream, forceReload);
    }

    /**
     * search gif by keyword and display the results
     *
     * @param forceReload true to clear the before data
     * @param keyword     searching keyword
     */
    public final void searchKeyword(final boolean forceReload, final String keyword) {
        if (!ListUtils.isNetworkAvailable(context) && view != null) {
            view.showError(R.string.canvass_no_network);
            return;
        }
        // Stored so the analytics event in handleStream records which term produced the page.
        this.keyword = keyword;
        resetPaging(forceReload);
        if ((offset < 100) && (forceReload || nextOffset != null)) {
            subscriptions.clear();
            Disposable disposable = repository.getGifStream(keyword, nextOffset)
                    .compose(SchedulerTransformers.applySingleTransformer())
                    .subscribe(
                            searchGif -> onSearchResult(forceReload, searchGif),
                            result -> onSearchError(result));

            subscriptions.add(disposable);
        }
    }

    private void onSearchError(Throwable throwable) throws Exception {
        view.showError(R.string.canvass_error);
    }

    private void onSearchResult(final boolean forceReload, final GifStream gifStream) throws Exception {
        handleStream(gifStream, forceReload);
    }

    /**
     * A null response is ignored: the cursor is not updated, no event is logged and the view is
     * not called.
     */
    private void handleStream(@NonNull final GifStream stream,
                              final boolean forceReload) {
        final GifResponse response = stream.getGifResponse();

        if (response != null) {
            // A null offset from the server ends paging, because the next non-forced call will
            // then skip the request.
            nextOffset = response.getOffset();

            // track the loading of the next page
            final Map<String, Object> params = Analytics.buildSectionParams(1,
                    null,
                    "cmmt_gif",
                    "gif search next");
            params.put("keyword", keyword);
            params.put("count", 20);
            params.put("offset", nextOffset);
            // offset has not yet grown by this page. If pages hold 20, then after four pages
            // (offset 80) the fifth is flagged as last, since 80 plus 20 reaches the 100 cap
            // checked before requests.
            params.put("last_page", nextOffset == null || offset >= 80);
            Analytics.trackEvent("canvass_compose_gif_search_next_page", true,
                    AnalyticsConstants.EventTrigger.UNCATEGORIZED, params);

            // display the results
            List<Gif> gifs = response.getGifs();
            if (gifs != null) {
                // The count grows by the real page size, which may differ from the 20 reported in
                // the event.
                offset += gifs.size();
                view.onGifsLoaded(forceReload, gifs);
            } else {
                // The cursor was already advanced above, but offset stays the same and the view
                // shows the GIF error instead of a list.
                view.showError(R.string.canvass_gif_error);
            }
        }
    }

    // clear data only when force reload happen (and reload from the beginning)
    private void resetPaging(final boolean forceReload) {
        // A non-forced call keeps both values, so paging continues from the last cursor.
        offset = (forceReload) ? 0 : offset;
        nextOffset = (forceReload) ? null : nextOffset;
    }
}
