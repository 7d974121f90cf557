package com.quatador.video.sdk.tracking.beacons

import java.net.URLEncoder

/**
 * Paths of the video beacons, relative to the tracking base URL: the gif name and its query, each
 * value URL-encoded and null values left out.
 */
private fun beaconPath(gif: String, vararg params: Pair<String, String?>): String =
    params.filter { it.second != null }
        .joinToString("&") { (key, value) -> "$key=${URLEncoder.encode(value, "UTF-8")}" }
        .let { "trk/$gif?$it" }

/**
 * The video-end beacon: the content was seen (with the player's size) and ended or left.
 */
fun buildEndBeaconPath(
    appId: String, bcid: String, pid: String, vid: String, wd: String, ht: String, vpt: String,
    pt: String, pv: String?, sid: String?, ts: String, r: String, seq: String, vvuid: String?,
    cb: String, bckt: String?, expn: String?, spaceId: String
): String = beaconPath(
    "video-end.gif",
    "app_id" to appId, "bcid" to bcid, "pid" to pid, "vid" to vid, "wd" to wd, "ht" to ht,
    "vpt" to vpt, "pt" to pt, "pv" to pv, "sid" to sid, "ts" to ts, "r" to r, "seq" to seq,
    "vvuid" to vvuid, "cb" to cb, "bckt" to bckt, "expn" to expn, "spaceid" to spaceId
)

/**
 * The video-play beacon: the content started playing.
 */
fun buildPlayBeaconPath(
    appId: String, bcid: String, pid: String, evid: String?, pt: String, pv: String?, sid: String?,
    r: String, seq: String, vvuid: String?, cb: String, bckt: String?, expn: String?, spaceId: String
): String = beaconPath(
    "video-play.gif",
    "app_id" to appId, "bcid" to bcid, "pid" to pid, "evid" to evid, "pt" to pt, "pv" to pv,
    "sid" to sid, "r" to r, "seq" to seq, "vvuid" to vvuid, "cb" to cb, "bckt" to bckt,
    "expn" to expn, "spaceid" to spaceId
)
