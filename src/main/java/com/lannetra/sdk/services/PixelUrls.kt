package com.lannetra.sdk.services

import com.video.mobile.vrm.redux.state.BaseUrl

/**
 * Joined with exactly one slash, so a base ending in "/" yields "//".
 */
fun BaseUrl.buildTrkUrl(pixel: String) = "$trkUrl/$pixel"
fun BaseUrl.buildAdUrl(pixel: String) = "$adUrl/$pixel"
