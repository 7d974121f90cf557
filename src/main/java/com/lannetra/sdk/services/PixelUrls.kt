/*
 * Appends a slash and a pixel path to BaseUrl's tracking or ad URL.
 */
package com.lannetra.sdk.services

import com.video.player.ads.vast.model.BaseUrl

fun buildTrkUrl(baseUrl: BaseUrl, pixel: String) = "${baseUrl.trkUrl}/$pixel"
fun buildAdUrl(baseUrl: BaseUrl, pixel: String) = "${baseUrl.adUrl}/$pixel"
