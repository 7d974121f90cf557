/*
 * Declares the Retrofit endpoints of the comment service: app config, posting and deleting
 * messages and replies, votes, blocking, counts, paged streams, deep links, user profile, smart
 * links, GIFs and presence. Retrofit builds each request URL from the annotation path, the @Path
 * segments and the @Query values. Each method returns an RxJava2 Single that emits the body
 * decoded by the converters set in ApiClientFactory.createApi. Every method takes non-null region
 * and lang values that are sent as query parameters.
 */
package com.yahoo.canvass.stream.data.service

import io.reactivex.Single
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper
import com.yahoo.canvass.stream.data.entity.count.CanvassMessagesCount
import com.yahoo.canvass.stream.data.entity.count.CanvassRepliesCount
import com.yahoo.canvass.stream.data.entity.gif.GifStream
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat
import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse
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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("TooManyFunctions")
interface CanvassApi {

  companion object {
    const val PARAM_NAMESPACE = "namespace"
    const val PARAM_CONTEXT_ID = "contextId"
    const val PARAM_USER_ID = "userId"
    const val PARAM_BLOCKED_USER_ID = "blockedUserId"
    const val PARAM_MESSAGE_ID = "messageId"
    const val PARAM_REPLY_ID = "replyId"
    const val PARAM_REGION = "region"
    const val PARAM_LANG = "lang"
    const val PARAM_SORT_BY = "sortBy"
    const val PARAM_INDEX = "index"
    const val PARAM_COUNT = "count"
    const val PARAM_EXCLUDE_CURRENT_USER = "excludeCurrentUser"
    const val PARAM_USER_ACTIVITY = "userActivity"
    const val PARAM_ABUSE_REASON = "abuseReason"
    const val PARAM_TYPE = "type"
    const val PARAM_MESSAGE_IDS = "messageIds"
    const val PARAM_CONTAIN_TAGS = "containTags"
    const val PARAM_FILTER_TAGS = "filterTags"
    const val PARAM_QUERY = "query"
    const val PARAM_URL = "url"
    const val PARAM_OFFSET = "offset"
    const val PARAM_SEARCH_TERM = "searchTerm"
  }

  /**
   * Has no path values, only region and lang. getClientAppConfig("US", "en-US") requests
   * /api/canvass/v1/config?region=US&lang=en-US.
   */
  @GET("/api/canvass/v1/config")
  fun getClientAppConfig(@Query(PARAM_REGION) region: String,
                         @Query(PARAM_LANG) lang: String): Single<ClientAppConfigWrapper>

