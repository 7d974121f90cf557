/*
 * Implements CanvassStreamApi as a thin layer over canvassApi: each method forwards its arguments
 * to one endpoint and adds CanvassConfig.countryCode and CanvassConfig.locale, plus sessionLabel
 * or appKey where that endpoint takes them. Calls return the endpoint's Single unchanged, so
 * requests run only when a caller subscribes. The vote and abuse methods pick the comment endpoint
 * or the reply endpoint depending on whether replyId is null or empty. getRepliesCount is the only
 * method that uses providedThreadPool and _clientAppConfig; it turns a one-shot count request into
 * a repeating Observable driven by a timer. All three lateinit fields must be assigned before the
 * first method that reads them, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.yahoo.canvass.stream.api

import android.text.TextUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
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
import com.yahoo.canvass.stream.data.service.CanvassApi
import com.yahoo.canvass.stream.utils.CanvassConfig

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class CanvassRepositoryImpl : CanvassStreamApi {

    /**
     * Every method goes through this client, so it must be set before any call; RepliesPollMapper
     * reads it again on each tick, so a later reassignment affects polls that are already running.
     */
    lateinit var canvassApi: CanvassApi

    /**
     * Read only by getRepliesCount, where it is wrapped in a scheduler that runs the polling
     * timer.
     */
    lateinit var providedThreadPool: Executor

    /**
     * Only pollingIntervalInSeconds is read, once, when getRepliesCount builds its stream;
     * changing this field later does not change the timing of a stream that already exists.
     */
    lateinit var _clientAppConfig: ClientAppConfig

    override fun getUser(): Single<UserResponseWrapper> {
        return canvassApi.getLoggedInUserDetails(CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun getAppConfig(): Single<ClientAppConfigWrapper> {
        return canvassApi.getClientAppConfig(CanvassConfig.countryCode, CanvassConfig.locale)
    }

    /**
     * offset is nullable and is passed through unchanged, so a null reaches the API as is; for the
     * first page callers pass null.
     */
    override fun getReplies(contextId: String, messageId: String, sortBy: String, offset: String?, limit: Int): Single<CanvassReplies> {
        return canvassApi.getRepliesForAMessage(contextId, CanvassConfig.sessionLabel, messageId, sortBy, offset,
                limit, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    /**
     * Unlike getReplies, the locale values come before type and the tag filters, followed by a
     * fixed true flag; keep this order if the CanvassApi signature changes.
     */
    override fun searchMessages(contextId: String, namespace: String, sortBy: String, offset: String?, limit: Int, type: String,
                                containTags: String, filterTags: String): Single<CanvassMessages> {
        return canvassApi.getStreamWithRepliesByContext(contextId, namespace, sortBy, offset, limit, CanvassConfig.countryCode, CanvassConfig.locale,
                type, true, containTags, filterTags)
    }

    // Polls for new reply counts at the configured interval on the provided thread pool.
    override fun getRepliesCount(contextId: String, replyToMessageId: String, sortBy: String, offset: String?,
                                 nested: Boolean, enableUserActivity: Boolean): Observable<CanvassRepliesCount> {
        // Schedulers.from wraps the executor, so each tick, and the request it starts, begins on
        // one of the pool's threads rather than on Rx's computation scheduler.
        val scheduler = Schedulers.from(providedThreadPool)
        // The same value is the initial delay and the period, so nothing is fetched when the
        // caller subscribes. With an interval of 30, the first request fires after 30 seconds and
        // then every 30 seconds until disposal. flatMap merges the inner requests, so a slow
        // response may overlap the next tick and results can arrive out of order. An error from
        // any request ends the whole polling stream.
        return Observable.interval(_clientAppConfig.pollingIntervalInSeconds.toLong(),
                _clientAppConfig.pollingIntervalInSeconds.toLong(), TimeUnit.SECONDS, scheduler)
                .flatMap (RepliesPollMapper(this, contextId, replyToMessageId, sortBy, offset, nested, enableUserActivity))
    }

    // Fetches the new reply count on each polling tick; the tick value itself is ignored.
    private class RepliesPollMapper(private val repository: CanvassRepositoryImpl, private val contextId: String, private val replyToMessageId: String,
                                    private val sortBy: String, private val offset: String?, private val nested: Boolean, private val enableUserActivity: Boolean) :
            Function<Long, Observable<CanvassRepliesCount>> {
        override fun apply(it: Long): Observable<CanvassRepliesCount> {
            // Builds a new Single on every tick from the fields captured when the stream was
            // built, so every poll sends the same offset and sort. toObservable lets flatMap merge
            // it into the tick stream.
            return repository.canvassApi.getNewRepliesCount(contextId, CanvassConfig.sessionLabel,
                    replyToMessageId, sortBy, offset, CanvassConfig.countryCode, CanvassConfig.locale, nested, enableUserActivity).toObservable()
        }

    }

    // An empty replyId targets the comment itself, otherwise the given reply.
    override fun upVote(contextId: String, message: Message, replyId: String?): Single<UpVote> {
        return if (TextUtils.isEmpty(replyId)) {
            canvassApi.upVoteOnComment(contextId, message.namespace, message.messageId,
                    CanvassConfig.countryCode, CanvassConfig.locale)
        } else {
            canvassApi.upVoteOnReply(contextId, message.namespace, message.messageId, replyId,
                    CanvassConfig.countryCode, CanvassConfig.locale)
        }
    }

    /**
     * As with upVote, TextUtils.isEmpty is true for both null and "", and either value sends the
     * vote to the comment-level endpoint.
     */
    override fun downVote(contextId: String, message: Message, replyId: String?): Single<DownVote> {
        return if (TextUtils.isEmpty(replyId)) {
            canvassApi.downVoteOnComment(contextId, message.namespace, message.messageId,
                    CanvassConfig.countryCode, CanvassConfig.locale)
        } else {
            canvassApi.downVoteOnReply(contextId, message.namespace, message.messageId, replyId,
                    CanvassConfig.countryCode, CanvassConfig.locale)
        }
    }

    /**
     * The reason string is sent to either endpoint unchanged; only the presence of replyId decides
     * which endpoint receives it.
     */
    override fun reportAbuse(contextId: String, message: Message, replyId: String?, reason: String): Single<AbuseVote> {
        return if (TextUtils.isEmpty(replyId)) {
            canvassApi.abuseVoteOnComment(contextId, message.namespace, message.messageId,
                    reason, CanvassConfig.countryCode, CanvassConfig.locale)
        } else {
            canvassApi.abuseVoteOnReply(contextId, message.namespace, message.messageId,
                    replyId, reason, CanvassConfig.countryCode, CanvassConfig.locale)
        }
    }

    /**
     * Uses the same branching as the other vote methods, so a clear request must carry the same
     * replyId as the vote it reverses, or it will target the parent comment instead.
     */
    override fun clearVote(contextId: String, message: Message, replyId: String?): Single<ClearVote> {
        return if (TextUtils.isEmpty(replyId)) {
            canvassApi.clearVoteOnComment(contextId, message.namespace, message.messageId,
                    CanvassConfig.countryCode, CanvassConfig.locale)
        } else {
            canvassApi.clearVoteOnReply(contextId, message.namespace, message.messageId,
                    replyId, CanvassConfig.countryCode, CanvassConfig.locale)
        }
    }

    /**
     * The parameters come in as namespace, contextId, but the API takes contextId first; the order
     * is swapped here, and the same holds for deleteReply.
     */
    override fun deleteComment(namespace: String, contextId: String, messageId: String): Single<PostResponse> {
        return canvassApi.deleteComment(contextId, namespace, messageId, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun deleteReply(namespace: String, contextId: String, messageId: String, replyId: String): Single<PostResponse> {
        return canvassApi.deleteReply(contextId, namespace, messageId, replyId, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    /**
     * New top-level posts carry appKey. updatePost below instead sends sessionLabel and a
     * messageId to postReply.
     */
    override fun createPost(contextId: String, post: Post): Single<PostResponse> {
        return canvassApi.postMessage(contextId, CanvassConfig.appKey, post, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun updatePost(contextId: String, messageId: String, post: Post): Single<PostResponse> {
        return canvassApi.postReply(contextId, CanvassConfig.sessionLabel, messageId, post, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun getSmartLink(url: String): Single<SmartLinkResponseWrapper> {
        return canvassApi.getSmartLink(url, CanvassConfig.countryCode, CanvassConfig.locale)
    }


    override fun getMessages(userId: String, sortBy: String, offset: String?, limit: Int): Single<CanvassMessages> {
        return canvassApi.getUserMessages(userId, sortBy, offset, limit, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun getMessagesCount(userId: String): Single<CanvassMessagesCount> {
        return canvassApi.getUserMessageCount(userId, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun getBlockedUsers(userId: String, blockedUserId: String): Single<BlockedUsersWrapper> {
        return canvassApi.blockNewUser(userId, blockedUserId, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun getSentiments(query: String): Single<CanvassSentimentsWrapper> {
        return canvassApi.getCanvassSentiments(query, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun getGif(offset: String?): Single<GifStream> {
        // offset is passed by name so that it binds to the API's offset parameter whatever its
        // position; a null offset is passed through as well. getGifStream does the same.
        return canvassApi.getPopularGifsFromTumblr(CanvassConfig.countryCode, CanvassConfig.locale, offset = offset)
    }

    override fun getGifStream(searchTerm: String, offset: String?): Single<GifStream> {
        return canvassApi.searchGifsFromTumblr(searchTerm, CanvassConfig.countryCode, CanvassConfig.locale, offset = offset)
    }

    override fun getMessage(namespace: String, contextId: String, messageId: String): Single<CanvassMessageWrapper> {
        return canvassApi.getMessageDeeplinkResponse(namespace, contextId, messageId, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    override fun getReplyDeeplink(namespace: String, contextId: String, messageId: String, replyId: String): Single<CanvassReplyDeeplink> {
        return canvassApi.getReplyDeeplinkResponse(namespace, contextId, messageId, replyId, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    /**
     * Sends the caller's Heartbeat together with appKey for one context; any periodic timing is up
     * to the caller, since this method makes a single request.
     */
    override fun sendHeartbeat(contextId: String, heartbeat: Heartbeat): Single<HeartbeatResponse> {
        return canvassApi.createHeartbeat(CanvassConfig.appKey, contextId, heartbeat, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    /**
     * limit is passed through without checks, so any bounds on it are applied by the caller or the
     * API.
     */
    override fun getContextTags(contextId: String, limit: Int): Single<CanvassContextTagsWrapper> {
        return canvassApi.getTagsForContext(contextId, CanvassConfig.appKey, limit, CanvassConfig.countryCode, CanvassConfig.locale)
    }

    /**
     * The MessageIds object is passed as a single argument, while containTags goes after the
     * locale values, which is a different order from searchMessages.
     */
    override fun getPresence(namespace: String, contextId: String, messageIds: MessageIds, containTags: String): Single<CanvassPresenceWrapper> {
        return canvassApi.getCanvassPresence(namespace, contextId, messageIds, CanvassConfig.countryCode, CanvassConfig.locale, containTags)
    }
}
