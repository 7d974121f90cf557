// Stand-in for the IAB Open Measurement SDK's AdSessionContext (the OM SDK is not on Maven Central): partner, OM script, verification scripts and custom reference data of a session.
package com.iab.omid.library.examplepartner1.adsession;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdSessionContext {
    public final Partner partner;
    public final WebView webView;
    public final String omidJsScriptContent;
    public final List<VerificationScriptResource> verificationScriptResources;
    public final String customReferenceData;

    public AdSessionContext(Partner partner, WebView webView, String omidJsScriptContent,
                            List<VerificationScriptResource> verificationScriptResources, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.omidJsScriptContent = omidJsScriptContent;
        this.verificationScriptResources = Collections.unmodifiableList(new ArrayList<>(verificationScriptResources));
        this.customReferenceData = customReferenceData;
    }
}
