/*
 * Passes NestedScrollView scroll changes to a ScrollCallback, calling onScrolled on each change
 * and ignoring the offsets; ScrollTracker.attach installs it for NestedScrollView targets.
 */
package com.quatador.mobile.ads.sponsoredmoments.scroll;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

@RequiresApi(23)
public final class NestedScrollListener implements NestedScrollView.OnScrollChangeListener {
    private final ScrollTracker.ScrollCallback callback;

    public NestedScrollListener(ScrollTracker.ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4) {
        this.callback.onScrolled();
    }
}
