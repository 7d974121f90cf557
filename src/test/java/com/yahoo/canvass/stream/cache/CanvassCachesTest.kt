/*
 * Checks four pieces of in-memory state the comments stream keeps between screens. These are the
 * params cache handing params to `CanvassConfig`, the reply cache keeping placeholders for deleted
 * replies, the expanded state in `PendingReplyTracker`, and the round trip of a `Message` through
 * a `Parcel`. Messages are built from JSON with Gson, as responses would be.
 */
package com.yahoo.canvass.stream.cache

import android.os.Parcel
import com.google.gson.Gson
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.state.PendingReplyTracker
import com.yahoo.canvass.stream.utils.CanvassConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CanvassCachesTest {

    /**
     * Builds messages from JSON so only the named fields are set.
     */
    private fun message(json: String) = Gson().fromJson(json, Message::class.java)

    @Test
    fun paramsTravelUnderAKeyAndConfigureTheServiceNamespace() {
        val params = CanvassParams.Builder().contextId("ctx9").namespace("yahoo_content").build()
        val cache = CanvassParamsCache()

        // The returned key is the only handle to the stored params. Lookup gives back the same
        // instance, not a copy.
        val key = cache.storeParams(params)
        // Configuring from the cached params sets the id from the context id, and the app key and
        // session label from the namespace.
        CanvassConfig.configure(cache.cache.get(key)!!)

        assertSame(params, cache.cache.get(key))
        assertEquals("ctx9", CanvassConfig.canvassId)
        assertEquals("yahoo_content", CanvassConfig.appKey)
        assertEquals("yahoo_content", CanvassConfig.sessionLabel)
    }

    @Test
    fun onlyRepliesLeaveADeletedPlaceholder() {
        val cache = ReplyCache()
        val reply = message("""{"messageId":"m1","replyId":"r1"}""")
        val topLevel = message("""{"messageId":"m2"}""")

        // Only entries with a reply id become `DeletedReply` placeholders. The top-level message
        // is skipped, so the cache ends with one entry.
        cache.recordDeletedReplies(listOf(reply, topLevel))

        assertTrue(cache.findReply(reply) is ReplyCache.DeletedReply)
        assertNull(cache.findReply(topLevel))
        assertEquals(1, cache.replies.size)
    }

    @Test
    fun expandedStateIsKeptPerMessageAndReply() {
        val reply = message("""{"messageId":"m1","replyId":"r1"}""")
        val sameMessageOtherReply = message("""{"messageId":"m1","replyId":"r2"}""")

        // The tracker is reached without an instance, so its state outlives this test. It is keyed
        // by both message and reply id, so r2 of the same message stays collapsed.
        PendingReplyTracker.setExpanded(reply, true)
        assertTrue(PendingReplyTracker.isExpanded(reply))
        assertFalse(PendingReplyTracker.isExpanded(sameMessageOtherReply))
        // Setting it back to false leaves the shared tracker as it was found.
        PendingReplyTracker.setExpanded(reply, false)
        assertFalse(PendingReplyTracker.isExpanded(reply))
    }

    @Test
    fun aMessageComesBackFromAParcelWithItsRepliesLabelsAndMentions() {
        val original = message("""{"messageId":"m1","userLabels":["staff"],
            "meta":{"createdAt":5,"mentions":[{"guid":"g1","nickname":"bob"}]},
            "replies":[{"messageId":"m1","replyId":"r1"}]}""")
        // Writes the message and then a marker string into one parcel. Reading the marker back
        // afterwards shows the message read exactly the bytes it wrote.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(original, 0)
        parcel.writeString("next")
        // Rewinds to the start before reading. Otherwise reads would begin after the marker.
        parcel.setDataPosition(0)

        // The class loader lets the parcel find the `Message` creator.
        val restored = parcel.readParcelable<Message>(Message::class.java.classLoader)!!

        assertEquals("next", parcel.readString())
        // Returns the parcel to the system pool once both reads are done.
        parcel.recycle()
        assertEquals(listOf("staff"), restored.userLabels)
        assertEquals("r1", restored.replies.single().replyId)
        assertEquals("bob", restored.meta.mentions.single().nickname)
    }
}
