package com.yahoo.canvass.stream.api

import b.a.l
import b.a.u
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper
import com.yahoo.canvass.stream.data.entity.count.CanvassMessagesCount
import com.yahoo.canvass.stream.data.entity.count.CanvassRepliesCount
import com.yahoo.canvass.stream.data.entity.gif.GifStream
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat
import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.mute.BlockedUsersWrapper
import com.yahoo.canvass.stream.data.entity.post.Post
import com.yahoo.canvass.stream.data.entity.post.PostResponse
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponseWrapper
import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper
import com.yahoo.canvass.stream.data.entity.presence.MessageIds
import com.yahoo.canvass.stream.data.entity.sentiment.CanvassSentimentsWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassContextTagsWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessageWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplies
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplink
import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper
import com.yahoo.canvass.stream.data.entity.vote.AbuseVote
import com.yahoo.canvass.stream.data.entity.vote.ClearVote
import com.yahoo.canvass.stream.data.entity.vote.DownVote
import com.yahoo.canvass.stream.data.entity.vote.UpVote

/**
 * Functions required by Canvass SDK to operate the Canvass product
 */
interface CanvassStreamApi {
    /**
     * Every call here returns u except getRepliesCount, which returns l.
     */
    fun getAppConfig(): u<ClientAppConfigWrapper>
    fun getGif(url: String): u<GifStream>
    /**
     * Argument order differs between calls: here sessionLabel comes first, but getMessages and
     * getBlockedUsers take canvassId first. Both are Strings, so a swap still compiles.
     */
    fun getGifStream(sessionLabel: String, canvassId: String): u<GifStream>
    /**
     * offset is a String while limit is an Int.
     */
    fun getMessages(canvassId: String, sessionLabel: String, offset: String, limit: Int): u<CanvassMessages>
    /**
     * This call takes no canvassId or messageId; it is scoped by locale, country, sort order and
     * sessionLabel.
     */
    fun getRepliesCount(locale: String, countryCode: String, sortOrder: String, sessionLabel: String, includeDeleted: Boolean, includeReplies: Boolean): l<CanvassRepliesCount>
    fun getMessagesCount(canvassId: String): u<CanvassMessagesCount>
    fun getContextTags(canvassId: String, limit: Int): u<CanvassContextTagsWrapper>
    fun getReplies(canvassId: String, messageId: String, locale: String, offset: String, limit: Int): u<CanvassReplies>
    fun getReplyDeeplink(canvassId: String, messageId: String, replyId: String, sessionLabel: String): u<CanvassReplyDeeplink>
    fun getSmartLink(url: String): u<SmartLinkResponseWrapper>
    fun getPost(sessionLabel: String, canvassId: String, messageId: String): u<PostResponse>
    fun getMessage(canvassId: String, messageId: String, locale: String): u<CanvassMessageWrapper>
    fun getPresence(sessionLabel: String, canvassId: String, messageIds: MessageIds, locale: String): u<CanvassPresenceWrapper>
    fun createPost(sessionLabel: String, canvassId: String, content: Post): u<PostResponse>
    /**
     * sessionLabel and locale come before canvassId here, unlike in getMessage.
     */
    fun deletePost(sessionLabel: String, locale: String, canvassId: String, messageId: String): u<PostResponse>
    fun getUser(): u<UserResponseWrapper>
    fun getBlockedUsers(canvassId: String, sessionLabel: String): u<BlockedUsersWrapper>
    /**
     * tag is the only nullable parameter in this interface.
     */
    fun searchMessages(canvassId: String, locale: String, countryCode: String, sortOrder: String, limit: Int, query: String, sessionLabel: String, tag : String?): u<CanvassMessages>
    /**
     * Takes only messageId and content, with no sessionLabel or canvassId.
     */
    fun updatePost(messageId: String, content: Post): u<PostResponse>
    /**
     * upVote, clearVote and downVote share the (sessionLabel, message, canvassId) shape;
     * reportAbuse adds a reason.
     */
    fun upVote(sessionLabel: String, message: Message, canvassId: String): u<UpVote>
    fun getSentiments(canvassId: String): u<CanvassSentimentsWrapper>
    fun clearVote(sessionLabel: String, message: Message, canvassId: String): u<ClearVote>
    fun sendHeartbeat(canvassId: String, heartbeat: Heartbeat): u<HeartbeatResponse>
    fun downVote(sessionLabel: String, message: Message, canvassId: String): u<DownVote>
    fun reportAbuse(sessionLabel: String, message: Message, canvassId: String, reason: String): u<AbuseVote>
}
