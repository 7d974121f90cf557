// Stand-in for the IAB Open Measurement SDK's AdSessionStatePublisher (the OM SDK is not on Maven Central): publishes a session's events to its verification scripts; here each event is recorded in order, in a web view of its own that gets each call as JavaScript.
package com.iab.omid.library.examplepartner1.publisher;

import android.content.Context;
import android.webkit.WebView;

import com.iab.omid.library.examplepartner1.Omid;
import com.iab.omid.library.examplepartner1.adsession.AdEvents;
import com.iab.omid.library.examplepartner1.adsession.AdSessionContext;
import com.iab.omid.library.examplepartner1.adsession.VerificationScriptResource;
import com.iab.omid.library.examplepartner1.adsession.media.MediaEvents;
import com.iab.omid.library.examplepartner1.internal.OmidBridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdSessionStatePublisher {
    public AdEvents adEvents;
    public MediaEvents mediaEvents;
    private final AdSessionContext context;
    private final List<String> publishedEvents = new ArrayList<>();
    private WebView webView;

    public AdSessionStatePublisher(AdSessionContext context) {
        this.context = context;
    }

    public WebView getWebView() {
        return webView;
    }

    public void start() {
        webView = context.webView;
        final Context appContext = Omid.getApplicationContext();
        if (webView == null && appContext != null) {
            webView = new WebView(appContext);
        }
        final List<String> vendors = new ArrayList<>();
        for (VerificationScriptResource resource : context.verificationScriptResources) {
            vendors.add(resource.getVendorKey() + "@" + resource.getResourceUrl());
        }
        record("startSession", context.customReferenceData, vendors);
    }

    public void finish() {
        record("finishSession");
    }

    public void publishMediaEvent(String type) {
        record("publishMediaEvent", type);
    }

    public void publishMediaEvent(String type, JSONObject data) {
        record("publishMediaEvent", type, data);
    }

    /** One line per call that the verification scripts get, e.g. "publishMediaEvent(midpoint)". */
    public void record(String method, Object... params) {
        final StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            call.append(i == 0 ? "" : ",").append(params[i]);
        }
        publishedEvents.add(call.append(')').toString());
        OmidBridge.getInstance().evaluate(webView, method, params);
    }

    public List<String> getPublishedEvents() {
        return Collections.unmodifiableList(publishedEvents);
    }
}
