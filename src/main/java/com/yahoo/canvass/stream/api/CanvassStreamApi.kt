/*
 * Declares the network operations the Canvass stream features rely on. The reads cover users, app
 * config, messages, replies, counts, GIFs, sentiments, context tags and presence. The writes cover
 * votes, abuse reports, posts, deletions and heartbeats. Every result arrives through an RxJava
 * Single or Observable wrapping a typed entity, so success and failure both reach the subscriber.
 */
package com.yahoo.canvass.stream.api

import io.reactivex.Observable
import io.reactivex.Single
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
     * Every call here returns Single except getRepliesCount, which polls and returns Observable.
     */
    fun getUser(): Single<UserResponseWrapper>
    fun getAppConfig(): Single<ClientAppConfigWrapper>
    /**
     * A nullable offset with an Int limit is the paging pair shared by getReplies, searchMessages
     * and getMessages.
     */
    fun getReplies(contextId: String, messageId: String, sortBy: String, offset: String?, limit: Int): Single<CanvassReplies>
    /**
     * Beyond paging, searchMessages takes a namespace, a type, and the two tag filters containTags
     * and filterTags, each passed as one String rather than a list.
     */
    fun searchMessages(contextId: String, namespace: String, sortBy: String, offset: String?, limit: Int, type: String,
                       containTags: String, filterTags: String): Single<CanvassMessages>
    /**
     * This takes the reply paging inputs plus the nested and enableUserActivity flags. Its
     * Observable return type allows more than one count to be emitted.
     */
    fun getRepliesCount(contextId: String, replyToMessageId: String, sortBy: String, offset: String?,
                        nested: Boolean, enableUserActivity: Boolean): Observable<CanvassRepliesCount>
    /**
     * upVote, downVote and clearVote share the (contextId, message, replyId) shape; reportAbuse
     * adds a reason. An empty replyId targets the message itself.
     */
    fun upVote(contextId: String, message: Message, replyId: String?): Single<UpVote>
    fun downVote(contextId: String, message: Message, replyId: String?): Single<DownVote>
    /**
     * reportAbuse is the only vote-style call that carries a reason, and all four take a nullable
     * replyId.
     */
    fun reportAbuse(contextId: String, message: Message, replyId: String?, reason: String): Single<AbuseVote>
    fun clearVote(contextId: String, message: Message, replyId: String?): Single<ClearVote>
    /**
     * Deletions address content by namespace and contextId. deleteReply also names the reply under
     * its parent messageId, and both return a PostResponse.
     */
    fun deleteComment(namespace: String, contextId: String, messageId: String): Single<PostResponse>
    fun deleteReply(namespace: String, contextId: String, messageId: String, replyId: String): Single<PostResponse>
    /**
     * createPost and updatePost both send a Post and return PostResponse; updatePost also takes an
     * existing messageId.
     */
    fun createPost(contextId: String, post: Post): Single<PostResponse>
    /**
     * Posts a reply to messageId.
     */
    fun updatePost(contextId: String, messageId: String, post: Post): Single<PostResponse>
    fun getSmartLink(url: String): Single<SmartLinkResponseWrapper>
    fun getMessages(userId: String, sortBy: String, offset: String?, limit: Int): Single<CanvassMessages>
    fun getMessagesCount(userId: String): Single<CanvassMessagesCount>
    /**
     * The request carries both the user and a blockedUserId.
     */
    fun getBlockedUsers(userId: String, blockedUserId: String): Single<BlockedUsersWrapper>
    fun getSentiments(query: String): Single<CanvassSentimentsWrapper>
    fun getGif(offset: String?): Single<GifStream>
    /**
     * Two GIF reads share GifStream and a nullable offset; getGifStream adds a searchTerm.
     */
    fun getGifStream(searchTerm: String, offset: String?): Single<GifStream>
    fun getMessage(namespace: String, contextId: String, messageId: String): Single<CanvassMessageWrapper>
    fun getReplyDeeplink(namespace: String, contextId: String, messageId: String, replyId: String): Single<CanvassReplyDeeplink>
    /**
     * The heartbeat is keyed by contextId alone, with its payload carried in the Heartbeat entity.
     */
    fun sendHeartbeat(contextId: String, heartbeat: Heartbeat): Single<HeartbeatResponse>
    fun getContextTags(contextId: String, limit: Int): Single<CanvassContextTagsWrapper>
    /**
     * Message ids go in as one MessageIds entity, alongside namespace, contextId and a containTags
     * string.
     */
    fun getPresence(namespace: String, contextId: String, messageIds: MessageIds, containTags: String): Single<CanvassPresenceWrapper>
}
