package com.quatador.flamingo.common

import java.nio.charset.StandardCharsets
import okhttp3.ResponseBody

fun ResponseBody.copyString(): String {
    val source = this.source()
    source?.b(Long.MAX_VALUE)
    // Yields an empty string when any step in the chain returns null.
    return this.source()?.b()?.v()?.a(StandardCharsets.UTF_8) ?: ""
}
