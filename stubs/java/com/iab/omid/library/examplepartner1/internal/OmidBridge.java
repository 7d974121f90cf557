// Stand-in for the IAB Open Measurement SDK's bridge to the OM JavaScript (the OM SDK is not on Maven Central): calls an OM method in a session's web view.
package com.iab.omid.library.examplepartner1.internal;

import android.util.Log;
import android.webkit.WebView;

import com.iab.omid.library.examplepartner1.adsession.AdSessionImpl;

import org.json.JSONObject;

public final class OmidBridge {
    private static final OmidBridge INSTANCE = new OmidBridge();

    public static OmidBridge getInstance() {
        return INSTANCE;
    }

    /** Calls the method on the session that owns the web view, so its verification scripts get it. */
    public void callOmidMethod(WebView webView, String method, Object... params) {
        if (webView == null) {
            Log.d("OmidBridge", "The WebView is null for " + method);
            return;
        }
        for (AdSessionImpl session : AdSessionRegistry.getInstance().getActiveSessions()) {
            if (session.statePublisher.getWebView() == webView) {
                session.statePublisher.record(method, params);
                return;
            }
        }
    }

    /** Hands the call to the OM JavaScript in the web view. */
    public void evaluate(WebView webView, String method, Object... params) {
        if (webView == null) {
            return;
        }
        final StringBuilder js = new StringBuilder("if(window.omidBridge!==undefined){omidBridge.").append(method).append('(');
        for (int i = 0; i < params.length; i++) {
            final Object p = params[i];
            js.append(i == 0 ? "" : ",");
            js.append(p instanceof JSONObject ? p.toString() : JSONObject.quote(String.valueOf(p)));
        }
        webView.loadUrl("javascript: " + js.append(")}"));
    }
}
