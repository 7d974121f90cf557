/*
 * Passes View scroll changes on API 23 and up to a ScrollCallback, calling onScrolled on each
 * change whatever the offsets; ScrollTracker.attach installs it for ScrollView targets.
 */
package com.quatador.mobile.ads.sponsoredmoments.scroll;

import android.view.View;

import androidx.annotation.RequiresApi;

@RequiresApi(23)
public final class ViewScrollListener implements View.OnScrollChangeListener {
    private final ScrollTracker.ScrollCallback callback;

    public ViewScrollListener(ScrollTracker.ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        this.callback.onScrolled();
    }
}
