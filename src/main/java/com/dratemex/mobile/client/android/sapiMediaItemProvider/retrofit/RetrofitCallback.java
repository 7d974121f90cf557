/*
 * Wraps Retrofit's callback so that subclasses implement response() and failure(). onFailure
 * records whether the call was cancelled, and from then on any later onResponse is logged and
 * dropped instead of reaching response().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.yahoo.mobile.client.share.logging.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {

    private static final String TAG = RetrofitCallback.class.getSimpleName();

    // set when a failure was reported for a cancelled call; later responses are suppressed
    private boolean cancelled;

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (cancelled) {
            Log.error(TAG, "onResponse called after response cancelled");
            return;
        }

        response(call, response);
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // Overwritten on every failure, so a failure from a call that was not cancelled clears the
        // flag again.
        cancelled = call.isCanceled();

        failure(call, t);
    }

    abstract void response(final Call<T> call, final Response<T> response) ;
    abstract void failure(final Call<T> call, final Throwable t) ;
}
