package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped Lightray block: the server and its parameters.
 */
public class StreamAlternativeProtocols {
    @SerializedName("server")
    String server;

    @SerializedName("parameters")
    AlternativeProtocolsParameter[] parameters;
}
