// Stand-in for the Lightray SDK (stream delivery through Lightray servers; not served): its versions and the metrics of the streams it carried.
package com.yahoo.mobile.client.android.lightraysdk;

public interface LightraySdk {
    String getClientVersion();

    String getSdkVersion();

    /** The delivery metrics so far, as the SDK reports them. */
    String getMetrics();
}
