/*
 * Runs the comment stream's network requests through CanvassStreamApi and pushes the results to a
 * StreamView held by a weak reference. Each public load, send or vote method builds a request,
 * applies a scheduler transformer and subscribes a pair of private callbacks; those callbacks
 * check isViewAttached before touching the view. Subscriptions are kept in three
 * CompositeDisposables: general requests, polling, and smart link lookups. setParams supplies
 * contextId and tag lists, and parentMessage decides whether replies and posts use the parent's
 * context or the stream's. position and lastPosition carry the message count between presence
 * polls, message loads and successful posts, and drive the new-message indicator.
 */
package com.yahoo.canvass.stream.ui.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.yahoo.canvass.R2;
import com.yahoo.canvass.stream.api.CanvassStreamApi;
import com.yahoo.canvass.stream.params.CanvassParams;
import com.yahoo.canvass.stream.params.ExtraCallbacks;
import com.yahoo.canvass.stream.state.CanvassState;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper;
import com.yahoo.canvass.stream.data.entity.count.CanvassMessagesCount;
import com.yahoo.canvass.stream.data.entity.count.CanvassRepliesCount;
import com.yahoo.canvass.stream.data.entity.count.MessagesCount;
import com.yahoo.canvass.stream.data.entity.gif.Gif;
import com.yahoo.canvass.stream.data.entity.gif.GifWrapper;
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat;
import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.mute.BlockedUsersWrapper;
import com.yahoo.canvass.stream.data.entity.post.Attribution;
import com.yahoo.canvass.stream.data.entity.post.Mention;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.entity.post.PostBodyImage;
import com.yahoo.canvass.stream.data.entity.post.PostDetails;
import com.yahoo.canvass.stream.data.entity.post.PostResponse;
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponse;
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponseWrapper;
import com.yahoo.canvass.stream.data.entity.presence.CanvassPresence;
import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper;
import com.yahoo.canvass.stream.data.entity.presence.MessageIds;
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.data.entity.sentiment.CanvassSentimentsWrapper;
import com.yahoo.canvass.stream.data.entity.stream.CanvassContextTagsWrapper;
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessageWrapper;
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages;
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplies;
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplink;
import com.yahoo.canvass.stream.data.entity.stream.StreamData;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper;
import com.yahoo.canvass.stream.data.entity.vote.AbuseVote;
import com.yahoo.canvass.stream.data.entity.vote.ClearVote;
import com.yahoo.canvass.stream.data.entity.vote.DownVote;
import com.yahoo.canvass.stream.data.entity.vote.UpVote;
import com.yahoo.canvass.stream.ui.view.enums.SortType;
import com.yahoo.canvass.stream.ui.view.widget.StreamView;
import com.yahoo.canvass.stream.utils.AuthStatusHolder;
import com.yahoo.canvass.stream.utils.Analytics;
import com.yahoo.canvass.stream.utils.CanvassConfig;
import com.yahoo.canvass.stream.utils.LayoutUtils;
import com.yahoo.canvass.stream.utils.ListUtils;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.stream.utils.PresenceUtils;
import com.yahoo.canvass.stream.utils.QueryUtils;
import com.yahoo.canvass.stream.utils.TextSpanUtils;
import com.yahoo.canvass.stream.utils.UrlUtils;
import com.yahoo.canvass.stream.utils.schedulers.SchedulerTransformers;
import com.yahoo.canvass.widget.trendingtags.builder.TagListBuilder;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class StreamPresenter {

    /**
     * These package-visible fields are never assigned in this class, so they must be set from
     * outside before use: api by every request, context by the connectivity checks, appConfig by
     * polling and config loading, user by posting and blocked users, canvassState by the message
     * count, and tagListBuilder by submitPost.
     */
    dagger.Lazy<CanvassState> canvassState;
    CanvassUser user;
    Context context;
    ClientAppConfig appConfig;
    dagger.Lazy<LayoutUtils> layoutUtils;
    CanvassStreamApi api;
    dagger.Lazy<TagListBuilder> tagListBuilder;

    /**
     * Holds the subscription of every one-shot request (loads, votes, posts, heartbeats).
     * clearDisposables disposes them, and their callbacks then never run.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the current polling subscription. startPolling clears it before adding a new one, so
     * after that call at most one polling stream is active.
     */
    private CompositeDisposable pollingDisposables = new CompositeDisposable();
    /**
     * Holds the pending smart link lookup. detectLinks calls cancelSmartLinks before scheduling a
     * new one, so only the newest link's preview can arrive. clearDisposables does not touch this
     * set.
     */
    private CompositeDisposable smartLinkDisposables = new CompositeDisposable();
    /**
     * Null until setView runs. Callbacks read it through isViewAttached, which also treats a
     * collected referent as detached.
     */
    private WeakReference<StreamView> viewRef;
    /**
     * Delay in milliseconds before a smart link request is sent. detectLinks drops it to 0 when
     * the link is followed by a space or comes from a paste, and sets it back to 2000 once a
     * lookup has been scheduled.
     */
    private int linkDelay = 2000;
    /**
     * Passed as the page size to message searches, replies, user history and context tags, so each
     * page asks for up to 10 items.
     */
    private int pageSize = 10;

    private String contextId;
    private CanvassParams params;

    /**
     * Set by setPolling. showMessages reads it after every non-null, non-snapped page and restarts
     * polling when it is true.
     */
    private boolean polling;
    private boolean paramsSet = false;

    /**
     * -1 means no presence response has set a baseline yet. Otherwise it holds the message count
     * from the latest presence poll, and lastPosition holds the count the user has already seen.
     * The new-message offset is computed from the pair.
     */
    private int position = -1;
    private int lastPosition = -1;

    /**
     * When non-null, replies are loaded and polled in this message's context, and posts that carry
     * a parentIndex are sent as replies to it.
     */
    private Message parentMessage;
    /**
     * Used only by submitPost: when a reply's text contains this author's nickname, a Mention for
     * this author is attached.
     */
    private Author author;

    /**
     * setParams replaces these two lists with the list objects held by the params. submitPost
     * passes them into tag extraction for top-level posts.
     */
    private List<String> intersectionTags = new ArrayList<>();
    private List<String> unionTags = new ArrayList<>();
    private List<String> authorFlags = new ArrayList<>();
    /**
     * URLs on supported hosts, in the order first detected, with no duplicates. The last entry is
     * the one detectLinks looks up.
     */
    private List<String> smartLinks = new ArrayList<>();
    /**
     * Lowercased URLs whose preview was shown. onSmartLinkLoaded adds to it, and sending a post or
     * clearing the compose text empties it.
     */
    private List<String> handledSmartLinks = new ArrayList<>();

    /**
     * Hands the executor to SchedulerTransformers through a static setter, so creating any
     * presenter changes the executor used by the shared transformers.
     */
    public StreamPresenter(Executor executor) {
        SchedulerTransformers.setExecutor2(executor);
    }

    /**
     * Must run before any load method, because those read params.namespace and the tag lists
     * without a null check. Both positions go back to -1 so the next presence response sets a
     * fresh baseline instead of comparing counts across contexts.
     */
    public void setParams(@NonNull CanvassParams params) {
        this.params = params;
        this.intersectionTags = params.intersectionWithTags;
        this.unionTags = params.unionWithTags;
        this.authorFlags = params.authorFlags;
        this.contextId = params.contextId;
        this.paramsSet = true;
        this.position = -1;
        this.lastPosition = -1;
    }


    /**
     * Fetches one page of search results only when endIndex is non-null; a null endIndex returns
     * without a request. Offline with an attached view shows the no-network error and stops.
     * Offline with no view still sends the request. reversed reaches showMessages as snapToTop.
     */
    public void loadMessages(final String sortBy,
                      final String endIndex,
                      final boolean reversed,
                      final String union,
                      final String groupBy,
                      final String filters) {
        SingleTransformer<CanvassMessages, CanvassMessages> scheduler;
        StreamPresenter presenter;
        Disposable disposable;
        // The view check is in the same condition, so the early return happens only when there is
        // a view to show the error on.
        if (!ListUtils.isConnected(context) && isViewAttached()) {
            viewRef.get().showThrowableError(null, R2.string.canvass_no_network);
            return;
        }
        scheduler = SchedulerTransformers.applySingleTransformer();

        if (endIndex != null) {
            presenter = this;
            String namespace = params.namespace;
            {
                disposable = api.searchMessages(
                        contextId,
                        namespace,
                        sortBy,
                        endIndex,
                        pageSize,
                        union,
                        groupBy,
                        filters)
                        .compose(scheduler)
                        .subscribe(messages -> presenter.onMessagesLoaded(
                                union,
                                sortBy,
                                reversed,
                                messages),
                        e -> presenter.onMessagesError(
                                endIndex,
                                union,
                                e));

                disposables.add(disposable);
            }
        }

    }

    /**
     * When union is non-empty the page is dropped entirely: no count update and no display.
     * Otherwise the total count and reader count go to the view first, then showMessages adds or
     * removes the messages.
     */
    private void onMessagesLoaded(String union, String sortBy, boolean snapToTop,
                                  CanvassMessages canvassMessages) throws Exception {
        List<Message> messages = canvassMessages.getCanvassMessages();
        if (TextUtils.isEmpty(union)) {
            if (isViewAttached()) {
                viewRef.get().updateMessageCount(
                        canvassMessages.getTotalMessageCount().getCount(),
                        canvassMessages.getUserActivityNotification().getReadingUsersCount());
            }
            // An empty union is passed, so when polling is on, showMessages restarts presence
            // polling rather than reply-count polling.
            showMessages(messages, "", sortBy, snapToTop, R2.string.canvass_first_convo);
        }
    }


    /**
     * Reports only failures of a first page (empty endIndex) with no union. Failures while paging
     * further or with a union are silent.
     */
    private void onMessagesError(String endIndex, String union, Throwable throwable)
            throws Exception {
        if (isViewAttached() && TextUtils.isEmpty(endIndex) && TextUtils.isEmpty(union))
            viewRef.get().showThrowableError(throwable, R2.string.canvass_error);
    }


    /**
     * Loads the opening stream with four requests combined by Single.zip. params must already be
     * set, because namespace and tags are read from it before the null checks further down. A
     * failure of any one request fails the whole zip and goes to onStreamError.
     */
    @SuppressLint("CheckResult")
    public void loadStream(String sortBy, List<String> selectedTagIds) {
        if (!ListUtils.isConnected(context) && isViewAttached()) {
            viewRef.get().showThrowableError(null, R2.string.canvass_no_network);
            return;
        }

        String namespace = this.params.namespace;
        // Union tags are joined from params only. The intersection combines the params'
        // intersection tags with the tags the user selected.
        String joinWithUnion = QueryUtils.joinTags(this.params.unionWithTags);
        String joinWithIntersection = QueryUtils.intersectTags(this.params.intersectionWithTags,
                selectedTagIds);

        Single<CanvassMessages> get10NewestMessagesOb = api.searchMessages(contextId,
                namespace,
                sortBy,
                "",
                pageSize, "", joinWithUnion, joinWithIntersection);

        Single<CanvassMessages> getRecommendedMessagesOb;
        // Recommended (popular, "text") messages are fetched only for editable streams. Otherwise
        // an empty page wrapped in Single.just keeps the zip emitting without a request.
        if (params != null && params.isEditable) {
            getRecommendedMessagesOb = api.searchMessages(contextId, namespace,
                    SortType.POPULAR.toString(),
                    "",
                    pageSize, "text", joinWithUnion, joinWithIntersection);
        } else {
            CanvassMessages canvassMessages = new CanvassMessages();
            canvassMessages.setCanvassMessages(Collections.emptyList());
            getRecommendedMessagesOb = Single.just(canvassMessages);
        }

        // Builds the sentiment filter from the params' query plus one clause per selected tag. For
        // example, selected tags a and b append ` and (tag="a") and (tag="b")` to the base query,
        // and the whole string is then URL-encoded.
        StringBuilder filter = new StringBuilder(params == null ? "" : QueryUtils.buildQuery(params));
        for (String tag : selectedTagIds) {
            filter.append(" and ");
            filter.append("(tag").append("=\"").append(tag).append('"').append(")");
        }
        String encodedFilters = UrlUtils.urlEncode(filter.toString());

        Single<CanvassSentimentsWrapper> getSentimentsOb;
        // Sentiments are requested only for read-only streams, and context tags only when
        // screenNameParam is set. Each skipped call is replaced by an empty wrapper so the zip
        // still completes.
        if (params != null && params.isReadOnly) {
            getSentimentsOb = api.getSentiments(encodedFilters);
        } else {
            CanvassSentimentsWrapper canvassSentimentsWrapper = new CanvassSentimentsWrapper();
            canvassSentimentsWrapper.setCanvassSentiments(Collections.emptyList());
            getSentimentsOb = Single.just(canvassSentimentsWrapper);
        }

        Single<CanvassContextTagsWrapper> getContextTagsOb;
        if (params != null && params.screenNameParam) {
            getContextTagsOb = api.getContextTags(contextId, pageSize);
        } else {
            CanvassContextTagsWrapper canvassContextTagsWrapper = new CanvassContextTagsWrapper();
            canvassContextTagsWrapper.setCanvassContextTags(Collections.emptyList());
            getContextTagsOb = Single.just(canvassContextTagsWrapper);
        }

        StreamPresenter presenter = this;
        // zip waits for all four results and hands them in this order to the StreamData
        // constructor. The combined result is delivered through the same scheduler transformer as
        // single requests.
        Disposable disposable = Single.zip(
                get10NewestMessagesOb,
                getRecommendedMessagesOb,
                getSentimentsOb,
                getContextTagsOb,
                StreamData::new)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(data -> presenter.onStreamLoaded(sortBy, data),
                        e -> presenter.onStreamError(e));

        disposables.add(disposable);
    }

    /**
     * Only the newest-messages page goes through showMessages, which may update the baseline and
     * restart polling. The whole bundle, recommendations, sentiments and tags included, is then
     * given to the view.
     */
    private void onStreamLoaded(String sortBy, StreamData streamData) throws Exception {
        if (isViewAttached() && streamData != null) {
            List<Message> streamMessages = streamData.getCanvassMessagesWrapper().getCanvassMessages();
            showMessages(streamMessages, "", sortBy, false, R2.string.canvass_first_convo);
            viewRef.get().showStreamData(streamData);
        }
    }

    private void onStreamError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showThrowableError(throwable, R2.string.canvass_error);
        }
    }

    /**
     * Runs the same popular "text" search that loadStream uses for recommendations. The results
     * are appended with addMessages and bypass showMessages, so neither position tracking nor
     * polling is touched.
     */
    public void loadPopular(List<String> selectedTagIds) {
        if (!ListUtils.isConnected(context) && isViewAttached()) {
            viewRef.get().showThrowableError(null, R2.string.canvass_no_network);
            return;
        }

        String namespace = params.namespace;
        String joinWithUnion = QueryUtils.joinTags(params.unionWithTags);
        String joinWithIntersection = QueryUtils.intersectTags(params.intersectionWithTags,
                selectedTagIds);

        Disposable disposable = api.searchMessages(contextId,
                namespace,
                SortType.POPULAR.toString(),
                "",
                pageSize, "text",
                joinWithUnion,
                joinWithIntersection)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(canvassMessages -> onPopularLoaded(canvassMessages),
                        e -> onPopularError(e));

        disposables.add(disposable);
    }

    private void onPopularLoaded(@Nullable CanvassMessages canvassMessages) throws Exception {
        if (isViewAttached() && canvassMessages != null) {
            List<Message> messageList = canvassMessages.getCanvassMessages();
            viewRef.get().addMessages(messageList);
        }
    }

    private void onPopularError(Throwable throwable) throws Exception {
        if (isViewAttached())
            viewRef.get().showThrowableError(throwable, R2.string.canvass_error);
    }

    /**
     * Loads a page of replies. The context and message id come from parentMessage when one is set;
     * otherwise the stream's contextId is used with an empty message id.
     */
    public void loadReplies(String sortBy,
                     String endIndex,
                     String filters,
                     boolean snapToTop) {
        if (!ListUtils.isConnected(context) && isViewAttached()) {
            viewRef.get().showThrowableError(null, R2.string.canvass_no_network);
            return;
        }

        String replyContextId = (parentMessage != null) ? parentMessage.getContextId() : contextId;
        StreamPresenter presenter = this;

        Disposable disposable = api.getReplies(replyContextId,
                (parentMessage != null) ? parentMessage.getMessageId() : "",
                sortBy,
                endIndex,
                pageSize)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(replies -> presenter.onRepliesLoaded(sortBy, endIndex, snapToTop, replies),
                        e -> presenter.onRepliesError(filters, e));

        disposables.add(disposable);
    }

    /**
     * requireNonNull throws when the response has no total count, before the view is updated. The
     * reader count is always shown as 0 for replies.
     */
    private void onRepliesLoaded(String sortBy,
                                 String endIndex,
                                 boolean snapToTop,
                                 CanvassReplies canvassReplies) throws Exception {
        List<Message> replies = canvassReplies.getCanvassReplies();
        int replyCount = Objects.requireNonNull(canvassReplies.getTotalMessageCount()).getCount();
        if (isViewAttached()) {
            viewRef.get().updateMessageCount(replyCount, 0);
        }
        // sortBy goes into showMessages' union slot and endIndex into its sortBy slot. With
        // polling on, startPolling then receives the reply sortBy as its first argument, which
        // selects reply-count polling.
        showMessages(replies, sortBy, endIndex, snapToTop, R2.string.canvass_first_reply);
    }

    /**
     * Errors are shown only when no filters were given.
     */
    private void onRepliesError(String filters, Throwable throwable) throws Exception {
        if (isViewAttached() && TextUtils.isEmpty(filters))
            viewRef.get().showThrowableError(throwable, R2.string.canvass_error);
    }

    public void loadAppConfig() {
        if (!ListUtils.isConnected(context) && isViewAttached()) {
            viewRef.get().showThrowableError(null, R2.string.canvass_no_network);
            return;
        }

        StreamPresenter presenter = this;
        Disposable disposable = api.getAppConfig()
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(clientAppConfigWrapper -> presenter.onAppConfigLoaded(clientAppConfigWrapper),
                        e -> presenter.onAppConfigError(e));

        disposables.add(disposable);
    }

    /**
     * Writes the fetched config into the shared appConfig object. A null config changes nothing
     * and leaves the view as it is, while the error path falls back to defaults.
     */
    private void onAppConfigLoaded(ClientAppConfigWrapper clientAppConfigWrapper) throws Exception {
        ClientAppConfig clientAppConfig = clientAppConfigWrapper.getClientAppConfig();
        boolean configLoadSuccessful = false;
        if (clientAppConfig != null) {
            this.appConfig.setClientAppConfig(clientAppConfig);
            configLoadSuccessful = true;
        }

        if (configLoadSuccessful && isViewAttached()) {
            viewRef.get().scrollToBottom();
            viewRef.get().showEmptyState();
        }
    }

    /**
     * The failure is logged, defaults are installed, and the view gets the same scroll and
     * empty-state calls as on success, so the screen continues with default settings.
     */
    private void onAppConfigError(Throwable throwable) throws Exception {
        YCrashManager.logHandledException(throwable);

        appConfig.setupDefaultClientAppConfig();
        if (isViewAttached()) {
            viewRef.get().scrollToBottom();
            viewRef.get().showEmptyState();
        }
    }

    /**
     * Fetches the signed-in user. Offline with an attached view returns silently without an error,
     * while offline with no view still sends the request. caller is passed on to onUserLoaded and
     * cast to Activity there.
     */
    @SuppressLint("CheckResult")
    public void loadUser(final @NonNull Context caller, final boolean clean) {
        if (!ListUtils.isConnected(context) && isViewAttached()) {
            return;
        }

        StreamPresenter presenter = this;
        Disposable disposable = api.getUser()
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onUserLoaded(clean, caller, u),
                        e -> presenter.onUserError(clean, e));

        disposables.add(disposable);
    }


    /**
     * The context parameter shadows the field. On success the shared user object takes the name,
     * id and image, and the view's messages are cleared. With no user, the status becomes
     * unverified, and when clean is set the activity listener is called. That cast throws
     * ClassCastException unless the caller is an Activity.
     */
    private void onUserLoaded(boolean clean, Context context, UserResponseWrapper userResponseWrapper)
            throws Exception {
        Author userResponse = userResponseWrapper.getUserResponse();
        if (userResponse != null) {
            AuthStatusHolder.setAuthStatus(AuthStatusHolder.AuthStatus.VERIFIED);
            user.setAuthorName(userResponse.getDisplayName());
            user.setAuthorId(userResponse.getId());
            user.setAuthorImage(userResponse.getProfileImage());

            if (isViewAttached())
                viewRef.get().clearMessages();
        } else {
            AuthStatusHolder.setAuthStatus(AuthStatusHolder.AuthStatus.UNVERIFIED);

            if (clean && params != null && params.activityListener != null)
                this.params.activityListener.onActivity((Activity) context);

        }
    }

    /**
     * Any failure marks the user unverified and is always logged. An error message is shown only
     * when clean is set and a view is attached.
     */
    private void onUserError(boolean clean, Throwable throwable) throws Exception {
        AuthStatusHolder.setAuthStatus(AuthStatusHolder.AuthStatus.UNVERIFIED);

        if (isViewAttached() && clean)
            viewRef.get().showMessageText(R2.string.canvass_error);


        YCrashManager.logHandledException(throwable);
    }

    /**
     * A reply is voted on by its replyId; a top-level message sends an empty replyId. The context
     * comes from the message itself, not from contextId.
     */
    public void upVote(Message message) {
        String replyId = message.isReply() ? message.getReplyId() : "";

        StreamPresenter presenter = this;
        Disposable disposable = api.upVote(
                message.getContextId(),
                message,
                replyId)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onUpVoted(message, u),
                        e -> presenter.onUpVoteError(e));

        disposables.add(disposable);
    }

    /**
     * Success leaves the view untouched.
     */
    private void onUpVoted(Message message, UpVote vote) throws Exception {
        vote.getVote();

        if (this.params != null && this.params.authListener != null) {
            ExtraCallbacks callbacks = this.params.authListener;
        }
    }

    /**
     * The toast and the crash log both happen only with an attached view, so failures after
     * detaching are not logged.
     */
    private void onUpVoteError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showToast(throwable.getMessage());
            YCrashManager.logHandledException(throwable);
        }
    }


    /**
     * Same flow as upVote, using the downvote endpoint.
     */
    public void downVote(Message message) {
        String replyId = message.isReply() ? message.getReplyId() : "";

        StreamPresenter presenter = this;
        Disposable disposable = api.downVote(message.getContextId(), message, replyId)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onDownVoted(message, u),
                        e -> presenter.onDownVoteError(e));

        disposables.add(disposable);
    }

    private void onDownVoted(Message message, DownVote vote) throws Exception {
        vote.getVote();

        if (this.params != null && this.params.authListener != null) {
            ExtraCallbacks callbacks = this.params.authListener;
        }
    }

    private void onDownVoteError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showToast(throwable.getMessage());
            YCrashManager.logHandledException(throwable);
        }
    }


    /**
     * Same replyId rule as the votes. reason is passed through unchanged, and success leaves the
     * view untouched.
     */
    public void reportAbuse(Message message, String reason) {
        String replyId = message.isReply() ? message.getReplyId() : "";

        StreamPresenter presenter = this;
        Disposable disposable = api.reportAbuse(
                message.getContextId(),
                message,
                replyId,
                reason)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onAbuseReported(u),
                        e -> presenter.onReportError(e));

        disposables.add(disposable);
    }

    private void onAbuseReported(AbuseVote abuseVote) throws Exception {
        abuseVote.getVote();
    }

    private void onReportError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showToast(throwable.getMessage());
            YCrashManager.logHandledException(throwable);
        }
    }

    /**
     * Same flow as upVote, using the clear-vote endpoint.
     */
    public void clearVote(Message message) {
        String replyId = message.isReply() ? message.getReplyId() : "";

        StreamPresenter presenter = this;
        Disposable disposable = api.clearVote(message.getContextId(), message, replyId)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onVoteCleared(message, u),
                        e -> presenter.onClearVoteError(e));

        disposables.add(disposable);
    }

    private void onVoteCleared(Message message, ClearVote vote) throws Exception {
        vote.getVote();

        if (this.params != null && this.params.authListener != null) {
            ExtraCallbacks callbacks = this.params.authListener;
        }
    }

    private void onClearVoteError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showToast(throwable.getMessage());
            YCrashManager.logHandledException(throwable);
        }
    }


    /**
     * Calls deleteComment with the message's namespace, context and id. A response carrying a
     * message marks the original as updated through onMessageUpdated; a response without one marks
     * it not updated.
     */
    public void loadPost(final Message messageClone) {
        StreamPresenter presenter = this;
        Disposable disposable = api.deleteComment(messageClone.getNamespace(),
                messageClone.getContextId(),
                messageClone.getMessageId())
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onPostLoaded(messageClone, u),
                        e -> presenter.onPostError(messageClone, e));

        this.disposables.add(disposable);
    }

    /**
     * A null response is ignored, so the view keeps whatever state it showed for the message.
     */
    private void onPostLoaded(Message messageClone, PostResponse postResponse) throws Exception {
        if (postResponse != null) {
            onMessageUpdated(messageClone, postResponse.getMessage());
        }
    }

    /**
     * Shows the error, logs it, and marks the original message as not updated, all only when a
     * view is attached.
     */
    private void onPostError(Message messageClone, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showToast(throwable.getMessage());
            YCrashManager.logHandledException(throwable);
            viewRef.get().updateMessage(messageClone, false);
        }
    }

    /**
     * Calls deleteReply with the message's namespace, context, message id and replyId. The reply
     * in the response decides, through onMessageUpdated, whether the original is marked updated.
     */
    public void loadReply(final Message messageClone) {
        StreamPresenter presenter = this;
        Disposable disposable = api.deleteReply(messageClone.getNamespace(),
                messageClone.getContextId(),
                messageClone.getMessageId(),
                messageClone.getReplyId())
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onReplyLoaded(messageClone, u),
                        e -> presenter.onReplyError(messageClone, e));

        disposables.add(disposable);
    }

    private void onReplyLoaded(Message messageClone, PostResponse postResponse) throws Exception {
        Message reply = postResponse.getReply();
        onMessageUpdated(messageClone, reply);
    }

    private void onReplyError(Message messageClone, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showToast(throwable.getMessage());
            YCrashManager.logHandledException(throwable);
            viewRef.get().updateMessage(messageClone, false);
        }
    }

    /**
     * The context comes from the given params, not from the presenter's contextId. The
     * subscription goes into disposables, so clearDisposables also stops a heartbeat still in
     * flight.
     */
    public void sendHeartbeat(@NonNull CanvassParams canvassParams, Heartbeat heartbeat) {
        Disposable disposable = api.sendHeartbeat(canvassParams.contextId, heartbeat)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> onHeartbeatResponse(u),
                        e -> onHeartbeatError(e));

        disposables.add(disposable);
    }

    /**
     * Both handlers are empty. Supplying an error consumer at all keeps RxJava from sending failed
     * heartbeats to its global error handler.
     */
    private static void onHeartbeatResponse(HeartbeatResponse heartbeatResponse) throws Exception {
    }

    private static void onHeartbeatError(Throwable throwable) throws Exception {
    }


    /*
     * Polls the reply count when a first argument is given, otherwise polls
     * presence for the stream at the configured interval.
     */
    public void startPolling(final String sortBy,
                             final String union,
                             final String groupBy,
                             final boolean replies) {
        // Any earlier polling stream is disposed first, so a restart never leaves two pollers
        // running.
        if (pollingDisposables.size() != 0)
            pollingDisposables.clear();

        // True whenever the configured polling interval is positive. It is passed to the
        // reply-count request.
        boolean reporting = appConfig.getPollingIntervalInSeconds() > 0;
        if (!TextUtils.isEmpty(sortBy)) {
            String replyContextId = (parentMessage != null) ? parentMessage.getContextId() : contextId;
            StreamPresenter presenter = this;
            // The reply count is an Observable, and each emission goes to onRepliesCount. An error
            // is logged and ends this poll until startPolling is called again.
            Disposable disposable = api.getRepliesCount(replyContextId, sortBy, union, groupBy, true, reporting)
                    .compose(SchedulerTransformers.applyObservableTransformer())
                    .subscribe(repliesCount -> presenter.onRepliesCount(repliesCount),
                            YCrashManager::logHandledException);

            pollingDisposables.add(disposable);
        } else if (ListUtils.isConnected(context) && params != null) {
            Scheduler scheduler = Schedulers.computation();
            // These values are captured once, so later setParams or updateParams calls do not
            // affect a running poll until it is restarted.
            final String namespace = params.namespace;
            final String contextId = params.contextId;
            final String unionWith = QueryUtils.joinTags(params.unionWithTags);
            StreamPresenter presenter = this;
            // The first tick and every later tick use the configured interval. For example, 30
            // gives ticks at 30 s, 60 s and so on. flatMap starts a presence request on each tick
            // and does not wait for earlier ones, so slow responses can overlap.
            Disposable disposable = Observable.interval(appConfig.getPollingIntervalInSeconds(), appConfig.getPollingIntervalInSeconds(), TimeUnit.SECONDS, scheduler)
                    .flatMap(tick -> presenter.pollPresence(namespace, contextId, unionWith, tick))
                    .compose(SchedulerTransformers.defaultObservableTransformer())
                    .subscribe(canvassPresenceW -> presenter.onPresenceLoaded(canvassPresenceW),
                            YCrashManager::logHandledException);

            pollingDisposables.add(disposable);
        }
    }

    /**
     * Called for each polling tick. It reads the current message positions from the view and sends
     * them as MessageIds. The response is then merged with those positions, so presence comes back
     * keyed by message position.
     */
    private ObservableSource<CanvassPresenceWrapper> pollPresence(final String namespace,
                               final String contextId,
                               final String unionWithTags,
                               Long tick) throws Exception {
        // Reads positions from viewRef.get() without checking isViewAttached, so a tick that fires
        // after the view is gone fails this stream, and the error is logged by the subscriber.
        Map messageIds = viewRef.get().getMessagePositions(true, false);
        MessageIds presenceIds = new MessageIds(messageIds);
        return api.getPresence(namespace, contextId, presenceIds, unionWithTags)
                .toObservable()
                .map(w -> mergePresence(messageIds, w));
    }

    /**
     * Delegates to PresenceUtils to attach the sent positions to the response, so the view can
     * match presence entries to positions.
     */
    private static CanvassPresenceWrapper mergePresence(final Map messageIds,
                                                       CanvassPresenceWrapper wrapper)
            throws Exception {
        return PresenceUtils.addMessagePositions(messageIds, wrapper);
    }

    /**
     * The first response after a reset sets both counts and shows no indicator. Later responses
     * move only position and show the offset against lastPosition. For example, a first count of
     * 50 gives 50/50, and a next count of 53 shows offsetFrom(50, 53). lastPosition only moves in
     * showMessages and onPostPublished.
     */
    private void onPresenceLoaded(CanvassPresenceWrapper wrapper) throws Exception {
        if (isViewAttached()) {
            CanvassPresence presence = wrapper.getCanvassPresence();
            Map<Integer, MessagePresence> presenceMap = presence.getPositionPresenceMap();
            // Per-message presence is sent to the view only when there is at least one entry.
            if (presenceMap != null && !presenceMap.isEmpty()) {
                viewRef.get().updatePresence(presenceMap);
            }

            if (position == -1) {
                position = presence.getMessageCount();
                lastPosition = presence.getMessageCount();
            } else {
                position = presence.getMessageCount();
                int getOffset = PresenceUtils.offsetFrom(lastPosition, this.position);
                viewRef.get().showNewMessageCount(getOffset,
                        presence.getTypingUsersCount(),
                        presence.getReadingUsersCount());
            }
        }
    }

    /**
     * Disposes every pending request and the poller but leaves smart link lookups alone;
     * cancelSmartLinks handles those. CompositeDisposable.clear keeps both sets usable for later
     * requests.
     */
    public void clearDisposables() {
        disposables.clear();
        pollingDisposables.clear();
    }

    /**
     * Only changes what the next showMessages does; a poller that is already running keeps going.
     */
    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    /**
     * Replaces the view and the parent together. Passing a null parent switches replies and posts
     * back to the stream's own context.
     */
    public void setView(@Nullable WeakReference<StreamView> view, Message parentMessage) {
        this.viewRef = view;
        this.parentMessage = parentMessage;
    }

    public Message getParentMessage() {
        return parentMessage;
    }

    public void setParentMessage(Message parentMessage) {
        this.parentMessage = parentMessage;
    }

    /**
     * Returns the live list, so changes the caller makes also change what detectLinks and sendPost
     * see.
     */
    @NonNull
    public List<String> getSmartLinks() {
        return smartLinks;
    }

    public void clearSmartLinks() {
        smartLinks.clear();
    }

    /**
     * Replaces only params. contextId, the tag lists and the position baseline keep the values
     * from the last setParams.
     */
    public void updateParams(CanvassParams canvassParams) {
        this.params = canvassParams;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    /**
     * Wraps the one PostDetails in a fresh list and reads the selected labels from viewRef.get()
     * directly, so a view must be attached. Both smart link lists are cleared after submitting, so
     * the next draft starts with no detected links.
     */
    public void sendPost(@NonNull PostDetails postDetails, String messageText, String parentIndex, @Nullable String title) {
        Post post = new Post();
        List<PostDetails> detailsList = new ArrayList<>(1);
        detailsList.add(postDetails);
        post.setPostDetailsList(detailsList);
        post.setUserText(messageText);
        if (!TextUtils.isEmpty(title)) {
            post.setTitle(title);
        }
        post.setUserLabels(viewRef.get().getSelectedIds());
        submitPost(post, parentIndex);
        handledSmartLinks.clear();
        smartLinks.clear();
    }

    /**
     * Sends an empty details list. Unlike sendPost, the smart link lists are left as they are.
     */
    public void sendText(@NonNull String text, @Nullable String parentIndex, @Nullable String title) {
        Post post = new Post();
        post.setPostDetailsList(new ArrayList<>(1));
        post.setUserText(text);
        if (!TextUtils.isEmpty(title)) {
            post.setTitle(title);
        }
        post.setUserLabels(viewRef.get().getSelectedIds());
        submitPost(post, parentIndex);
    }

    /**
     * Only the first GifWrapper is used. When there are no wrappers or the first has no images,
     * nothing is posted and the caller gets no signal. The post carries one IMAGE detail whose
     * title and description are both the caption.
     */
    public void sendGif(@NonNull Gif gif, @Nullable String text, @Nullable String parentIndex, @Nullable String title) {
        List<GifWrapper> gifs = gif.getGifs();
        GifWrapper gifWrapper = (gifs != null && !gifs.isEmpty()) ? gifs.get(0) : null;
        if (gifWrapper != null) {
            Post post = new Post();
            ImageMessageDetailsImage gifImages = gifWrapper.getGifImages();
            if (gifImages != null) {
                List<PostDetails> pDetailsList = new ArrayList<>();
                PostDetails pDetails = new PostDetails();
                pDetails.setTitle(gifWrapper.getCaption());
                pDetails.setDescription(gifWrapper.getCaption());
                pDetails.setType("IMAGE");
                PostBodyImage postBodyImage = new PostBodyImage();
                postBodyImage.setUrl(gifImages.getUrl());
                postBodyImage.setHeight(gifImages.getHeight());
                postBodyImage.setWidth(gifImages.getWidth());
                postBodyImage.setMimeType("image/gif");
                // The image is marked as an animated gif and keeps the wrapper's resolutions.
                postBodyImage.setAnimated(true);
                // An Attribution is always attached, and its name is set only when the gif has a
                // non-empty attribution.
                Attribution attribution = new Attribution();
                if (!TextUtils.isEmpty(gif.getAttribution())) {
                    attribution.setName(gif.getAttribution());
                }
                postBodyImage.setImageMessageResolutions(gifImages.getImageMessageResolutions());
                pDetails.setImage(postBodyImage);
                pDetails.setAttribution(attribution);
                pDetailsList.add(pDetails);
                post.setPostDetailsList(pDetailsList);
                post.setUserText(text);
                if (!TextUtils.isEmpty(title)) {
                    post.setTitle(title);
                }
                post.setUserLabels(viewRef.get().getSelectedIds());
                submitPost(post, parentIndex);
            }
        }
    }

    /**
     * Linkify adds URL spans to the text. Spans on supported hosts are then removed again, so
     * those links do not stay clickable, and their URLs are recorded. Spans on other hosts stay in
     * place.
     */
    public void detectLinks(EditText editText, boolean clip) {
        Editable editableText = editText.getEditableText();
        Linkify.addLinks(editText, Linkify.WEB_URLS);
        URLSpan[] getUrls = editText.getUrls();

        // With no URL left in the text, both lists are emptied and no analytics event is sent.
        // This resets state after the user deletes a link.
        if (getUrls.length == 0) {
            smartLinks.clear();
            handledSmartLinks.clear();

            return;
        } else {
            for (URLSpan span : getUrls) {
                String s = span.getURL();
                if (UrlUtils.isSupportedHost(s)) {
                    int spanEnd = editableText.getSpanEnd(span);
                    // True when the character right after the link is a space. Together with clip
                    // it means the link is complete, so the lookup runs with no delay instead of
                    // waiting 2000 ms while the user may still be typing it.
                    boolean canDelay = (spanEnd < editableText.length()) && editableText.charAt(spanEnd) == ' ';
                    if (canDelay || clip) {
                        linkDelay = 0;
                    }
                    editableText.removeSpan(span);
                    if (!smartLinks.contains(s)) {
                        smartLinks.add(s);
                    }
                }
            }
        }

        // Sent on every call that found any URL. count is the size of the accumulated list, which
        // can include links from earlier calls, and can be 0 when no URL found was on a supported
        // host.
        Map<String, Object> params = new HashMap<>();
        params.put("context", contextId);
        params.put("tags", CanvassConfig.getTags());
        params.put("count", smartLinks.size());
        Analytics.trackEvent("canvass_compose_smartlink_detected", true,
                AnalyticsConstants.EventTrigger.UNCATEGORIZED, params);

        if (!smartLinks.isEmpty()) {
            List<String> smartLinks = this.smartLinks;
            // Only the most recently added link is looked up.
            String s = smartLinks.get((smartLinks.size()) - 1);
            // handledSmartLinks stores lowercased URLs, so this check on the raw string matches
            // only links that are already lowercase. The check on urlLoc below uses the lowercased
            // form.
            if (!handledSmartLinks.contains(s)) {
                try {
                    String urlLoc = s.toLowerCase(Locale.ENGLISH);
                    // Read before linkDelay is reset below, so a zero delay set by this call still
                    // applies to this lookup.
                    int delay = linkDelay;
                    // Any earlier lookup whose timer has not fired, or whose response has not
                    // arrived, is dropped so an older preview cannot overwrite this one.
                    cancelSmartLinks();

                    if (!handledSmartLinks.contains(urlLoc)) {
                        Single<SmartLinkResponseWrapper> getSmartLink = api.getSmartLink(urlLoc)
                                .compose(SchedulerTransformers.applySingleTransformer());

                        // The smart link request is delayed until the timer fires
                        Observable<Long> timerOb = Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.computation());
                        io.reactivex.internal.functions.ObjectHelper.requireNonNull(timerOb, "other is null");

                        StreamPresenter presenter = this;
                        // delaySubscription holds back the request itself until the timer emits,
                        // so a lookup cancelled during the delay never reaches the network.
                        Disposable smartLinkTimer = getSmartLink.delaySubscription(timerOb)
                                .subscribe(wrapper -> presenter.onSmartLinkLoaded(urlLoc, wrapper),
                                        YCrashManager::logHandledException);

                        smartLinkDisposables.add(smartLinkTimer);
                    }
                    // Runs only when the last link passed the first handled check. If it was
                    // already handled there, a zero delay set above carries over to the next call.
                    linkDelay = 2000;

                } catch (Throwable e) {
                    // Any exception while scheduling is logged and not passed on to the caller,
                    // which is handling text input.
                    YCrashManager.logHandledException(e);
                }
            }
        }

    }

    /**
     * Disposes the pending lookup; a delayed request that has not started is never sent.
     */
    public void cancelSmartLinks() {
        smartLinkDisposables.clear();
    }


    /**
     * Loads one page of a given author's messages. Results go through showMessages with an empty
     * union, so when polling is on they restart presence polling like the main stream.
     */
    public void loadUserMessages(String author,
                                 String sortBy,
                                 String endIndex,
                                 boolean reversed) {
        if (!ListUtils.isConnected(context) && isViewAttached()) {
            viewRef.get().showThrowableError(null, R2.string.canvass_no_network);
            return;
        }

        StreamPresenter presenter = this;
        Disposable disposable = api.getMessages(author,
                sortBy,
                endIndex,
                pageSize)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(messages -> presenter.onUserMessagesLoaded(sortBy, reversed, messages),
                        e -> presenter.onUserMessagesError(endIndex, e));

        disposables.add(disposable);
    }

    private void onUserMessagesLoaded(String sortBy, boolean snapToTop, CanvassMessages canvassMessages) throws Exception {
        showMessages(canvassMessages.getCanvassMessages(), "", sortBy, snapToTop, R2.string.canvass_empty_user_history);
    }

    /**
     * Only a failed first page (empty endIndex) is shown; later pages fail silently.
     */
    private void onUserMessagesError(String endIndex, Throwable throwable) throws Exception {
        if (isViewAttached() && TextUtils.isEmpty(endIndex))
            viewRef.get().showThrowableError(throwable, R2.string.canvass_error);
    }


    /**
     * Offline returns without a request whether or not a view is attached. The count goes into the
     * shared canvassState instead of the view.
     */
    public void loadMessagesCount(String union) {
        if (!ListUtils.isConnected(context)) {
            return;
        }

        StreamPresenter presenter = this;
        Disposable disposable = api.getMessagesCount(union)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(countW -> presenter.onMessagesCount(countW),
                        e -> YCrashManager.logHandledException(e));
        disposables.add(disposable);
    }

    private void onMessagesCount(CanvassMessagesCount countW) throws Exception {
        MessagesCount count = countW.getCountWrapper();
        // A missing count is stored as 0.
        int countable = count != null ? count.getCount() : 0;
        canvassState.get().setCount(countable);
    }

    /**
     * Requests the block list for the current user's id and the given userId. On success the given
     * userId string is shown as the warning text.
     */
    public void loadBlockedUsers(@NonNull String userId) {
        StreamPresenter presenter = this;
        Disposable disposable = api.getBlockedUsers(user.getAuthorId(), userId)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(wrapper -> presenter.onBlockedUsersLoaded(userId, wrapper),
                        e -> presenter.onBlockedUsersError(e));

        disposables.add(disposable);
    }


    private void onBlockedUsersLoaded(String reason, BlockedUsersWrapper usersWrapper) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showWarning(reason);
        }
    }

    private void onBlockedUsersError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showThrowableError(throwable, R2.string.canvass_error);
        }
    }

    /**
     * Uses the params' replyUrl as the third argument. On success, the message the response
     * carries is removed from the view.
     */
    public void loadMessage(@NonNull CanvassParams canvassParams) {
        StreamPresenter presenter = this;
        Disposable disposable = api.getMessage(
                canvassParams.namespace,
                canvassParams.contextId,
                canvassParams.replyUrl)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(wrapper -> presenter.onMessageLoaded(wrapper),
                        e -> presenter.onMessageError(e));

        disposables.add(disposable);
    }

    private void onMessageLoaded(CanvassMessageWrapper messageWrapper) throws Exception {
        if (messageWrapper.getMessage() != null && isViewAttached()) {
            viewRef.get().removeMessage(messageWrapper.getMessage());
        }
    }

    private void onMessageError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showThrowableError(throwable, R2.string.canvass_error);
        }
    }

    /**
     * Passes namespace, context, replyUrl and replyTitle. Only a non-null deeplink list is shown,
     * always with the flag false.
     */
    public void loadReplyDeeplink(@NonNull CanvassParams canvassParams) {
        StreamPresenter presenter = this;
        Disposable disposable = api.getReplyDeeplink(
                canvassParams.namespace,
                canvassParams.contextId,
                canvassParams.replyUrl,
                canvassParams.replyTitle)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(canvassReplyDeeplink -> presenter.onReplyDeeplinkLoaded(canvassReplyDeeplink),
                        e -> presenter.onReplyDeeplinkError(e));

        disposables.add(disposable);
    }

    private void onReplyDeeplinkLoaded(CanvassReplyDeeplink canvassReplyDeeplink) throws Exception {
        if (canvassReplyDeeplink.getCanvassReplyDeeplinks() != null && isViewAttached()) {
            viewRef.get().showReplyDeeplink(canvassReplyDeeplink.getCanvassReplyDeeplinks(), false);
        }
    }

    private void onReplyDeeplinkError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showThrowableError(throwable, R2.string.canvass_error);
        }
    }

    /**
     * A missing count shows zeros. Unlike presence polling, the server's count is shown as is,
     * with no offset from lastPosition.
     */
    private void onRepliesCount(CanvassRepliesCount canvassRepliesCount) throws Exception {
        MessagesCount count = canvassRepliesCount.getCountWrapper();
        int countable = count != null ? count.getCount() : 0;
        int typingUsersCount = count != null ? count.getTypingUsersCount() : 0;
        int readingUsersCount = count != null ? count.getReadingUsersCount() : 0;

        if (isViewAttached()) {
            viewRef.get().showNewMessageCount(countable, typingUsersCount, readingUsersCount);
        }
    }


    /**
     * Posts optimistically. A local Message built from the post and the current user is added to
     * the view as soon as the request is subscribed, and the response later replaces it through
     * replaceMessage.
     */
    private void submitPost(Post post, String parentIndex) {
        final Message postMessage = new Message(post, user);
        post.setContextDisplayText(CanvassConfig.getPageUrl());
        post.setContextUrl(CanvassConfig.getContextId());
        // Keywords combine the author flags, when present, with the tags currently held by the tag
        // list builder. Only top-level posts use them.
        List<String> keywords = new ArrayList<>();
        if (authorFlags != null) {
            keywords.addAll(authorFlags);
        }
        keywords.addAll(tagListBuilder.get().tags);
        String contextId = this.contextId;
        String userText = post.getUserText();
        // It is a top-level post when there is no parentIndex or no parent message. Tags are
        // extracted using the stream's intersection tags, union tags and keywords.
        if (TextUtils.isEmpty(parentIndex) || parentMessage == null) {
            post.setTags(TextSpanUtils.extractTags(userText, intersectionTags, unionTags, keywords));
            publishPost(post, postMessage, contextId);
        } else {
            // Replies take tags only from the parent's tags. parentMessage is non-null in this
            // branch, so the parent's context is always used.
            post.setTags(TextSpanUtils.extractTags(userText, parentMessage.getTags(), null, null));
            contextId = parentMessage != null ? parentMessage.getContextId() : this.contextId;
            // A mention of the stored author is added only when the text actually contains their
            // nickname.
            if (!TextUtils.isEmpty(userText) && author != null && userText.contains(author.getNickname())) {
                List<Mention> mentions = new ArrayList<>();
                mentions.add(new Mention(author.getId(), author.getNickname()));
                post.setMentions(mentions);
            }
            publishReply(post, postMessage, contextId, parentIndex);
        }
        if (isViewAttached()) {
            viewRef.get().addMessage(postMessage);
        }
    }


    /**
     * A null contextId sends nothing, but submitPost still adds the local message to the view.
     */
    private void publishPost(Post post, final Message postMessage, String contextId) {
        if (contextId == null) {
            return;
        }
        StreamPresenter presenter = this;
        Disposable disposable = api.createPost(contextId, post)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onPostPublished(postMessage, contextId, u),
                        e -> presenter.onPublishError(postMessage, e));

        this.disposables.add(disposable);
    }

    /**
     * When a baseline exists, both counts go up by one, so the difference is unchanged. The user's
     * own post, once the next presence count includes it, is then already in the baseline. For
     * example, 53/50 becomes 54/51.
     */
    private void onPostPublished(Message postMessage, String contextId, PostResponse postResponse) throws Exception {
        if (this.position != -1) {
            // Skipped while position is -1, because the first presence response will set both
            // counts from the server.
            ++this.position;
            ++this.lastPosition;
        }
        this.onResponseReceived(postResponse, postMessage, contextId);
    }

    /**
     * The no-network text replaces the generic one when the device is offline at the moment of
     * failure. The failure is tracked with the exception message as error_code, and the view marks
     * the local message as failed. Nothing happens when the view is detached.
     */
    private void onPublishError(Message postMessage, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showToast(throwable.getMessage());
            int messageId = R2.string.canvass_error;
            if (!ListUtils.isConnected(context)) {
                messageId = R2.string.canvass_no_network;
            }

            String action = "cmmt_post";
            String status = "fail";
            Map<String, Object> params = Analytics.buildSectionParams(1, null, action, status);
            params.put("error_code", throwable.getMessage());
            Analytics.trackEvent("canvass_compose_send_failed", true,
                    AnalyticsConstants.EventTrigger.UNCATEGORIZED, params);

            viewRef.get().showMessageError(throwable, postMessage, messageId);
        }
    }

    /**
     * Sends the reply as an update on the parent given by parentIndex. The success path passes a
     * null contextId to onResponseReceived, which makes it read getReply.
     */
    private void publishReply(Post post, final Message postMessage, String contextId, String parentIndex) {
        StreamPresenter presenter = this;
        Disposable disposable = api.updatePost(contextId, parentIndex, post)
                .compose(SchedulerTransformers.applySingleTransformer())
                .subscribe(u -> presenter.onReplyPublished(postMessage, u),
                        e -> presenter.onReplyPublishError(postMessage, e));

        this.disposables.add(disposable);
    }

    private void onReplyPublished(Message postMessage, PostResponse postResponse) throws Exception {
        onResponseReceived(postResponse, postMessage, null);
    }

    /**
     * Same handling as onPublishError, followed by showEmptyState.
     */
    private void onReplyPublishError(Message postMessage, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            viewRef.get().showToast(throwable.getMessage());
            int messageId = R2.string.canvass_error;
            if (!ListUtils.isConnected(context)) {
                messageId = R2.string.canvass_no_network;
            }

            String act = "cmmt_post";
            String st = "fail";
            Map<String, Object> params = Analytics.buildSectionParams(1, null, act, st);
            params.put("error_code", throwable.getMessage());
            Analytics.trackEvent("canvass_compose_send_failed", true,
                    AnalyticsConstants.EventTrigger.UNCATEGORIZED, params);

            viewRef.get().showMessageError(throwable, postMessage, messageId);
            viewRef.get().showEmptyState();
        }
    }

    /**
     * Null messages do nothing and skip the polling restart. snapToTop removes the given messages
     * from the view and returns, also without restarting polling.
     */
    private void showMessages(@Nullable List<Message> messages,
                              String union,
                              String sortBy,
                              boolean snapToTop,
                              int id) {
        if (messages == null)
            return;

        if (snapToTop) {
            if (isViewAttached()) {
                viewRef.get().removeMessages(messages);
            }
            return;
        }


        // Showing a non-empty page moves lastPosition up to position, so the new-message offset
        // starts again from what is now on screen. An empty page shows the snackbar text given by
        // id.
        if (!messages.isEmpty()) {
            if (isViewAttached()) {
                this.lastPosition = this.position;
                viewRef.get().setMessages(messages);
            }
        } else if (isViewAttached()) {
            viewRef.get().showSnackbar(id);
        }

        // The index of the first message fills startPolling's groupBy slot. This method's union
        // becomes startPolling's sortBy, so a non-empty value selects reply-count polling and an
        // empty one selects presence polling.
        if (polling) {
            String index = "";
            if (!messages.isEmpty()) {
                Message oldest = messages.get(0);
                index = oldest != null ? oldest.getIndex() : "";
            }

            startPolling(union, sortBy, index, true);
        }
    }

    /**
     * A non-null updated message marks the original as updated in the view; a null one marks it
     * not updated.
     */
    private void onMessageUpdated(final Message originalMessage, Message updatedMessage) {
        if (updatedMessage != null) {
            if (isViewAttached()) {
                viewRef.get().updateMessage(originalMessage, true);
            }

            if (params == null || params.authListener == null)
                return;

            ExtraCallbacks callbacks = params.authListener;
        } else if (isViewAttached()) {
            viewRef.get().updateMessage(originalMessage, false);
        }
    }

    /**
     * A non-empty contextId means a top-level post, so the response's message is used; a null or
     * empty one means a reply, so the response's reply is used. Either being missing shows a
     * generic error on the local message.
     */
    private void onResponseReceived(PostResponse postResponse,
                                    Message originalMessage,
                                    String contextId) {
        if (postResponse == null) {
            showPostError(originalMessage);
            return;
        }

        Message updatedMessage;
        if (!TextUtils.isEmpty(contextId)) {
            updatedMessage = postResponse.getMessage();
        } else {
            updatedMessage = postResponse.getReply();
        }

        if (updatedMessage == null) {
            showPostError(originalMessage);
            return;
        }

        String algoType = MessageUtils.getScoreAlgorithm(updatedMessage);
        // This local map shadows the params field, which is read below through this.params.
        Map<String, Object> params = Analytics.buildSectionParams(1, algoType, "cmmt_msg", "message");
        boolean isReply = false;
        if (!TextUtils.isEmpty(updatedMessage.getReplyId())) {
            isReply = true;
        }
        // msg_id is the reply id for replies and the message id for top-level posts.
        params.put("msg_id", !isReply ? updatedMessage.getMessageId() : updatedMessage.getReplyId());

        // reply_lv is 0 for top-level posts and 1 for replies. A detected mention raises it to 2
        // even for a top-level post. For example, a plain reply gives msg_id = its replyId,
        // reply_lv = 1 and rcv_msg_id = its messageId.
        int replyLevel = isReply ? 1 : 0;
        if (updatedMessage.getDetails() != null
                && MessageUtils.hasMention(updatedMessage.getMeta(), updatedMessage.getDetails().getContent())) {
            replyLevel = 2;
        }
        params.put("reply_lv", replyLevel);
        if (replyLevel == 1 || replyLevel == 2) {
            params.put("rcv_msg_id", updatedMessage.getMessageId());
        } else {
            params.put("rcv_msg_id", "");
        }

        // Extra params from the host are attached only when present.
        if (this.params != null && this.params.extraParams != null) {
            params.put("custom_prop_info", this.params.extraParams);
        }
        Analytics.trackEvent("canvass_comment_created", true,
                AnalyticsConstants.EventTrigger.UNCATEGORIZED, params);

        if (isViewAttached()) {
            // Replaces the optimistic local message with the server's version.
            viewRef.get().replaceMessage(originalMessage, updatedMessage);
        }

        if (TextUtils.isEmpty(updatedMessage.getReplyId())) {
            if (this.params == null || this.params.authListener == null) {
                return;
            }

            ExtraCallbacks callbacks = this.params.authListener;
        }

    }


    /**
     * A link is marked handled only when a preview was shown. A null response or a detached view
     * leaves it unmarked, so a later detectLinks call can look it up again.
     */
    private void onSmartLinkLoaded(String smartLink, SmartLinkResponseWrapper smartLinkResponseW) throws Exception {
        SmartLinkResponse smartLinkResponse = smartLinkResponseW.getSmartLinkResponse();

        if (smartLinkResponse != null && isViewAttached()) {
            viewRef.get().showSmartLink(smartLinkResponse);
            this.handledSmartLinks.add(smartLink);
        }

    }

    private boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Marks the local message as failed with the generic error and no throwable, for responses
     * that arrived without content.
     */
    private void showPostError(Message messageClone) {
        if (isViewAttached())
            viewRef.get().showMessageError(null, messageClone, R2.string.canvass_error);
    }




}
