package com.quatador.doubleplay.ui.common.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The stream cards and the article header show titles through StringEscaper: entities become characters. */
class StringEscaperTest {

    @Test
    fun namedAndNumericEntitiesOfATitleAreShownAsCharacters() {
        assertEquals("Tom & Jerry's café — “live” ☃",
                StringEscaper.escape("Tom &amp; Jerry&#39;s caf&eacute; &mdash; &ldquo;live&rdquo; &#x2603;"))
        // text without entities, and a bare ampersand, stay as they are
        assertEquals("AT&T < 5 & more;", StringEscaper.escape("AT&T &lt; 5 & more;"))
    }
}
