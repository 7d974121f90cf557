/*
 * Drives one Open Measurement ad session for a live in-stream ad break. startSession runs first.
 * It collects the break's VAST verification entries, keeping those with an HTTPS URL, a matching
 * host when the whitelist is enforced, and non-empty parameters. It then builds the session
 * context and configuration, attaches ad and media events, and starts the session. The send
 * methods publish events through the session's state publisher and mostly require a started
 * session. endSession finishes the session, clears the session fields, and keeps the session's
 * WebView referenced for one more second.
 */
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
     * Static, so one Handler serves every publisher; its no-argument Handler constructor binds it
     * to the looper of the thread that initializes this class.
     */
    private static final DelayHandler handler = new DelayHandler();
    final OmInstanceHolder omSettings;
    /**
     * Source of the VAST verification entries and of the JSON payload written to rejection logs.
     */
    final LiveInStreamBreakItem breakItem;
    final OMCustomReferenceData customReferenceData;
    final OmConfigHolder configHolder;
    private final com.iab.omid.library.examplepartner1.adsession.Partner partner;
    /**
     * Set by startSession and cleared by endSession, so media event methods only work between
     * those two calls.
     */
    private com.iab.omid.library.examplepartner1.adsession.media.MediaEvents videoEvents;
    /**
     * Created and started in startSession; endSession reads its WebView, finishes it and sets it
     * to null.
     */
    private com.iab.omid.library.examplepartner1.adsession.AdSession adSession;
    private com.iab.omid.library.examplepartner1.adsession.AdSessionConfiguration adSessionConfig;
    private com.iab.omid.library.examplepartner1.adsession.AdEvents adEvents;
    private com.iab.omid.library.examplepartner1.adsession.AdSessionContext adSessionContext;

    OmEventPublisher2(@NonNull LiveInStreamBreakItem breakItem,
                      @NonNull com.iab.omid.library.examplepartner1.adsession.Partner partner,
                      @NonNull OMCustomReferenceData customReferenceData) {
        this.breakItem = breakItem;
        this.partner = partner;
        this.customReferenceData = customReferenceData;
        configHolder = OmConfigHolder.getInstance();
        omSettings = OmInstanceHolder.getInstance();

    }

    /**
     * True when host equals the domain or is a subdomain of it, ignoring case and one leading dot.
     * For example, domain ".Example.com" becomes "example.com": "cdn.example.com" matches, while
     * "badexample.com" does not because it lacks the ".example.com" suffix. A null host, an empty
     * domain, or a domain of just "." gives false.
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
        return !d.isEmpty() && (h.equals(d) || h.endsWith("." + d));
    }

    @Override
    public void startSession() {
        // Filled by the visitor below. Only entries that pass every check end up here.
        final List<com.iab.omid.library.examplepartner1.adsession.VerificationScriptResource> verificationScriptResources = new ArrayList<>();

        final LiveInStreamBreakItem.VastVisitor eventVisitor = new LiveInStreamBreakItem.VastVisitor() {
            // Shared across all rejections of this visitor, so the break's JSON payload is logged
            // at most once per startSession call.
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

                // When enforcement is off, any HTTPS host is accepted.
                if (OmConfigHolder.getSapiConfig().sdk.config.isOmsdkWhitelistEnforced()) {
                    // Each entry of the list is cast to String before matching.
                    final List whiteList = OmConfigHolder.getSapiConfig().sdk.featureFlags;
                    Log.d(OmConfigHolder.TAG,"WhiteList: " + whiteList);

                    boolean foundMatch = false;
                    // Stops at the first whitelist entry whose domain matches the script host. If
                    // no entry matches, or the list is empty, the entry is rejected.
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

                if (TextUtils.isEmpty(parameters)) {
                    reportRejection("empty verification parameters", verificationScriptURL, vendorKey, parameters);
                    return;
                }
                Log.d("OMEventPublisherToOM", "adding VerificationScriptResource. url=" + resourceURL + " vendorKey="
                        + vendorKey
                        + " verificationParameters=" + parameters);

                // Unlike the checks above, an empty vendorKey is not logged and skipped; these
                // precondition checks throw out of the visitor instead.
                com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNullOrEmpty(vendorKey, "VendorKey is null or empty");
                com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(resourceURL, "ResourceURL is null");
                com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNullOrEmpty(parameters, "VerificationParameters is null or empty");
                verificationScriptResources.add(new com.iab.omid.library.examplepartner1.adsession.VerificationScriptResource(vendorKey, resourceURL, parameters));

            }

            private void reportRejection(String reason, String verificationScriptURL, String vendorKey,
                                         String parameters) {
                // Usually, we only want the payload logged once per breakItem.
                final boolean firstReport = !reported;
                reported = true;
                // On the first rejection the payload is fetched and wrapped as " json='...'". On
                // later rejections both values stay empty, so nothing is appended.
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

                // Rethrows the exception it was given, so a parse error aborts startSession
                // instead of skipping one entry.
                throw e;
            }
        };
        // The visitor's accept and parseError callbacks are the only writers of
        // verificationScriptResources.
        breakItem.visitVastInfos(eventVisitor); // populates verificationScriptResources

        // A break without at least one usable verification script cannot open a session. The
        // exception carries the reference data and the raw payload for diagnosis.
        if (verificationScriptResources.isEmpty()) {
            throw new OmStateException("customReferenceData=" + customReferenceData
                    + " json=" + breakItem.getJsonCdataPayload());
        }

        // Requires OmSdk.instance to have been constructed first; its loaded OM SDK JavaScript
        // goes into the session context.
        final String scriptContent = OmSdk.instance.scriptContent;
        final String customReferenceString = customReferenceData.asOMString();
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(partner, "Partner is null");
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull((Object) scriptContent, "OM SDK JS script content is null");
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(verificationScriptResources, "VerificationScriptResources is null");
        // The limit is on characters of the OM string. A 257-character string throws, while 256 or
        // fewer, or null, passes.
        if (customReferenceString != null && customReferenceString.length() > 256) {
            throw new IllegalArgumentException("CustomReferenceData is greater than 256 characters");
        }
        this.adSessionContext = new com.iab.omid.library.examplepartner1.adsession.AdSessionContext(
                partner,
                null,
                scriptContent,
                verificationScriptResources,
                customReferenceString);


        final com.iab.omid.library.examplepartner1.adsession.Owner nativeImpressionOwner = com.iab.omid.library.examplepartner1.adsession.Owner.NATIVE;


        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(nativeImpressionOwner, "Impression owner is null");
        if (nativeImpressionOwner.equals(com.iab.omid.library.examplepartner1.adsession.Owner.NONE)) {
            throw new IllegalArgumentException("Impression owner is none");
        }

        // Passing NATIVE for both owners lets the later checks on impressionOwner and
        // mediaEventsOwner pass, so sendImpression and the media events are published from native
        // code.
        adSessionConfig = new com.iab.omid.library.examplepartner1.adsession.AdSessionConfiguration(
                nativeImpressionOwner,
                nativeImpressionOwner,
                false);

        // Omid.activate is called in the OmSdk constructor; without it this throws before any
        // session object is built.
        if (!com.iab.omid.library.examplepartner1.Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(adSessionConfig, "AdSessionConfiguration is null");
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(adSessionContext, "AdSessionContext is null");
        // Ad events and video events are both attached before adSession.start() is called. The
        // video-events step refuses a session whose started flag is set ("AdSession is started").
        adSession = new com.iab.omid.library.examplepartner1.adsession.AdSessionImpl(adSessionConfig, adSessionContext);

        // Ad events of the session
        com.iab.omid.library.examplepartner1.adsession.AdSessionImpl sessionImpl = (com.iab.omid.library.examplepartner1.adsession.AdSessionImpl) adSession;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(adSession, "AdSession is null");
        // Each session may carry only one AdEvents. The new object is both stored in the session's
        // state publisher and kept here for sendImpression.
        if (sessionImpl.statePublisher.adEvents != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotFinished(sessionImpl);
        final com.iab.omid.library.examplepartner1.adsession.AdEvents createdAdEvents = new com.iab.omid.library.examplepartner1.adsession.AdEvents(sessionImpl);
        sessionImpl.statePublisher.adEvents = createdAdEvents;
        adEvents = createdAdEvents;

        // Video events of the session, only for a native session that has not started yet
        sessionImpl = (com.iab.omid.library.examplepartner1.adsession.AdSessionImpl) adSession;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(adSession, "AdSession is null");
        // Media events are allowed only when the configuration names NATIVE as media events owner,
        // which the configuration built above guarantees.
        if (com.iab.omid.library.examplepartner1.adsession.Owner.NATIVE != sessionImpl.configuration.mediaEventsOwner) {
            throw new IllegalStateException("Cannot create VideoEvents for JavaScript AdSession");
        }
        if (sessionImpl.started) {
            throw new IllegalStateException("AdSession is started");
        }
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotFinished(sessionImpl);
        if (sessionImpl.statePublisher.mediaEvents != null) {
            throw new IllegalStateException("VideoEvents already exists for AdSession");
        }
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents createdVideoEvents = new com.iab.omid.library.examplepartner1.adsession.media.MediaEvents(sessionImpl);
        sessionImpl.statePublisher.mediaEvents = createdVideoEvents;
        videoEvents = createdVideoEvents;

        // Starting here satisfies the checkStarted calls in startVideo, the quartile methods and
        // the other media events.
        adSession.start();
    }

    @Override
    public void sendLoaded(boolean skippable, @NonNull com.iab.omid.library.examplepartner1.adsession.media.Position position) {
        // Builds VAST properties from skippable and position and publishes a "loaded" media event.
        // It needs videoEvents from startSession and a session that is not finished, but does not
        // check that it has started.
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(position, "Position is null");
        com.iab.omid.library.examplepartner1.adsession.media.VastProperties vastProperties =
                new com.iab.omid.library.examplepartner1.adsession.media.VastProperties(
                        false,
                        null,
                        skippable,
                        position);
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(vastProperties, "VastProperties is null");
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotFinished(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("loaded", vastProperties.toJSON());
    }


    @Override
    public void registerView(@NonNull View view) {
        // Requires startSession to have created adSession. The registered view is what the session
        // measures.
        adSession.registerAdView(view);
    }

    @Override
    public void sendImpression() {
        final com.iab.omid.library.examplepartner1.adsession.AdEvents events = this.adEvents;
        // Requires adEvents from startSession and an unfinished session whose impression owner is
        // NATIVE.
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotFinished(events.adSession);
        if (com.iab.omid.library.examplepartner1.adsession.Owner.NATIVE != events.adSession.configuration.impressionOwner) {
            throw new IllegalStateException("Impression event is not expected from the Native AdSession");
        }
        // Start the session if needed; a failure to start leaves the impression unsent.
        if (!events.adSession.isStarted()) {
            try {
                events.adSession.start();
            } catch (Exception e) {
            }
        }
        if (events.adSession.isStarted()) {
            final com.iab.omid.library.examplepartner1.adsession.AdSessionImpl session = events.adSession;
            // impressionSent is set only after publishing, so a second impression on the same session throws.
            if (session.impressionSent) {
                throw new IllegalStateException("Impression event can only be sent once");
            }
            com.iab.omid.library.examplepartner1.internal.OmidBridge.getInstance().callOmidMethod(session.statePublisher.getWebView(), "publishImpressionEvent", new Object[0]);
            session.impressionSent = true;
        }
    }

    @Override
    public void startVideo(float durationSeconds, float startingVolume) {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        // Duration must be strictly positive: 0.0 or a negative value throws before anything is
        // published.
        if (durationSeconds <= 0.0F) {
            throw new IllegalArgumentException("Invalid Video duration");
        }
        com.iab.omid.library.examplepartner1.adsession.media.MediaEvents.confirmValidVolume(startingVolume);
        // The session must already be started. Otherwise this throws and no "start" event is sent.
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        JSONObject object = new JSONObject();
        com.iab.omid.library.examplepartner1.utils.JsonUtils.put(object, "duration", Float.valueOf(durationSeconds));
        com.iab.omid.library.examplepartner1.utils.JsonUtils.put(object, "videoPlayerVolume", Float.valueOf(startingVolume));
        // The event carries both the player volume passed in and the current device volume read
        // from the OM SDK.
        com.iab.omid.library.examplepartner1.utils.JsonUtils.put(object, "deviceVolume", Float.valueOf(com.iab.omid.library.examplepartner1.internal.DeviceVolume.getInstance().getDeviceVolume()));
        events.adSession.statePublisher.publishMediaEvent("start", object);
    }

    @Override
    public void sendFirstQuartile() {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        // The quartile, complete, buffer, pause and resume methods all follow this pattern:
        // require a started session, then publish a named media event with no payload.
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("firstQuartile");
    }

    @Override
    public void sendMidpoint() {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("midpoint");
    }

    @Override
    public void sendThirdQuartile() {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("thirdQuartile");
    }

    @Override
    public void sendComplete() {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("complete");
    }

    @Override
    public void endSession() {
        WebView webView;

        // The WebView is read before finish() and before adSession is cleared, because both steps
        // lose the way to reach it. Calling this again, or before startSession, finds adSession
        // null.
        webView = ((com.iab.omid.library.examplepartner1.adsession.AdSessionImpl) adSession).statePublisher.getWebView();
        adSession.finish();
        adSession = null;
        videoEvents = null;
        adEvents = null;
        adSessionConfig = null;

        // Keeps a handle to the WebView of the session for 1 second before letting it be GC'ed.
        handler.postDelayed(new KeepWebViewRunnable(webView), 1000L); // millis

        // After this, every session field is null, and the event methods fail until startSession
        // runs again.
        adSessionContext = null;
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void sendPlayerStateChange(@NonNull com.iab.omid.library.examplepartner1.adsession.media.PlayerState playerState) {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        // The enum is stored under "state" in the JSON payload of the "playerStateChange" event.
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkNotNull(playerState, "PlayerState is null");
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        JSONObject object = new JSONObject();
        com.iab.omid.library.examplepartner1.utils.JsonUtils.put(object, "state", playerState);
        events.adSession.statePublisher.publishMediaEvent("playerStateChange", object);
    }

    @Override
    public void sendVolumeChange(float volume) {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        // Checks the volume before the started-session check, so an invalid volume throws even on
        // a session that has not started.
        com.iab.omid.library.examplepartner1.adsession.media.MediaEvents.confirmValidVolume(volume);
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        JSONObject object = new JSONObject();
        com.iab.omid.library.examplepartner1.utils.JsonUtils.put(object, "videoPlayerVolume", Float.valueOf(volume));
        com.iab.omid.library.examplepartner1.utils.JsonUtils.put(object, "deviceVolume", Float.valueOf(com.iab.omid.library.examplepartner1.internal.DeviceVolume.getInstance().getDeviceVolume()));
        events.adSession.statePublisher.publishMediaEvent("volumeChange", object);
    }

    @Override
    public void sendBufferStart() {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("bufferStart");
    }

    @Override
    public void sendBufferFinish() {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("bufferFinish");
    }

    @Override
    public void sendPause() {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("pause");
    }

    @Override
    public void sendResume() {
        final com.iab.omid.library.examplepartner1.adsession.media.MediaEvents events = this.videoEvents;
        com.iab.omid.library.examplepartner1.utils.OmidPreconditions.checkStarted(events.adSession);
        events.adSession.statePublisher.publishMediaEvent("resume");
    }

    /**
     * Its run method only logs; the reference held in its webView field is what keeps the WebView
     * reachable until the delayed post runs.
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

    /**
     * Adds nothing to Handler; it exists to give the static delayed-post handler its own type.
     */
    static final class DelayHandler extends Handler {
    }

}
