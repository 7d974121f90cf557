/*
 * Builds named tracking events for ad opportunities and ad calls. Each function pairs an event
 * name with a map from short parameter keys to caller values, and `mapOf` keeps the keys in the
 * order they are listed.
 */
@file:JvmName("AdRequestParams")

package com.quatador.ads.params

/**
 * Every argument defaults to null, so callers can pass only what they know. Unset values still
 * appear in the map as keys that hold null; they are not dropped.
 */
fun adOpportunityParams (position: String? = null, network: String? = null, mediaSize: String? = null,
                         taken: String? = null, vrmSdk: String? = null, vrmVer: String? = null, pblobId: String? = null,
                         placementId: String? = null): Pair<String, Map<String, String?>> {

    val params =  mapOf(
            "pos" to position,
            "ntwk" to network,
            "medS" to mediaSize,
            "taken" to taken,
            "vrmsdk" to vrmSdk,
            "vrmver" to vrmVer,
            "pblob_id" to pblobId,
            "plcid" to placementId
    )

    return "ad_oppty" to params
}


fun adCallParams (network: String?, adSystem: String?,
                  mediaSize: String?, position: String?, adSequence: String?,
                  responseCode: String?, vrmSdk: String?, vrmVer: String?, pblobId: String?,
                  placementId: String?): Pair<String, Map<String, String?>> {

    // The media type is fixed to "video/mp4" whatever the inputs are. All other entries hold the
    // arguments unchanged, nulls included.
    val params = mapOf(
            "mtype" to "video/mp4",
            "ntwk" to network,
            "ad_sys" to adSystem,
            "medS" to mediaSize,
            "pos" to position,
            "adSeq" to adSequence,
            "r_code" to responseCode,
            "vrmsdk" to vrmSdk,
            "vrmver" to vrmVer,
            "pblob_id" to pblobId,
            "plcid" to placementId
    )

    return "ad_call" to params
}
