package com.lannetra.sdk.services

import android.os.Handler
import com.video.mobile.vrm.redux.http.HttpService
import com.g.a.b.a.c.VastParser
import com.g.a.b.a.c.VrmResponseParser
import com.video.mobile.vrm.redux.state.AdResult
import com.video.mobile.vrm.redux.state.response.VrmResponse

/**
 * Only handler has no default. Any other collaborator, such as the two parsers, can be replaced by
 * passing a different instance.
 */
class Services(
        val handler: Handler,
        val httpService: HttpService = HttpService(),
        val timeService: TimeService = TimeService(),
        val asyncService: AsyncService = AsyncService(),
        val cacheBuster: CacheBuster = CacheBuster(),
        val parseVrmResponse: (String) -> VrmResponse = VrmResponseParser(),
        val parseVrmItem: (String) -> AdResult = VastParser()
)
