/*
 * Bundles the collaborators that the SDK's middleware draws on. Only the Handler must be supplied;
 * the HTTP client, clock, async runner, cache buster and both response parsers default to new
 * instances, which callers can swap for other implementations.
 */
package com.lannetra.sdk.services

import android.os.Handler
import com.video.player.ads.vast.http.HttpService
import com.g.a.b.a.c.VastParser
import com.g.a.b.a.c.VrmResponseParser
import com.video.player.ads.vast.model.AdResult2
import com.video.player.ads.vast.model.response.VrmResponse

class Services(
        val handler: Handler,
        val httpService: HttpService = HttpService(),
        val timeService: TimeService = TimeService(),
        val asyncService: AsyncService = AsyncService(),
        val cacheBuster: CacheBuster = CacheBuster(),
        val parseVrmResponse: (String) -> VrmResponse = VrmResponseParser(),
        val parseVrmItem: (String) -> AdResult2 = VastParser()
)
