// Stand-in for ExoPlayer's DashManifest (ExoPlayer is not served): a DASH manifest's periods.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public final class DashManifest {
    public final boolean dynamic;
    private final List<Period> periods;

    public DashManifest(boolean dynamic, List<Period> periods) {
        this.dynamic = dynamic;
        this.periods = periods;
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
