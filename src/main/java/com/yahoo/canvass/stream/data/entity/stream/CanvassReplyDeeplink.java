/*
 * Outer Gson target whose "canvassDeepLink" key holds the reply deep-link payload; the getter
 * returns that payload, or null if the key is absent.
 */
package com.yahoo.canvass.stream.data.entity.stream;

import com.google.gson.annotations.SerializedName;

public class CanvassReplyDeeplink {

    @SerializedName(value = "canvassDeepLink")
    private CanvassReplyDeeplinkWrapper canvassReplyDeeplink;

    public CanvassReplyDeeplinkWrapper getCanvassReplyDeeplinks() {
        return canvassReplyDeeplink;
    }
}