  @POST("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages")
  fun postMessage(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Body post: Post,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<PostResponse>

  @POST("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies")
  fun postReply(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String?,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Body post: Post,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<PostResponse>

  /**
   * With encoded = true the query value is appended without percent-encoding, so the caller passes
   * already encoded text. The Any result leaves Gson to produce untyped maps, lists, strings,
   * numbers and booleans.
   */
  @GET("/api/canvass/v1/trends/tags/search")
  fun getTrendingTags(
      @Query(PARAM_QUERY, encoded = true) domain: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<Any>

  /**
   * Same query rules as getTrendingTags, but the body is decoded into CanvassSentimentsWrapper.
   */
  @GET("/api/canvass/v1/sentiments/search")
  fun getCanvassSentiments(
      @Query(PARAM_QUERY, encoded = true) domain: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<CanvassSentimentsWrapper>

  /**
   * Message votes use PUT to set a vote and DELETE on .../vote/clear to remove it. No body is
   * sent; path segments alone identify the message.
   */
  @PUT("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/vote/up")
  fun upVoteOnComment(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<UpVote>

  @PUT("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/vote/down")
  fun downVoteOnComment(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<DownVote>

  /**
   * abuseReason is an ordinary query value that Retrofit percent-encodes, so text with spaces or
   * symbols needs no prior encoding.
   */
  @PUT("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/vote/abuse")
  fun abuseVoteOnComment(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Query(PARAM_ABUSE_REASON) abuseReason: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<AbuseVote>

  @DELETE("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/vote/clear")
  fun clearVoteOnComment(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<ClearVote>

  /**
   * Reply votes extend the message vote path with /replies/{replyId}. A null replyIdentifier makes
   * Retrofit throw while building the request.
   */
  @PUT("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies/{$PARAM_REPLY_ID}/vote/up")
  fun upVoteOnReply(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Path(PARAM_REPLY_ID) replyIdentifier: String?,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<UpVote>

  @PUT("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies/{$PARAM_REPLY_ID}/vote/down")
  fun downVoteOnReply(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Path(PARAM_REPLY_ID) replyIdentifier: String?,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<DownVote>

  @PUT("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies/{$PARAM_REPLY_ID}/vote/abuse")
  fun abuseVoteOnReply(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Path(PARAM_REPLY_ID) replyIdentifier: String?,
      @Query(PARAM_ABUSE_REASON) abuseReason: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<AbuseVote>

  /**
   * Deleting a message, like deleting a reply, decodes into PostResponse, the same type posting
   * returns.
   */
  @DELETE("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}")
  fun deleteComment(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<PostResponse>

  /**
   * Keyed by the acting user and the blocked user in the path, with no namespace or context.
   */
  @POST("/api/canvass/v1/users/{$PARAM_USER_ID}/blockedusers/{$PARAM_BLOCKED_USER_ID}")
  fun blockNewUser(
      @Path(PARAM_USER_ID) userIdentifier: String,
      @Path(PARAM_BLOCKED_USER_ID) blockedUserIdentifier: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<BlockedUsersWrapper>

  @DELETE("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies/{$PARAM_REPLY_ID}/vote/clear")
  fun clearVoteOnReply(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Path(PARAM_REPLY_ID) replyIdentifier: String?,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<ClearVote>

  /**
   * Here replyIdentifier is non-null, unlike the reply vote methods, so Kotlin callers cannot pass
   * null.
   */
  @DELETE("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies/{$PARAM_REPLY_ID}")
  fun deleteReply(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Path(PARAM_REPLY_ID) replyIdentifier: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<PostResponse>

  /**
   * Only the user id appears in the path.
   */
  @GET("/api/canvass/v1/users/{$PARAM_USER_ID}/messages/count")
  fun getUserMessageCount(
      @Path(PARAM_USER_ID) userId: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<CanvassMessagesCount>

  /**
   * Shares its URL with getTotalMessageCount and adds index, excludeCurrentUser and userActivity.
   * A null index is left out, because Retrofit skips null query values. Booleans are sent as
   * "true" or "false".
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/count")
  fun getNewMessageCount(
      @Path(PARAM_CONTEXT_ID) contextId: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Query(PARAM_SORT_BY) sortBy: String,
      @Query(PARAM_INDEX) index: String?,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String,
      @Query(PARAM_EXCLUDE_CURRENT_USER) excludeCurrentUser: Boolean,
      @Query(PARAM_USER_ACTIVITY) userActivity: Boolean,
      @Query(PARAM_CONTAIN_TAGS) containTags: String,
      @Query(PARAM_FILTER_TAGS) filterTags: String): Single<CanvassMessagesCount>

  /**
   * Reply-level form of getNewMessageCount without the tag filters. namespace must still be
   * non-null at call time, since Retrofit rejects null path values.
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies/count")
  fun getNewRepliesCount(
      @Path(PARAM_CONTEXT_ID) contextId: String,
      @Path(PARAM_NAMESPACE) namespace: String?,
      @Path(PARAM_MESSAGE_ID) messageId: String,
      @Query(PARAM_SORT_BY) sortBy: String,
      @Query(PARAM_INDEX) index: String?,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String,
      @Query(PARAM_EXCLUDE_CURRENT_USER) excludeCurrentUser: Boolean,
      @Query(PARAM_USER_ACTIVITY) userActivity: Boolean): Single<CanvassRepliesCount>

  /**
   * Same endpoint as getNewMessageCount, but only sortBy, region, lang and the two tag values are
   * sent.
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/count")
  fun getTotalMessageCount(
      @Path(PARAM_CONTEXT_ID) contextId: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Query(PARAM_SORT_BY) sortBy: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String,
      @Query(PARAM_CONTAIN_TAGS) containTags: String,
      @Query(PARAM_FILTER_TAGS) filterTags: String): Single<CanvassMessagesCount>

  /**
   * count is sent as decimal text, so 5 gives count=5.
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/tags")
  fun getTagsForContext(
      @Path(PARAM_CONTEXT_ID) contextId: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Query(PARAM_COUNT) count: Int,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<CanvassContextTagsWrapper>

  /**
   * A null index is omitted from the query, and count is sent as decimal text. This variant also
   * carries containTags and filterTags.
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messageswithreplies")
  fun getStreamWithRepliesByContext(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Query(PARAM_SORT_BY) sortBy: String,
      @Query(PARAM_INDEX) index: String?,
      @Query(PARAM_COUNT) count: Int,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String,
      @Query(PARAM_TYPE) type: String,
      @Query(PARAM_USER_ACTIVITY) userActivity: Boolean,
      @Query(PARAM_CONTAIN_TAGS) containTags: String,
      @Query(PARAM_FILTER_TAGS) filterTags: String): Single<CanvassMessages>

  /**
   * Same query set as getStreamWithRepliesByContext without the two tag values, on .../messages
   * instead of .../messageswithreplies.
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages")
  fun getStreamByContext(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String,
      @Query(PARAM_SORT_BY) sortBy: String,
      @Query(PARAM_INDEX) index: String?,
      @Query(PARAM_COUNT) count: Int,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String,
      @Query(PARAM_TYPE) type: String,
      @Query(PARAM_USER_ACTIVITY) userActivity: Boolean): Single<CanvassMessages>

  /**
   * Having no leading slash, this path is resolved against the base URL's path rather than the
   * host root. The base URLs in ApiClientFactory end in "/" with no further path, so both forms
   * give the same URL.
   */
  @GET("api/canvass/v1/users/{$PARAM_USER_ID}/messages")
  fun getUserMessages(
      @Path(PARAM_USER_ID) id: String,
      @Query(PARAM_SORT_BY) sortBy: String,
      @Query(PARAM_INDEX) index: String?,
      @Query(PARAM_COUNT) count: Int,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<CanvassMessages>

  /**
   * A null index is dropped from the query, but a null namespace makes Retrofit throw, because
   * path values cannot be null.
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies")
  fun getRepliesForAMessage(
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_NAMESPACE) namespace: String?,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Query(PARAM_SORT_BY) sortBy: String,
      @Query(PARAM_INDEX) index: String?,
      @Query(PARAM_COUNT) count: Int,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<CanvassReplies>

  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}")
  fun getMessageDeeplinkResponse(
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<CanvassMessageWrapper>

  /**
   * Reaches one reply through the .../deeplink sub-path, while getMessageDeeplinkResponse uses the
   * plain message path.
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/messages/{$PARAM_MESSAGE_ID}/replies/{$PARAM_REPLY_ID}/deeplink")
  fun getReplyDeeplinkResponse(
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Path(PARAM_MESSAGE_ID) messageIdentifier: String,
      @Path(PARAM_REPLY_ID) replyIdentifier: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<CanvassReplyDeeplink>

  /**
   * No user is named in the URL. CookieInterceptor answers this path with a local 401 response
   * when no cookie is available.
   */
  @GET("/api/canvass/v1/userprofile/me")
  fun getLoggedInUserDetails(
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<UserResponseWrapper>

  /**
   * url is an ordinary query value, so Retrofit percent-encodes characters such as & and = inside
   * it, and it stays one parameter.
   */
  @GET("/api/canvass/v1/smartlink")
  fun getSmartLink(
      @Query(PARAM_URL) url: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String): Single<SmartLinkResponseWrapper>

  /**
   * offset is optional; null leaves it out of the query.
   */
  @GET("/api/canvass/v1/tumblr/gif/popular")
  fun getPopularGifsFromTumblr(
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String,
      @Query(PARAM_OFFSET) offset: String?): Single<GifStream>

  /**
   * searchTerm is percent-encoded as a path segment, including any "/", so it stays within that
   * single segment.
   */
  @GET("/api/canvass/v1/tumblr/gif/search/{$PARAM_SEARCH_TERM}")
  fun searchGifsFromTumblr(
      @Path(PARAM_SEARCH_TERM) searchTerm: String,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String,
      @Query(PARAM_OFFSET) offset: String?): Single<GifStream>

  /**
   * The Heartbeat body is serialized with Gson and posted under the namespace and context.
   */
  @POST("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/heartbeat")
  fun createHeartbeat(
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Body heartbeat: Heartbeat,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String) : Single<HeartbeatResponse>

  /**
   * Neither the scalars nor the Gson factory supplies a string converter, so the messageIds query
   * text is whatever MessageIds.toString() returns. tags is sent under the containTags name.
   */
  @GET("/api/canvass/v1/ns/{$PARAM_NAMESPACE}/contexts/{$PARAM_CONTEXT_ID}/presence")
  fun getCanvassPresence(
      @Path(PARAM_NAMESPACE) namespace: String,
      @Path(PARAM_CONTEXT_ID) contextIdentifier: String,
      @Query(PARAM_MESSAGE_IDS) messageIds: MessageIds,
      @Query(PARAM_REGION) region: String,
      @Query(PARAM_LANG) lang: String,
      @Query(PARAM_CONTAIN_TAGS) tags: String) : Single<CanvassPresenceWrapper>
}
