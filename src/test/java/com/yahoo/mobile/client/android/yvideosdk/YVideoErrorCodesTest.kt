package com.yahoo.mobile.client.android.yvideosdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class YVideoErrorCodesTest {

    private val codes = YVideoErrorCodes(RuntimeEnvironment.getApplication())

    @Test
    fun statusCodesTellGeoRestrictionRetriesAndTheMessageShown() {
        assertTrue(codes.isGeoRestricted("202"))
        assertTrue(codes.isRetryable("202"))
        assertFalse(codes.isRetryable("203"))
        assertFalse(codes.isGeoRestricted(null))
        assertEquals("This video is not available in your location.", codes.getDisplayString("201"))
        assertEquals("Check your connection and try again.", codes.getDisplayString("-4"))
        assertEquals("Sorry, this video can't be played right now.", codes.getDisplayString("203"))
        assertEquals("SS-501-203", ErrorCodeUtils.createErrorCode("S", "S", "501", "203"))
    }
}
