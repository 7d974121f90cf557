/*
 * Turns video player playback, error and control events into analytics calls on SnoopyTracker.
 * Each public log method takes a ParamBuilder, or gets one from a DefaultVideoParamProvider, and
 * adds its event-specific entries plus a V_SEC tag of PB or CTRL. It then hands the builder to
 * logEvent, which posts the send to a Handler. A builder holds params keyed by the Params enum and
 * free string-keyed extras. build() wraps both in an EnumToStringMap that shows them as one
 * string-keyed map without copying, and it is called only when the posted task runs.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.SnoopyTracker;
import com.quatador.mobile.snoopy.event.ApiEvent;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.OathVideoAnalyticsEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

public class SnoopyManager {

    public static final String EVENT_TAG_VALUE = "V";
    public static final String META_SRC_TYPE_RAW_URL = "rawurl";
    public static final String META_SRC_TYPE_CARMOT = "carmot";
    public static final String PLAYER_TYPE_VSDK = "vsdk-android";
    public static final String PLAYER_LOCATION_VALUE = "app";
    public static final String PLAYER_RENDERER_TYPE_VALUE = "exoplayer2";
    /**
     * Together with SAMPLE_NONE, these are the only values the SamplingPercentages annotation
     * accepts.
     */
    public static final int SAMPLE_VIDEO_PROGRESS = 100;
    public static final int SAMPLE_NONE = -1;

    /**
     * Sent as VALUE by logDisplayModeFull, while WINDOW_VALUE_STRING is sent by
     * logDisplayModeWindowed.
     */
    @VisibleForTesting
    static final String FULL_VALUE_STRING = "1";
    @VisibleForTesting
    static final String WINDOW_VALUE_STRING = "0";
    // Sampling percentage used by LOG_DIRECT logs from snoopy API. 100 means no sampling.
    private static final int LOG_DIRECT_SAMPLING_PERCENTAGE = 100;

    @VisibleForTesting
    public static final String WINDOW = "window";
    @VisibleForTesting
    public static final String FULL = "full";

    /**
     * V_SEC value for playback events, which are posted with the user-interaction flag false;
     * every method that tags CTRL passes true instead.
     */
    public static final String PB = "pb";
    public static final String CTRL = "ctrl";


    private static final String TAG = SnoopyManager.class.getSimpleName();

    public static final int MIN_VIDEO_WATCHED_SECS = 3;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * every event is sent later on that thread; constructing on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler();
    /**
     * Its hostName() becomes the message of every ApiEvent, read at send time rather than when the
     * log method is called.
     */
    private OathVideoAnalyticsConfig config;

    /**
     * Lint-time check only: with SOURCE retention, nothing of it is left at run time.
     */
    @IntDef({SAMPLE_VIDEO_PROGRESS, SAMPLE_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SamplingPercentages {}

    /**
     * Enum defining all the possible params to be used in YMS events.
     * key: snoopy key
     */
    public enum Params {
        /**
         * EnumMap iterates in declaration order, so built maps list entries in the order of these
         * constants; reordering them changes the order the tracker receives.
         */
        LOAD_TIME("ffdt"),
        PROVIDER_ID("v_provid"),
        VIDEO_TITLE("title"),
        V_SEC("V_sec"),
        DISPLAY_MODE("disp"),
        DURATION_WATCHED("dur"),
        DURATION_WATCHED_SINCE_LAST_EVENT("dur_d"),
        AUTOPLAY_LATENCY("apl"),
        USER_CLICK_LATENCY("ucl"),
        HLS_PRE("hlspre"),
        RESUMED("rsm"),
        PLAYBACK_POSITION("play_pos"),
        WATCHED_PERCENT("watchpct"),
        STALL_TIME("stall_t"),
        ERROR("error"),
        ERROR_TYPE("err_type"),
        VALUE("value"),
        VALUE_E("value_e"),
        BUFFERING_INFO("buff_info"),
        RENDERER_CREATION_TIME("trcreate"),
        PLAYER_INIT_TIME("tinit"),
        PLAYER_CONSTRUCTION_TIME("consl"),
        METADATA_FETCH_TIME("tmeta_call"),
        URL("url"),
        LATENCY("latency"),
        HTTP_CODE("http_code"),
        RESP_LEN("resp_len"),
        INSTRUMENT("instrument"),
        INFO("info"),
        PLAYER_RENDERER_TYPE("prt"),
        PLAYER_TYPE("pltype"),
        AUTOPLAY("auto"),
        CDN("cdn"),
        STREAM_TYPE("st"),
        OBSERVED_BITRATE("ob"),
        INDICATED_BITRATE("bit"),
        MAX_ALLOWED_BITRATE("mab"),
        SITE("site"),
        PLAYER_VERSION("pver"),
        EXO_VERSION("exo_ver"),
        PLAYER_SESSION("pls"),
        VIDEO_SESSION("vs"),
        VIDEO_LENGTH("vlng"),
        VIDEO_ID("pstaid"),
        VIDEO_TYPE("type"),
        RANDOM("t"),
        SPACE_ID("s"),
        META_SRC("metasrc"),
        LMS_ID("lms_id"),
        PSZ("psz"),
        LBL("lbl"),
        SYND("synd"),
        SND("snd"),
        PLAYER_LOCATION("loc"),
        CONTINUOUS_PLAY_COUNT("cont"),
        CLOSED_CAPTION_SETTING("ccap"),
        CLOSED_CAPTION_AVAILABLE("ccav"),
        RC_MODE("rcmode"),
        MM_ACTIVITY_ID("mm_activity_id"),
        DRM("drm"),
        DRM_TYPE("drmsys"),
        ERROR_CODE("ecode"),
        ERROR_STRING("estring"),
        EXPERIENCE_NAME("expn"),
        EXPERIENCE_MODE("expm"),
        EXPERIENCE_TYPE("expt"),
        EVENT_TAG_KEY("_V"),
        PLAYLIST_ID("pl_uuid"),
        PLAYLIST_INTR("pl_intr"),
        ATLAS_MARKER("am"),
        LIGHTRAY_CLIENT_VERSION("lr_ver"),
        LIGHTRAY_SDK_VERSION("lr_sdk"),
        LIGHTRAY_AVAILABLE("lr_avl"),
        LIGHTRAY_INFO("lr_info"),
        LIGHTRAY_ERROR("tcp_fbr"),
        BCKT("bckt"),
        ADS_SDK("ads_sdk"),
        NET_CALL_INST_ENABLED("net_call_inst"),
        NETWORK_CALL("net_call"),
        R_ID("_rid"),
        PA_ID("paid"),
        MANIFEST_LATENCY("thls_plist");

        /**
         * Wire name of the parameter; EnumToStringMap returns it as the entry key in place of the
         * constant.
         */
        public final String key;

        Params(String str) {
            key = str;
        }
    }

    /**
     * for unit and integration tests.
     */
    @VisibleForTesting
    public SnoopyManager(final OathVideoAnalyticsConfig config) {
        this.config = config;
    }

    /**
     * Empty map keyed by Params, in the form that ParamBuilder.withParams accepts.
     */
    public static EnumMap<Params, Object> newParams() {
        return new EnumMap<>(Params.class);
    }

    /**
     * Adds nothing but the PB section tag to the caller's params.
     */
    public void logVideoRequested(@NonNull ParamBuilder defaultParams) {
        Log.d(TAG, "Video requested");
        // withParam changes the builder in place and returns it, so the caller's builder also
        // keeps these entries after the call.
        defaultParams = defaultParams.withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_REQUESTED, defaultParams);
    }

    public void logVideoPlayerInit(@NonNull ParamBuilder defaultParams, long playerInitializationTime) {
        // The initialization time is stored as a boxed Long under PLAYER_INIT_TIME.
        defaultParams = defaultParams.withParam(Params.V_SEC, PB).withParam(Params.PLAYER_INIT_TIME, playerInitializationTime);
        logEvent(OathVideoAnalyticsEvent.VIDEO_PLAYER_INITIALIZED, defaultParams);
    }

    public void logVideoApiRequest(@NonNull ParamBuilder defaultParams, String url, long requestTime,
                                   int httpCode, String responseSize, String administrationLatency) {
        // The string arguments are dropped when null, because withParam skips null values; the
        // numeric ones are always added.
        defaultParams = defaultParams.withParam(Params.V_SEC, PB).withParam(Params.URL, url).withParam(Params.LATENCY, requestTime).withParam(Params.HTTP_CODE, httpCode).
                withParam(Params.RESP_LEN, responseSize).withParam(Params.INSTRUMENT, administrationLatency);
        logEvent(OathVideoAnalyticsEvent.VIDEO_API_CALL, defaultParams);
    }

    public void logVideoStarted(@NonNull ParamBuilder defaultParams,
                                long playerConstructionTime,
                                long playerLoadTime,
                                long manifestLoadTime,
                                long trackRendererCreationTime,
                                long autoPlayLatency,
                                long userClickLatency,
                                String displayMode,
                                long durationWatched,
                                boolean isAutoPlayed,
                                int autoAdvancedCount,
                                String lightrayInfoString,
                                String liveTcpError,
                                long manifestLatency) {
        Log.d(TAG, "Video started");
        // RESUMED is the inverse of isAutoPlayed: an autoplayed start sends false and a
        // tap-started one sends true. Null lightray strings are left out.
        defaultParams = defaultParams
                .withParam(Params.V_SEC, PB)
                .withParam(Params.DISPLAY_MODE, displayMode)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.PLAYER_CONSTRUCTION_TIME, playerConstructionTime)
                .withParam(Params.LOAD_TIME, playerLoadTime)
                .withParam(Params.METADATA_FETCH_TIME, manifestLoadTime)
                .withParam(Params.RENDERER_CREATION_TIME, trackRendererCreationTime)
                .withParam(Params.AUTOPLAY_LATENCY, autoPlayLatency)
                .withParam(Params.USER_CLICK_LATENCY, userClickLatency)
                .withParam(Params.RESUMED, !isAutoPlayed)
                .withParam(Params.HLS_PRE, autoAdvancedCount)
                .withParam(Params.LIGHTRAY_INFO, lightrayInfoString)
                .withParam(Params.LIGHTRAY_ERROR, liveTcpError)
                .withParam(Params.MANIFEST_LATENCY, manifestLatency);
        logEvent(OathVideoAnalyticsEvent.VIDEO_STARTED, defaultParams);
    }

    public void logVideoStalled(@NonNull ParamBuilder defaultParams,
                                long lastBufferWatched,
                                long stallDuration,
                                long durationWatched) {
        // VALUE carries the stall duration and PLAYBACK_POSITION the last buffered position.
        defaultParams = defaultParams.withParam(Params.PLAYBACK_POSITION, lastBufferWatched)
                .withParam(Params.VALUE, stallDuration)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_STALLED, defaultParams);
    }

    public void logVideoStalledBeforeFirstFrame(@NonNull ParamBuilder defaultParams,
                                                long position,
                                                long stallDuration,
                                                long durationWatched) {
        // Same layout as logVideoStalled, but the position comes from the caller because no frame
        // has rendered yet.
        defaultParams = defaultParams.withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.VALUE, stallDuration)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_STALLED_BEFORE_FIRST_FRAME, defaultParams);
    }

    public void logBitRateChanged(@NonNull ParamBuilder defaultParams,
                                  long previousBitRate,
                                  long currentBitRate,
                                  long lastBufferWatched,
                                  long durationWatched) {
        // VALUE carries the old rate and VALUE_E the new one, so a switch from 800000 to 1200000
        // sends value=800000 and value_e=1200000.
        defaultParams = defaultParams
                .withParam(Params.PLAYBACK_POSITION, lastBufferWatched)
                .withParam(Params.VALUE, previousBitRate)
                .withParam(Params.VALUE_E, currentBitRate)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_BIT_RATE_CHANGED, defaultParams);
    }

    public void logVideoProgress(@NonNull ParamBuilder defaultParams,
                                 long durationWatched,
                                 String bufferingInfo,
                                 long durationWatchedSinceLastEvent,
                                 String lrInfoString,
                                 long lastBufferWatched) {
        // Both the running total and the change since the last event are sent, so each report can
        // be read on its own.
        defaultParams = defaultParams.withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.BUFFERING_INFO, bufferingInfo)
                .withParam(Params.V_SEC, PB)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, durationWatchedSinceLastEvent)
                .withParam(Params.LIGHTRAY_INFO, lrInfoString)
                .withParam(Params.PLAYBACK_POSITION, lastBufferWatched);
        logEvent(OathVideoAnalyticsEvent.VIDEO_PROGRESS, defaultParams);
    }

    public void logVideoViewed(@NonNull ParamBuilder defaultParams,
                               long durationWatched,
                               long durationWatchedSinceLastEvent) {
        // Sends the same two duration fields as progress, without buffering or position data.
        defaultParams = defaultParams.withParam(Params.V_SEC, PB)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, durationWatchedSinceLastEvent);
        logEvent(OathVideoAnalyticsEvent.VIDEO_VIEW, defaultParams);
    }

    public void logVideoCompleted(@NonNull ParamBuilder defaultParams,
                                  long loadTime,
                                  long stallTime,
                                  int watchedPercent,
                                  long durationWatched,
                                  long durationWatchedSinceLastEvent) {
        // The result is not reassigned, which gives the same outcome because withParam mutates and
        // returns the same builder.
        defaultParams.withParam(Params.LOAD_TIME, loadTime)
                .withParam(Params.STALL_TIME, stallTime)
                .withParam(Params.V_SEC, PB)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.WATCHED_PERCENT, watchedPercent)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, durationWatchedSinceLastEvent);
        logEvent(OathVideoAnalyticsEvent.VIDEO_COMPLETED, defaultParams);
    }

    public void logVideoIncomplete(@NonNull ParamBuilder defaultParams,
                                   long loadTime,
                                   long stallTime,
                                   int watchedPercent,
                                   long durationWatched,
                                   long durationWatchedSinceLastEvent) {
        // Same fields as logVideoCompleted, differing only in the event posted.
        defaultParams.withParam(Params.LOAD_TIME, loadTime)
                .withParam(Params.STALL_TIME, stallTime)
                .withParam(Params.V_SEC, PB)
                .withParam(Params.WATCHED_PERCENT, watchedPercent)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, durationWatchedSinceLastEvent);
        logEvent(OathVideoAnalyticsEvent.VIDEO_INCOMPLETE, defaultParams);
    }

    public void logError(@NonNull ParamBuilder defaultParams,
                         String errorCode,
                         String errorString,
                         long durationWatched,
                         long playerPosition,
                         String playerRendererType) {
        // Written to the local error log right away; the analytics event itself is only queued.
        com.yahoo.mobile.client.share.logging.Log.error(TAG, "Logging ERROR: errorCode=" + errorCode + " errorString=" + errorString);
        defaultParams = defaultParams
                .withParam(Params.ERROR_CODE, errorCode)
                .withParam(Params.ERROR_STRING, errorString)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.PLAYBACK_POSITION, playerPosition)
                .withParam(Params.PLAYER_RENDERER_TYPE, playerRendererType)
                .withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_ERROR, defaultParams);
    }

    public void logWarn(@NonNull ParamBuilder defaultParams, String warnCode, String warnString) {
        // Warnings reuse the ERROR_CODE and ERROR_STRING keys and are also written to the local
        // log at error level.
        com.yahoo.mobile.client.share.logging.Log.error(TAG, "Logging WARN: ecode=" + warnCode + " estring=" + warnString);
        defaultParams = defaultParams
                .withParam(Params.ERROR_CODE, warnCode)
                .withParam(Params.ERROR_STRING, warnString)
                .withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_WARN, defaultParams);
    }

    public void logInfo(@NonNull ParamBuilder defaultParams, String infoType, String infoString) {
        // Info events share the error keys as well, so only the event type tells them apart from
        // warnings and errors.
        com.yahoo.mobile.client.share.logging.Log.error(TAG, "Logging INFO: ecode=" + infoType + " estring=" + infoString);
        defaultParams = defaultParams
                .withParam(Params.ERROR_CODE, infoType)
                .withParam(Params.ERROR_STRING, infoString)
                .withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_INFO, defaultParams);
    }

    public void logPlayPauseTap(@NonNull ParamBuilder defaultParams, String resumed, long position, long durationWatched) {
        // The resumed string is passed through unchanged; CTRL marks this as a user control event.
        defaultParams = defaultParams
                .withParam(Params.VALUE, resumed)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.V_SEC, CTRL);
        // The three-argument logEvent is used so the ApiEvent is flagged as coming from user
        // interaction.
        logEvent(OathVideoAnalyticsEvent.VIDEO_PLAY_PAUSE_TAP, true, defaultParams);
    }

    public void logPlaybackScrub(@NonNull ParamBuilder defaultParams,
                                 long playerLoadTime,
                                 long fromPt,
                                 long toPt,
                                 long durationWatched) {
        // VALUE is the scrub start and VALUE_E the end; for example, a drag from 12000 to 45000
        // sends value=12000 and value_e=45000.
        defaultParams = defaultParams
                .withParam(Params.LOAD_TIME, playerLoadTime)
                .withParam(Params.VALUE, fromPt)
                .withParam(Params.VALUE_E, toPt)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.PLAYBACK_SCRUB, true, defaultParams);
    }

    /**
     * Only the skipped amount and the CTRL tag are added.
     */
    public void logPlaybackSkip(@NonNull ParamBuilder defaultParams, long numSecondsSkipped) {
        defaultParams = defaultParams
                .withParam(Params.VALUE, numSecondsSkipped)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.PLAYBACK_SKIP, true, defaultParams);
    }

    public void logNetworkInfo(@NonNull ParamBuilder defaultParams,
                               String networkStats) {
        // No V_SEC is set here, so any section tag comes from what the builder already holds.
        defaultParams = defaultParams.withParam(Params.NETWORK_CALL, networkStats);
        logEvent(OathVideoAnalyticsEvent.VIDEO_NETWORK_CALL_INFO, defaultParams);
    }

    public void logVolumeTap(@NonNull ParamBuilder defaultParams, boolean originallyMuted, long playbackPosition) {
        // VALUE is the state after the tap: muted before (true) sends "0" and unmuted before sends
        // "1".
        defaultParams = defaultParams
                .withParam(Params.VALUE, originallyMuted ? "0" : "1")
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.VOLUME_TAP, true, defaultParams);
    }

    public void logVolumeChange(@NonNull ParamBuilder defaultParams, String prevVolume, String newVolume, long playbackPosition) {
        // Both volumes are sent as the caller's strings, the previous one as VALUE and the new one
        // as VALUE_E.
        defaultParams = defaultParams
                .withParam(Params.VALUE, prevVolume)
                .withParam(Params.VALUE_E, newVolume)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.VOLUME_CHANGE, true, defaultParams);
    }

    public void logChromeToggle(@NonNull ParamBuilder defaultParams, boolean previouslyVisible, long playbackPosition) {
        // As with volume, VALUE is the inverse of the previous state: visible before sends "0".
        defaultParams = defaultParams
                .withParam(Params.VALUE, previouslyVisible ? "0" : "1")
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.CHROME_TOGGLE, true, defaultParams);
    }

    public void logCaptionsToggle(@NonNull ParamBuilder defaultParams, boolean prevCaptionsEnabled, long playbackPosition) {
        // Unlike the volume and chrome toggles, the previous state is sent as a raw Boolean rather
        // than inverted.
        defaultParams = defaultParams
                .withParam(Params.VALUE, prevCaptionsEnabled)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.CAPTIONS_BUTTON_TAP, true, defaultParams);
    }

    public void logPlaylistScroll(@NonNull DefaultVideoParamProvider defaultVideoParamProvider) {
        // The base params come from the provider rather than the caller, and only the CTRL tag is
        // added.
        ParamBuilder defaultVideoParams = defaultVideoParamProvider.getDefaultParams().withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.PLAYLIST_SCROLL, true, defaultVideoParams);
    }

    public void logAdClick(@NonNull DefaultVideoParamProvider defaultVideoParamProvider, long position) {
        // Adds the playback position at the moment of the click to the provider's params.
        ParamBuilder defaultVideoParams = defaultVideoParamProvider.
                getDefaultParams()
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.AD_CLICK, true, defaultVideoParams);
    }

    /**
     * Shared body of the two display-mode methods; isFullscreen is one of the two value strings
     * declared above.
     */
    private void logDisplayModeToggle(@NonNull DefaultVideoParamProvider defaultVideoParamProvider, long position, String isFullscreen) {
        ParamBuilder defaultVideoParams = defaultVideoParamProvider
                .getDefaultParams()
                .withParam(Params.VALUE, isFullscreen)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.DISPLAY_MODE_TOGGLE, true, defaultVideoParams);
    }

    public void logDisplayModeFull(@NonNull DefaultVideoParamProvider defaultVideoParamProvider, long position) {
        // Sends "1" as VALUE.
        logDisplayModeToggle(defaultVideoParamProvider, position, FULL_VALUE_STRING);
    }

    public void logDisplayModeWindowed(@NonNull DefaultVideoParamProvider defaultVideoParamProvider, long position) {
        // Sends "0" as VALUE.
        logDisplayModeToggle(defaultVideoParamProvider, position, WINDOW_VALUE_STRING);
    }

    public void logAudioStreamChanged(@NonNull DefaultVideoParamProvider defaultVideoParamProvider,
                                      long position,
                                      String prevLanguage,
                                      String toLanguage) {
        // The language switched from goes as VALUE and the one switched to as VALUE_E; null names
        // are omitted.
        ParamBuilder defaultVideoParams = defaultVideoParamProvider
                .getDefaultParams()
                .withParam(Params.VALUE, prevLanguage)
                .withParam(Params.VALUE_E, toLanguage)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.AUDIO_STREAM_LANGUAGE_CHANGE, true, defaultVideoParams);
    }

    public void logCastConnectionStateChanged(@NonNull DefaultVideoParamProvider defaultVideoParamProvider,
                                              boolean connected, long position) {
        // VALUE is the new connection state as a Boolean, reported as a cast tap event.
        ParamBuilder defaultVideoParams = defaultVideoParamProvider
                .getDefaultParams()
                .withParam(Params.V_SEC, CTRL)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.VALUE, connected);
        logEvent(OathVideoAnalyticsEvent.CAST_TAP, true, defaultVideoParams);
    }

    /**
     * Used by playback events, so isFromUserInteraction is false for all of them.
     */
    private void logEvent(OathVideoAnalyticsEvent event, ParamBuilder paramsBuilder) {
        logEvent(event, false, paramsBuilder);
    }

    private void logEvent(final OathVideoAnalyticsEvent event, final boolean isFromUserInteraction, final ParamBuilder paramsBuilder) {
        // Posting makes every log call return at once and keeps the tracker calls on the Handler's
        // thread, in the order they were posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // build() runs only now, so any change made to the builder after the log call but
                // before this runs is included. The interaction flag travels in the ApiEvent's
                // success field, and a sampling of 100 sends every event.
                SnoopyTracker.trackApiEvent(event.toString(), ApiEvent.create().setMessage(config.hostName()).setSuccess(isFromUserInteraction).setExtras(paramsBuilder.build()), LOG_DIRECT_SAMPLING_PERCENTAGE);
            }
        });
    }

    /**
     * Copies each entry with toString() applied to its value; a null value throws
     * NullPointerException, and an empty input gives an empty HashMap.
     */
    public static Map<String, String> convertObjectMapToStringMap(Map<String, Object> objMap) {
        Map<String, String> stringMap = new HashMap<>();
        for (Map.Entry<String, Object> objEntry : objMap.entrySet())
            stringMap.put(objEntry.getKey(), objEntry.getValue().toString());
        return stringMap;
    }

    /**
     * Turns both a null and an empty partner id into "", so callers never get null.
     */
    public String getSpaceId() {
        String spaceId = SnoopyTracker.getPartnerId();
        return TextUtils.isEmpty(spaceId) ? "" : spaceId;
    }

    /**
     * Read-through view that shows the enum-keyed params under their string keys, followed by the
     * extras, without copying either map.
     */
    static class EnumToStringMap extends AbstractMap<String, Object> {
        final EnumMap<Params, Object> params;
        final Map<String, Object> extraParams;

        EnumToStringMap(EnumMap<Params, Object> params) {
            this.params = params;
            // A null extra map means the view holds only the enum-keyed entries.
            this.extraParams = null;
        }

        EnumToStringMap(EnumMap<Params, Object> params, Map<String, Object> extraParams) {
            this.params = params;
            this.extraParams = extraParams;
        }

        /**
         * A new set is made on each call, and it reads the backing maps lazily, so it reflects
         * their contents when iterated.
         */
        @Override
        public Set<Entry<String, Object>> entrySet() {
            return new AbstractSet<Entry<String, Object>>() {
                @Override
                public Iterator<Entry<String, Object>> iterator() {
                    return new Iterator<Entry<String, Object>>() {
                        // Both iterators are created when iteration starts, over the live maps.
                        final Iterator<Entry<Params,Object>> iter = params.entrySet().iterator();
                        final Iterator<Entry<String,Object>> extraIter = extraParams == null ? null : extraParams.entrySet().iterator();

                        @Override
                        public boolean hasNext() {
                            // True while either source has entries left, so the enum entries come
                            // first and the extras follow.
                            return iter.hasNext() || (extraIter != null && extraIter.hasNext());
                        }

                        @Override
                        public Entry<String, Object> next() {
                            // All Params entries are given out before any extra entry, each
                            // wrapped so that its key is the wire string.
                            if (iter.hasNext()) {
                                final Entry<Params, Object> entry = iter.next();
                                // Adapter entry: getKey maps the constant to its key field, and
                                // setValue writes through to the builder's EnumMap.
                                return new Entry<String, Object>() {
                                    @Override
                                    public String getKey() {
                                        return entry.getKey().key;
                                    }

                                    @Override
                                    public Object getValue() {
                                        return entry.getValue();
                                    }

                                    @Override
                                    public Object setValue(Object value) {
                                        final Object oldValue = entry.getValue();
                                        entry.setValue(value);
                                        return oldValue;
                                    }
                                };
                            } else if (extraIter != null) {
                                // Once the enum entries run out, the extra map's own entries are
                                // returned, so their order is that map's order.
                                return extraIter.next();
                            } else {
                                throw new NoSuchElementException();
                            }
                        }

                        @Override
                        public void remove() {
                            iter.remove();
                        }
                    };
                }

                @Override
                public int size() {
                    // Size is the plain sum of both maps. An extra key equal to a Params key, such
                    // as "url", counts twice, and AbstractMap.get returns the enum value because
                    // it is reached first.
                    return params.size() + (extraParams == null ? 0 : extraParams.size());
                }
            };
        }
    }

    /**
     * Mutable, chainable collector of event params: each with method changes this instance and
     * returns it.
     */
    public static final class ParamBuilder {
        private final EnumMap<Params, Object> params;
        private Map<String, Object> extraParams;

        /**
         * Starts with no enum params and no extra map; the extra map is created on first use.
         */
        private ParamBuilder() {
            this.params = new EnumMap<>(Params.class);
        }


        /**
         * Starts with its own EnumMap holding the enum-keyed params of b, so later withParam calls
         * do not change b's map.
         */
        private ParamBuilder(ParamBuilder b) {
            this.params = new EnumMap<>(b.params);
        }

        public static ParamBuilder newInstance() {
            return new ParamBuilder();
        }

        public static ParamBuilder newInstance(ParamBuilder b) {
            return new ParamBuilder(b);
        }

        /**
         * A null value is ignored and leaves any earlier value for that key in place. A non-null
         * value replaces the earlier one.
         */
        public final ParamBuilder withParam(@NonNull Params param, Object value) {
            if (value != null) {
                params.put(param, value);
            }
            return this;
        }

        /**
         * A null or empty map is a no-op; otherwise the given entries overwrite matching keys
         * already present.
         */
        public final ParamBuilder withParams(EnumMap<Params, Object> eventParams) {
            if (eventParams == null || eventParams.isEmpty()) {
                return this;
            }
            params.putAll(eventParams);
            return this;
        }

        /**
         * A null value is skipped. The first non-null value creates a TreeMap, so extras added
         * this way iterate in key order.
         */
        public final ParamBuilder withExtraParam( String param, Object value) {
            if (value != null) {
                if (extraParams == null) {
                    extraParams = new TreeMap<>();
                }
                extraParams.put(param, value);
            }
            return this;
        }

        /**
         * When no extra map exists yet, the given map itself becomes the extra map, so later
         * withExtraParam calls write into it. Otherwise its entries are copied in, replacing
         * matching keys.
         */
        public final ParamBuilder withExtraParams(Map<String, Object> eventParams) {
            if (eventParams == null) {
                return this;
            }
            if (extraParams != null) {
                extraParams.putAll(eventParams);
            } else {
                extraParams = eventParams;
            }
            return this;
        }

        /**
         * The returned map wraps the builder's live maps rather than a snapshot.
         */
        public final Map<String, Object> build() {
            if (extraParams != null) {
                return new EnumToStringMap(params, extraParams);
            }
            return new EnumToStringMap(params);
        }
    }

    /**
     * Source of the base params for events raised outside the player's own callbacks, such as ad
     * clicks, cast taps and display mode changes.
     */
    public interface DefaultVideoParamProvider {
        @NonNull
        ParamBuilder getDefaultParams();
    }
}
