/*
 * Manages one process-wide Cast connection: it tracks the current Cast session, loads the current
 * video onto the receiver, and turns receiver status into PlaybackStatus events for registered
 * CastPlaybackListeners. initialize must run first to obtain the CastContext and build the session
 * listener, and onResume and onPause then attach and detach that listener, so session start,
 * resume and end events only arrive between those calls. startCasting builds MediaInfo from a
 * YVideoToolbox and hands it to loadRemoteMedia, which swaps fresh callbacks onto the session's
 * RemoteMediaClient. Progress updates keep mPlayPosition and mDuration current, and these values
 * feed the instrumentation logs written on connection changes and errors.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.dratemex.mobile.client.android.common.util.LocaleUtil;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class CastManager {
    /**
     * Custom message namespace; a receiver callback is registered on it when a session connects
     * and removed when it disconnects.
     */
    private static final String CAST_CHANNEL = "urn:x-cast:com.yahoo.video.custom.logger";
    private static final String CONTENT_TYPE_DASH = "application/dash+xml";
    private static final String CONTENT_TYPE_HLS = "application/x-mpegurl";
    private static final String TAG = "YCastManager";
    /**
     * Eagerly created singleton returned by getInstance; the private constructor keeps it the only
     * instance.
     */
    private static final CastManager S_INSTANCE = new CastManager();
    /**
     * Copy-on-write set: notification loops iterate a snapshot, so a listener may add or remove
     * listeners from inside a callback, and adding the same listener twice has no effect.
     */
    private final Set<CastPlaybackListener> mCastPlaybackListeners = new CopyOnWriteArraySet<>();
    /**
     * Client whose callbacks were last registered in loadRemoteMedia; getPlaybackStatus reads its
     * media status.
     */
    protected RemoteMediaClient mRemoteMediaClient;
    private CastContext mCastContext;
    private Context mContext;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private VideoPresentationInstrumentationListener mInstrumentationListener;
    private CastSession mCastSession;
    /**
     * Id of the video last sent to the receiver, used by startCasting to skip reloading the same
     * video; cleared when the session disconnects.
     */
    private String mCurrentContentId;
    /**
     * Last progress and duration from the progress listener, used only as values in
     * instrumentation logs.
     */
    private long mPlayPosition;
    private long mDuration;
    /**
     * Last status passed to listeners; onStatusUpdated notifies only when the newly mapped status
     * differs from it.
     */
    private PlaybackStatus mCurrentPlaybackStatus;
    private RemoteMediaClient.Callback mRemoteMediaClientCallback;
    private RemoteMediaClient.ProgressListener mProgressListener;

    /**
     * Only logs incoming messages on the custom channel; nothing else reacts to them.
     */
    private Cast.MessageReceivedCallback receivedCallback = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            Log.v(TAG, "messageReceived " + namespace + " msg " + message);
        }
    };

    private CastManager() {
    }

    public enum PlaybackStatus {
        NOTSETUP,
        PAUSED,
        PLAYING,
        LOADING,
        LOADED,
        UNLOADING,
        UNLOADED,
        BUFFERING,
        SCRUBBING,
        COMPLETED,
        ERROR
    }

    /**
     * Detaches the session listener so session events stop arriving while paused; does nothing
     * before initialize has set mCastContext.
     */
    public void onPause() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            Log.d(TAG, "CAST:: onPause - removeSessionManagerListener");
            mCastContext.getSessionManager().removeSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Re-attaches the session listener built in initialize; it must follow initialize, or no
     * session events are received.
     */
    public void onResume() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            Log.d(TAG, "CAST:: onResume - addSessionManagerListener");
            mCastContext.getSessionManager().addSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an activity. It also picks up any session already running, so isCasting can reflect it
     * before a new session event arrives.
     */
    public void initialize(final Context context) {
        Log.d(TAG, "CAST:: call initialize");
        mContext = context.getApplicationContext();
        try {
            mCastContext = CastContext.getSharedInstance(context);
            setupCastListener();
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        } catch (Throwable ex) {
            // casting stays unavailable if the cast context cannot be created
        }
    }

    public static CastManager getInstance() {
        return S_INSTANCE;
    }

    /**
     * Does nothing until initialize has stored a context, so calling it earlier leaves the button
     * unconnected to the Cast framework.
     */
    public final void associateCastButton(final MediaRouteButton button) {
        Log.d(TAG, "CAST:: associateCastButton");
        if (mContext != null && button != null) {
            CastButtonFactory.setUpMediaRouteButton(mContext, button);
        }
    }

    /**
     * Builds, but does not register, the session listener; onResume registers it. A failed start,
     * a failed resume and an end with a non-zero code each log the error first and then run the
     * same disconnect handling.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                // A non-zero code means the session ended because of an error; a normal end skips
                // the error log but still disconnects.
                if (error != 0) {
                    onError(error);
                    Log.d(TAG, "CAST::: onSessionEnded " + CastStatusCodes.getStatusCodeString(error));
                }
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onError(error);
                Log.d(TAG, "CAST::: onSessionResumeFailed " + CastStatusCodes.getStatusCodeString(error));
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onError(error);
                Log.d(TAG, "CAST::: onSessionStartFailed " + CastStatusCodes.getStatusCodeString(error));
                onApplicationDisconnected(session);
            }

            // Starting, ending, resuming and suspended callbacks are ignored; only completed
            // transitions change state.
            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onApplicationConnected(final CastSession castSession) {
                Log.d(TAG, "CAST:: onApplicationConnected");
                mCastSession = castSession;
                // A session that is still connecting counts as casting too, so listeners may hear
                // true before the connection completes.
                final boolean isCastingState = (mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting()));

                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastConnectionStateChanged(isCastingState, mPlayPosition);
                }

                for (CastPlaybackListener listener : mCastPlaybackListeners) {
                    listener.onCastConnectivityStatusChange(isCastingState);
                }

                //register for cast channel message receive
                try {
                    // A registration failure is only logged; the session still counts as
                    // connected.
                    mCastSession.setMessageReceivedCallbacks(CAST_CHANNEL,
                            receivedCallback);
                } catch (Throwable e) {
                    Log.e(TAG, "not able to register callback to cast channel");
                }
            }

            private void onApplicationDisconnected(final CastSession castSession) {
                Log.d(TAG, "CAST:: onApplicationDisconnected");
                //remove callback from cast channel
                try {
                    // Removal runs before listeners are told, and a failure is only logged, so the
                    // disconnect notifications still go out.
                    castSession.removeMessageReceivedCallbacks(CAST_CHANNEL);
                } catch (IOException e) {
                    Log.e(TAG, "not able to remove callback from cast channel");
                }

                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastConnectionStateChanged(false, mPlayPosition);
                }
                for (CastPlaybackListener listener : mCastPlaybackListeners) {
                    listener.onCastConnectivityStatusChange(false);
                }
                // Clearing the content id lets a later startCasting load the same video again
                // instead of returning early. The instrumentation listener is dropped, so logging
                // stops until startCasting supplies a new one.
                mInstrumentationListener = null;
                mCurrentContentId = null;
            }

            private void onError(int error) {
                // Logs the numeric code and its Cast status text with the last known duration and
                // position, which may be zero if no progress has been reported yet.
                final String errorMsg = CastStatusCodes.getStatusCodeString(error);
                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastError(Integer.toString(error),
                            errorMsg,
                            mDuration, mPlayPosition);
                }
                Log.d(TAG, "CAST::: " + errorMsg);
            }
        };
    }

    /**
     * Null listeners are ignored, so the set never holds null.
     */
    public final void addCastPlaybackListener(final CastPlaybackListener listener) {
        if (listener != null) {
            mCastPlaybackListeners.add(listener);
        }
    }

    public final void removeCastPlaybackListener(final CastPlaybackListener listener) {
        if (listener != null) {
            mCastPlaybackListeners.remove(listener);
        }
    }

    /**
     * Only media items of type SapiMediaItem are cast. Any other item, or missing video info,
     * makes this call a no-op apart from replacing the instrumentation listener.
     */
    public final void startCasting(VideoPresentationInstrumentationListener videoPresentationInstrumentationListener,
                                   @NonNull final YVideoToolbox videoToolbox,
                                   boolean isClosedCaptionEnable , String pathway, String playerName, String siteId) {
        // Set before any check, so even a call that is skipped replaces the previous
        // instrumentation listener.
        mInstrumentationListener = videoPresentationInstrumentationListener;
        if (videoToolbox.getVideoInfo() != null && videoToolbox.getVideoInfo().getMediaItem() != null &&
                (videoToolbox.getVideoInfo().getMediaItem() instanceof SapiMediaItem)) {
            SapiMediaItem media = (SapiMediaItem)videoToolbox.getVideoInfo().getMediaItem();
            MediaTrack audioTrack = videoToolbox.getSelectedAudioTrack();
            final JSONObject castCustomData = new JSONObject();
            String videoId;
            // The video id is the media identifier's id when it is non-null and non-empty, and the
            // streaming URL otherwise; for example, an empty id falls back to the streaming URL.
            videoId = media != null && media.getMediaItemIdentifier() != null && (media.getMediaItemIdentifier().getId() != null) && !media.getMediaItemIdentifier().getId().isEmpty() ? media.getMediaItemIdentifier().getId() : media.getSource().getStreamingUrl();

            // Returns without reloading when a client exists and the same video, compared ignoring
            // case, is already loaded, so repeated calls do not restart playback on the receiver.
            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null &&
                    !TextUtils.isEmpty(mCurrentContentId) && mCurrentContentId.equalsIgnoreCase(videoId)) {
                return;
            }

            // Nothing to load without an id or URL, and mCurrentContentId stays unchanged.
            if (TextUtils.isEmpty(videoId)) {
                return;
            }

            // MediaMetadata is used to store data that are used to advertise the cast at the CAF or sender side
            final MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

            // Title and thumbnail are added only when present, so the sender-side display may show
            // neither.
            if (media != null && media.getMetaData() != null && !TextUtils.isEmpty(media.getMetaData().getTitle()))
                metadata.putString(MediaMetadata.KEY_TITLE, media.getMetaData().getTitle());
            if (media != null && media.getMetaData() != null && !TextUtils.isEmpty(media.getMetaData().getThumbnailUrl()))
                metadata.addImage(new WebImage(Uri.parse(media.getMetaData().getThumbnailUrl())));

            try {
                castCustomData.put("site_id", siteId);
                castCustomData.put("sdk_ver", "7.28.2");
                castCustomData.put("pls", playerName);
                castCustomData.put("uuid", media != null && media.getMediaItemIdentifier() != null ? media.getMediaItemIdentifier().getId(): null);
                castCustomData.put("com.yahoo.castsdk.videoUrl", media!=null && media.getSource() != null ? media.getSource().getStreamingUrl(): null);
                castCustomData.put("mime_type", videoToolbox.getVideoInfo().getMimeType());
                castCustomData.put("com.yahoo.castsdk.appId", "");
                castCustomData.put("platform", "android");
                // Playback position is divided by 1000 to send seconds, and the same value is used
                // for both watch_duration and cast_start_pos; loadRemoteMedia receives the
                // undivided position.
                castCustomData.put("watch_duration", videoToolbox.getPlaybackPosition() / 1000);
                castCustomData.put("com.yahoo.castsdk.videoTitle", media!=null && media.getMetaData() != null? media.getMetaData().getTitle(): null);
                castCustomData.put("cast_start_pos", videoToolbox.getPlaybackPosition() / 1000);
                // True only when the media type is exactly the string liveEvent.
                castCustomData.put("live", "liveEvent".equals(media.getType()));
                castCustomData.put("account_id","");
                castCustomData.put("experience_name", videoToolbox.getExperienceName());
                castCustomData.put("video_type", media.getType());
                castCustomData.put("vs", pathway);
                castCustomData.put("pltype", "vsdk-android");
                // With no selected audio track, both audio fields are sent as empty strings.
                castCustomData.put("audio_name", audioTrack != null? audioTrack.id : "");
                castCustomData.put("audio_lang",audioTrack != null? audioTrack.language : "");
                castCustomData.put("region", LocaleUtil.getRegion(mContext));
                castCustomData.put("lang", LocaleUtil.getLanguage());
                castCustomData.put("cc_state", isClosedCaptionEnable ? 1 : 0);
                // A mime type code of 3 selects dash here and the DASH content type below; every
                // other code maps to hls.
                castCustomData.put("preferredFormat", videoToolbox.getVideoInfo().getMimeType() == 3? "dash":"hls");
            } catch (JSONException e) {
                // A JSON failure is only logged, and loading continues with whatever fields were
                // added before it.
                Log.e(TAG, "Error preparing custom data");
            }
            // build the media information from the video id, mime type,
            // metadata and custom data.
            final MediaInfo mediaInfo = new MediaInfo.Builder(videoId)
                    .setContentType((videoToolbox.getVideoInfo().getMimeType() == 3)? CONTENT_TYPE_DASH: CONTENT_TYPE_HLS)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setMetadata(metadata)
                    .setCustomData(castCustomData)
                    .build();
            // The id is recorded before the load result is known, so a later call for the same
            // video returns early however this load ends. Resetting the status to NOTSETUP makes
            // the first differing receiver status notify listeners.
            mCurrentContentId = videoId;
            mCurrentPlaybackStatus = PlaybackStatus.NOTSETUP;
            loadRemoteMedia(mediaInfo, videoToolbox.getPlaybackPosition(), true);
        }
    }

    /**
     * Replaces the callbacks on the session's current RemoteMediaClient and starts the load; it
     * returns without loading when there is no session or no client.
     */
    private void loadRemoteMedia(final MediaInfo mediaInfo, long startPosition, boolean autoPlay) {

        if (mCastSession == null) {
            return;
        }

        // Unregisters the previous callbacks first, so an earlier client, or the same client
        // reused, does not carry two sets of callbacks that both notify listeners.
        if (mRemoteMediaClient != null) {
            if (mRemoteMediaClientCallback != null) {
                mRemoteMediaClient.unregisterCallback(mRemoteMediaClientCallback);
            }
            if (mProgressListener != null) {
                mRemoteMediaClient.removeProgressListener(mProgressListener);
            }
        }

        mRemoteMediaClient = mCastSession.getRemoteMediaClient();

        if (mRemoteMediaClient == null) {
            return;
        }

        // Add RemoteMediaClient.Callback override to onStatusUpdated based on MediaStatus to derive State and
        // notify the listeners

        mRemoteMediaClientCallback = new RemoteMediaClient.Callback() {

            @Override
            public void onStatusUpdated() {
                // Maps the receiver's media status and notifies only on change: PLAYING to PAUSED
                // notifies once, and a second PAUSED update is ignored. The stored status is
                // updated after the loop.
                PlaybackStatus status = getPlaybackStatus();
                if (mCurrentPlaybackStatus != status) {
                    for (CastPlaybackListener listener : mCastPlaybackListeners) {
                        if (mCurrentPlaybackStatus != status) {
                            listener.onPlaybackStatusChange(getPlaybackStatus());
                        }
                    }
                    Log.d(TAG, "CAST:: onStatusUpdated  from:" + mCurrentPlaybackStatus + " to: " + status);
                    mCurrentPlaybackStatus = status;
                }
            }

            @Override
            public void onMetadataUpdated() {
            }

            @Override
            public void onQueueStatusUpdated() {
            }

            @Override
            public void onPreloadStatusUpdated() {
            }

            @Override
            public void onSendingRemoteMediaRequest() {
            }

            @Override
            public void onAdBreakStatusUpdated() {
            }

        };
        mRemoteMediaClient.registerCallback(mRemoteMediaClientCallback);


        mProgressListener =
                new RemoteMediaClient.ProgressListener() {
                    @Override
                    public void onProgressUpdated(long progress, long duration) {
                        // Keeps the latest values for instrumentation logging only; nothing else
                        // reads them.
                        mPlayPosition = progress;
                        mDuration = duration;
                    }

                };
        // Requests progress updates at a 1 millisecond interval.
        mRemoteMediaClient.addProgressListener(mProgressListener, 1);

        // Loads with the given autoplay flag at startPosition in milliseconds; the result callback
        // below only logs success or failure.
        PendingResult<RemoteMediaClient.MediaChannelResult> loadPendingResult = mRemoteMediaClient.load(mediaInfo, autoPlay, startPosition);

        // Log whether the load succeeded or failed.
        loadPendingResult.setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onSuccess(@NonNull RemoteMediaClient.MediaChannelResult result) {
                Log.d(TAG, "CAST:: load success " + result.getCustomData());
            }

            @Override
            public void onFailure(@NonNull Status status) {
                Log.d(TAG, "CAST:: load failure " + status.toString());
            }
        });

    }

    /**
     * Reads the device from the session manager's current session rather than from mCastSession,
     * and returns an empty name when any link in that chain is missing.
     */
    public String getCastDeviceName() {
        if (mCastContext != null && mCastContext.getSessionManager() != null &&
                mCastContext.getSessionManager().getCurrentCastSession() != null &&
                mCastContext.getSessionManager().getCurrentCastSession().getCastDevice() != null) {
            return mCastContext.getSessionManager().getCurrentCastSession().getCastDevice().getFriendlyName();
        } else {
            return "";
        }
    }

    public Context getContext() { return mContext; }

    /**
     * Ends the session and stops the receiver (the true argument), but only while isCasting holds,
     * so a connected session with nothing playing is left open.
     */
    public void disconnect() {
        if (mCastContext != null && mCastContext.getSessionManager() != null && isCasting()){
            mCastContext.getSessionManager().endCurrentSession(true);
        }
    }

    /**
     * Returns NOTSETUP whenever there is no client or no media status, for example before the
     * first load.
     */
    @NonNull
    public PlaybackStatus getPlaybackStatus() {
        if (mRemoteMediaClient != null && mRemoteMediaClient.getMediaStatus() != null) {
            return mediaStatusToPlaybackStatus(mRemoteMediaClient.getMediaStatus());
        }

        return PlaybackStatus.NOTSETUP;
    }

    /**
     * IDLE is split by idle reason: finished gives COMPLETED, error gives ERROR, interrupted or
     * none gives LOADING, and any other reason keeps NOTSETUP. An unlisted player state, such as
     * PLAYER_STATE_UNKNOWN, also keeps NOTSETUP. This mapping never yields LOADED, UNLOADING,
     * UNLOADED or SCRUBBING.
     */
    private PlaybackStatus mediaStatusToPlaybackStatus(@NonNull MediaStatus mediaStatus) {

        int playerState = mediaStatus.getPlayerState();
        int idleReason = mediaStatus.getIdleReason();
        Log.d(TAG, "CAST:: status " + playerState + " : idleReason : " + idleReason);
        PlaybackStatus playbackStatus = PlaybackStatus.NOTSETUP;
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_IDLE:
                switch (idleReason) {
                    case MediaStatus.IDLE_REASON_FINISHED:
                        playbackStatus = PlaybackStatus.COMPLETED;
                        break;
                    case MediaStatus.IDLE_REASON_ERROR:
                        playbackStatus = PlaybackStatus.ERROR;
                        break;
                    case MediaStatus.IDLE_REASON_INTERRUPTED:
                    case MediaStatus.IDLE_REASON_NONE:
                        playbackStatus = PlaybackStatus.LOADING;
                        break;
                }
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                playbackStatus = PlaybackStatus.PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                playbackStatus = PlaybackStatus.PLAYING;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                playbackStatus = PlaybackStatus.BUFFERING;
                break;
        }

        return playbackStatus;
    }

    /**
     * True only with a connected or connecting session whose receiver status is neither NOTSETUP
     * nor ERROR, so a session with nothing loaded does not count.
     */
    public boolean isCasting() {
        return mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting())
                && (getPlaybackStatus() != PlaybackStatus.NOTSETUP && getPlaybackStatus() != PlaybackStatus.ERROR);
    }

    /**
     * False when initialize failed or was never called, and casting then stays unavailable.
     */
    public boolean hasCastContext() {
        return (mCastContext != null);
    }
}
