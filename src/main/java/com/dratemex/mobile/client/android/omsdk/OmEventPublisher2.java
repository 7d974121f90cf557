package com.dratemex.mobile.client.android.omsdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Publishes the OM SDK ad session and video events of a live in-stream ad break.
 */
@SuppressLint("LogNotTimber")
final public class OmEventPublisher2 implements OmEventPublisher {

    /**
     * The no-arg Handler constructor binds to the looper of the thread that first loads this
     * class. That thread must have a looper.
     */
    private static final DelayHandler handler = new DelayHandler();
    final OmInstanceHolder omSettings;
    final LiveInStreamBreakItem breakItem;
    final OMCustomReferenceData customReferenceData;
    final OmConfigHolder configHolder;
    private final com.c.a.a.a.b.g_2 partner;
    private com.c.a.a.a.b.a.d_2 videoEvents;
    private com.c.a.a.a.b.b_2 adSession;
    private com.c.a.a.a.b.c_2 adSessionConfig;
    private com.c.a.a.a.b.a_2 adEvents;
    private com.c.a.a.a.b.d_2 adSessionContext;

    OmEventPublisher2(@NonNull LiveInStreamBreakItem breakItem,
                      @NonNull com.c.a.a.a.b.g_2 partner,
                      @NonNull OMCustomReferenceData customReferenceData) {
        this.breakItem = breakItem;
        this.partner = partner;
        this.customReferenceData = customReferenceData;
        configHolder = OmConfigHolder.getInstance();
        omSettings = OmInstanceHolder.getInstance();

    }

    /**
     * Returns true when the host equals the domain or is a subdomain of it, ignoring case. A
     * leading dot on the domain is dropped first. Example: domain ".cdn.net" matches "cdn.net" and
     * "a.cdn.net" but not "xcdn.net". A null host or an empty domain never matches.
     */
    private static boolean hostMatches(String host, String domain) {
        if (host == null || TextUtils.isEmpty(domain)) {
            return false;
        }
        final String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        // The suffix check includes the dot, so only whole labels match. A domain of just "."
        // becomes empty here and matches nothing.
        return !d.isEmpty() && (h.equals(d) || h.endsWith("." + d));
    }

