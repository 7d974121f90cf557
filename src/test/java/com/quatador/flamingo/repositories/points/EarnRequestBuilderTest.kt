/*
 * Checks that EarnRequestBuilder puts the query under "query". When given a map name, it also
 * wraps the variables as a JSON object under that name and URL-encodes the result under
 * "variables".
 */
package com.quatador.flamingo.repositories.points

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EarnRequestBuilderTest {

    @Test
    fun variablesAreWrappedUnderTheMapNameAndUrlEncoded() {
        val map = EarnRequestBuilder("q", "input").addVariable("id", "7").toMap()
        assertEquals("q", map["query"])
        // The value is decoded first because it is sent URL-encoded.
        assertEquals("{\"input\":{\"id\":\"7\"}}", URLDecoder.decode(map["variables"], "UTF-8"))
    }

    @Test
    fun withoutMapNameVariablesAreNotSent() {
        assertFalse(EarnRequestBuilder("q").addVariable("id", "7").toMap().containsKey("variables"))
    }
}
