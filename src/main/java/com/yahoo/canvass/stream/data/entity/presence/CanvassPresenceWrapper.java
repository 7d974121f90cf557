/*
 * Gson reads the response's "canvassPresence" object into this field; the getter returns null when
 * the key is absent.
 */
package com.yahoo.canvass.stream.data.entity.presence;

import com.google.gson.annotations.SerializedName;

public class CanvassPresenceWrapper {

    @SerializedName("canvassPresence")
    private CanvassPresence canvassPresence;

    public CanvassPresence getCanvassPresence() {
        return canvassPresence;
    }
}