    @Override
    public void startSession() {
        // The visitor below fills this list. Each accepted VAST verification entry adds one
        // resource; rejected entries are only logged.
        final List<com.c.a.a.a.b.h_2> verificationScriptResources = new ArrayList<>();

        final LiveInStreamBreakItem.VastVisitor eventVisitor = new LiveInStreamBreakItem.VastVisitor() {
            // Set by the first rejection, so the break item's JSON payload is logged at most once
            // per startSession call.
            private boolean reported = false;

            @Override
            public void accept(String verificationScriptURL, String vendorKey, String parameters) {
                final URL resourceURL;
                try {
                    resourceURL = new URL(verificationScriptURL);
                } catch (MalformedURLException e) {
                    reportRejection("malfomred URL", verificationScriptURL, vendorKey, parameters);
                    return;
                }

                if (!"https".equals(resourceURL.getProtocol())) {
                    reportRejection("URL Not HTTPS", verificationScriptURL, vendorKey, parameters);
                    return;
                }

                // With the allow-list feature on, the script host must match at least one listed
                // domain. An empty list rejects every entry. Elements are cast to String, so any
                // other element type throws ClassCastException.
                if (OmConfigHolder.getSapiConfig().sdk.features.isWhiteListEnabled()) {
                    final List whiteList = OmConfigHolder.getSapiConfig().sdk.whiteList;
                    Log.d(OmConfigHolder.TAG,"WhiteList: " + whiteList);

                    boolean foundMatch = false;
                    for (Object whiteItem : whiteList) {
                        String whiteItem2 = (String) whiteItem;
                        if (hostMatches(resourceURL.getHost(), whiteItem2)) {
                            foundMatch = true;
                            break;
                        }
                    }
                    if (!foundMatch) {
                        reportRejection("WhiteList exception", verificationScriptURL, vendorKey, parameters);
                        return;
                    }
                }

                // An entry with null or empty parameters is logged and skipped rather than thrown.
                if (TextUtils.isEmpty(parameters)) {
                    reportRejection("empty verification parameters", verificationScriptURL, vendorKey, parameters);
                    return;
                }
                Log.d("OMEventPublisherToOM", "adding VerificationScriptResource. url=" + resourceURL + " vendorKey="
                        + vendorKey
                        + " verificationParameters=" + parameters);

                com.c.a.a.a.e.d_2.a(vendorKey, "VendorKey is null or empty");
                com.c.a.a.a.e.d_2.a(resourceURL, "ResourceURL is null");
                com.c.a.a.a.e.d_2.a(parameters, "VerificationParameters is null or empty");
                verificationScriptResources.add(new com.c.a.a.a.b.h_2(vendorKey, resourceURL, parameters));

            }

            private void reportRejection(String reason, String verificationScriptURL, String vendorKey,
                                         String parameters) {
                // Usually, we only want the payload logged once per breakItem.
                final boolean firstReport = !reported;
                reported = true;
                // On later rejections the json suffix is an empty string, so only the first
                // warning carries the payload.
                final String maybeJson = firstReport ? breakItem.getJsonCdataPayload() : "";

                String json = firstReport ? " json='" + maybeJson + "'" : maybeJson;

                Log.w("OMEventPublisherToOM", "Ignored VAST entry for "
                        + customReferenceData
                        + " reason=" + reason
                        + " verificationScriptURL=" + verificationScriptURL
                        + " vendorKey=" + vendorKey
                        + "verificationParameters=" + parameters
                        + json);
            }

            @Override
            public void parseError(String message, long uid, RuntimeException e) {
                Log.w("OMEventPublisherToOM", message + " in event.id=" + uid);

                // Rethrowing aborts the whole visit and startSession, so no session is created
                // after a parse error.
                throw e;
            }
        };
        breakItem.visitVastInfos(eventVisitor); // populates verificationScriptResources

        // If every entry was rejected, no session is built. The exception carries the payload for
        // diagnosis.
        if (verificationScriptResources.isEmpty()) {
            throw new OmStateException("customReferenceData=" + customReferenceData
                    + " json=" + breakItem.getJsonCdataPayload());
        }

        final String scriptContent = OmSdk.instance.scriptContent;
        final String customReferenceString = customReferenceData.asOMString();
        com.c.a.a.a.e.d_2.a(partner, "Partner is null");
        com.c.a.a.a.e.d_2.a((Object) scriptContent, "OM SDK JS script content is null");
        com.c.a.a.a.e.d_2.a(verificationScriptResources, "VerificationScriptResources is null");
        // A null reference string is let through; anything over 256 characters is refused before
        // the context is built.
        if (customReferenceString != null && customReferenceString.length() > 256) {
            throw new IllegalArgumentException("CustomReferenceData is greater than 256 characters");
        }
        this.adSessionContext = new com.c.a.a.a.b.d_2(
                partner,
                null,
                scriptContent,
                verificationScriptResources,
                customReferenceString);


        // The owner is fixed to NATIVE and passed for both owner arguments of the configuration.
        final com.c.a.a.a.b.f_2 nativeImpressionOwner = com.c.a.a.a.b.f_2.NATIVE;


        com.c.a.a.a.e.d_2.a(nativeImpressionOwner, "Impression owner is null");
        if (nativeImpressionOwner.equals(com.c.a.a.a.b.f_2.NONE)) {
            throw new IllegalArgumentException("Impression owner is none");
        }

        adSessionConfig = new com.c.a.a.a.b.c_2(
                nativeImpressionOwner,
                nativeImpressionOwner,
                false);

        // Session creation requires OM SDK activation first, which the OmSdk constructor performs.
        if (!com.c.a.a.a.a_2.b()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        com.c.a.a.a.e.d_2.a(adSessionConfig, "AdSessionConfiguration is null");
        com.c.a.a.a.e.d_2.a(adSessionContext, "AdSessionContext is null");
        // Ad events and video events are both attached before adSession.a() is called. The
        // video-events step refuses a session whose d flag is set ("AdSession is started").
        adSession = new com.c.a.a.a.b.i_2(adSessionConfig, adSessionContext);

        // Ad events of the session
        com.c.a.a.a.b.i_2 sessionImpl = (com.c.a.a.a.b.i_2) adSession;
        com.c.a.a.a.e.d_2.a(adSession, "AdSession is null");
        // A session holds one ad-events object; asking for a second throws.
        if (sessionImpl.c.a != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
        com.c.a.a.a.e.d_2.a(sessionImpl);
        final com.c.a.a.a.b.a_2 createdAdEvents = new com.c.a.a.a.b.a_2(sessionImpl);
        sessionImpl.c.a = createdAdEvents;
        adEvents = createdAdEvents;

        // Video events of the session, only for a native session that has not started yet
        sessionImpl = (com.c.a.a.a.b.i_2) adSession;
        com.c.a.a.a.e.d_2.a(adSession, "AdSession is null");
        if (com.c.a.a.a.b.f_2.NATIVE != sessionImpl.a.b) {
            throw new IllegalStateException("Cannot create VideoEvents for JavaScript AdSession");
        }
        if (sessionImpl.d) {
            throw new IllegalStateException("AdSession is started");
        }
        com.c.a.a.a.e.d_2.a(sessionImpl);
        // A session holds one video-events object; asking for a second throws.
        if (sessionImpl.c.b != null) {
            throw new IllegalStateException("VideoEvents already exists for AdSession");
        }
        final com.c.a.a.a.b.a.d_2 createdVideoEvents = new com.c.a.a.a.b.a.d_2(sessionImpl);
        sessionImpl.c.b = createdVideoEvents;
        videoEvents = createdVideoEvents;

        adSession.a();
    }

    @Override
    public void sendLoaded(boolean skippable, @NonNull com.c.a.a.a.b.a.b_2 position) {
        com.c.a.a.a.e.d_2.a(position, "Position is null");
        com.c.a.a.a.b.a.c_2 vastProperties =
                new com.c.a.a.a.b.a.c_2(
                        false,
                        null,
                        skippable,
                        position);
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.a(vastProperties, "VastProperties is null");
        com.c.a.a.a.e.d_2.a(events.a);
        // The first two property arguments are fixed to false and null. Only skippable and
        // position vary per call.
        events.a.c.a("loaded", vastProperties.a());
    }


    @Override
    public void registerView(@NonNull View view) {
        // adSession is cleared by endSession, so calling this afterwards throws
        // NullPointerException.
        adSession.a(view);
    }

    @Override
    public void sendImpression() {
        final com.c.a.a.a.b.a_2 events = this.adEvents;
        com.c.a.a.a.e.d_2.a(events.a);
        if (com.c.a.a.a.b.f_2.NATIVE != events.a.a.a) {
            throw new IllegalStateException("Impression event is not expected from the Native AdSession");
        }
        // Start the session if needed; a failure to start leaves the impression unsent.
        if (!events.a.d()) {
            try {
                events.a.a();
            } catch (Exception e) {
            }
        }
        if (events.a.d()) {
            final com.c.a.a.a.b.i_2 session = events.a;
            // g is set only after publishing, so a second impression on the same session throws.
            if (session.g) {
                throw new IllegalStateException("Impression event can only be sent once");
            }
            com.c.a.a.a.c.d_2.a().a(session.c.c(), "publishImpressionEvent", new Object[0]);
            session.g = true;
        }
    }

    @Override
    public void startVideo(float durationSeconds, float startingVolume) {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        // The duration must be positive; zero or negative throws before anything is sent.
        if (durationSeconds <= 0.0F) {
            throw new IllegalArgumentException("Invalid Video duration");
        }
        com.c.a.a.a.b.a.d_2.a(startingVolume);
        com.c.a.a.a.e.d_2.b(events.a);
        JSONObject object = new JSONObject();
        com.c.a.a.a.e.b_2.a(object, "duration", Float.valueOf(durationSeconds));
        com.c.a.a.a.e.b_2.a(object, "videoPlayerVolume", Float.valueOf(startingVolume));
        // Device volume is read at send time, not cached from an earlier event.
        com.c.a.a.a.e.b_2.a(object, "deviceVolume", Float.valueOf(com.c.a.a.a.c.e_2.a().a));
        events.a.c.a("start", object);
    }

    @Override
    public void sendFirstQuartile() {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.b(events.a);
        events.a.c.a("firstQuartile");
    }

    @Override
    public void sendMidpoint() {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.b(events.a);
        events.a.c.a("midpoint");
    }

    @Override
    public void sendThirdQuartile() {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.b(events.a);
        events.a.c.a("thirdQuartile");
    }

    @Override
    public void sendComplete() {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.b(events.a);
        events.a.c.a("complete");
    }

    @Override
    public void endSession() {
        WebView webView;

        // The session is finished before the fields are cleared. Every later event call, and a
        // second endSession, then throws NullPointerException.
        adSession.b();
        adSession = null;
        videoEvents = null;
        adEvents = null;
        adSessionConfig = null;

        // Keeps a handle to the WebView of the context for 1 second before letting it be GC'ed.
        webView = adSessionContext.b;
        handler.postDelayed(new KeepWebViewRunnable(webView), 1000L); // millis

        adSessionContext = null;
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void sendPlayerStateChange(@NonNull com.c.a.a.a.b.a.a_2 playerState) {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.a(playerState, "PlayerState is null");
        com.c.a.a.a.e.d_2.b(events.a);
        JSONObject object = new JSONObject();
        com.c.a.a.a.e.b_2.a(object, "state", playerState);
        events.a.c.a("playerStateChange", object);
    }

    @Override
    public void sendVolumeChange(float volume) {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.b.a.d_2.a(volume);
        com.c.a.a.a.e.d_2.b(events.a);
        JSONObject object = new JSONObject();
        com.c.a.a.a.e.b_2.a(object, "videoPlayerVolume", Float.valueOf(volume));
        com.c.a.a.a.e.b_2.a(object, "deviceVolume", Float.valueOf(com.c.a.a.a.c.e_2.a().a));
        events.a.c.a("volumeChange", object);
    }

    @Override
    public void sendBufferStart() {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.b(events.a);
        events.a.c.a("bufferStart");
    }

    @Override
    public void sendBufferFinish() {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.b(events.a);
        events.a.c.a("bufferFinish");
    }

    @Override
    public void sendPause() {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.b(events.a);
        events.a.c.a("pause");
    }

    @Override
    public void sendResume() {
        final com.c.a.a.a.b.a.d_2 events = this.videoEvents;
        com.c.a.a.a.e.d_2.b(events.a);
        events.a.c.a("resume");
    }

    /**
     * Exists only to hold a strong reference to the WebView until it runs; run itself only logs.
     */
    public static final class KeepWebViewRunnable implements Runnable {
        final WebView webView;

        public KeepWebViewRunnable(WebView webView) {
            this.webView = webView;
        }

        @Override // java.lang.Runnable
        public final void run() {
            Log.d("OMEventPublisherToOM", "KeepWebViewFor1SecondRunnable has run");
        }
    }

    static final class DelayHandler extends Handler {
    }

}
