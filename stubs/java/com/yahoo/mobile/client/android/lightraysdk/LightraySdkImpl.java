// Stand-in for the Lightray SDK (not served): delivers nothing itself; its metrics count the streams routed through it and their servers.
package com.yahoo.mobile.client.android.lightraysdk;

import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LightraySdkImpl implements LightraySdk {
    private final Set<String> servers = new LinkedHashSet<>();
    private int streamCount;

    private LightraySdkImpl() {
    }

    public static LightraySdkImpl createInstace(Application application) {
        return new LightraySdkImpl();
    }

    synchronized void onStreamRouted(String server) {
        streamCount++;
        servers.add(server);
    }

    @Override
    public String getClientVersion() {
        return "stand-in";
    }

    @Override
    public String getSdkVersion() {
        return "stand-in";
    }

    @Override
    public synchronized String getMetrics() {
        return "streams=" + streamCount + ";servers=" + String.join(",", servers);
    }
}
