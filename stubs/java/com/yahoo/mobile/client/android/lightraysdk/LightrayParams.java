// Stand-in for the Lightray SDK's stream parameters (not served): the SDK, the Lightray server and its query parameters for one stream.
package com.yahoo.mobile.client.android.lightraysdk;

import java.util.Map;

public final class LightrayParams {
    public final LightraySdk sdk;
    public final String server;
    public final Map<String, String> parameters;

    public LightrayParams(LightraySdk sdk, String server, Map<String, String> parameters) {
        this.sdk = sdk;
        this.server = server;
        this.parameters = parameters;
        if (sdk instanceof LightraySdkImpl) {
            ((LightraySdkImpl) sdk).onStreamRouted(server);
        }
    }
}
