package com.quatador.ads.tracking.pixel.params

import java.net.URLEncoder

/**
 * The parameters of one ad tracking pixel, in the order the pixel lists them, as the path that
 * follows the tracking or ad base URL: each value URL-encoded, a null value left empty, joined
 * with "/". For example, ("preroll", null, "a b") gives "preroll//a+b".
 */
object AdParams {
    @JvmStatic
    fun build(vararg values: String?): String =
        values.joinToString("/") { value -> value?.let { URLEncoder.encode(it, "UTF-8") } ?: "" }
}
