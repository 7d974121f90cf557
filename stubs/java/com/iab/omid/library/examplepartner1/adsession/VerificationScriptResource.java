// Stand-in for the IAB Open Measurement SDK's VerificationScriptResource (the OM SDK is not on Maven Central): one verification vendor's script and parameters.
package com.iab.omid.library.examplepartner1.adsession;

import java.net.URL;

public final class VerificationScriptResource {
    private final String vendorKey;
    private final URL resourceUrl;
    private final String verificationParameters;

    public VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public URL getResourceUrl() {
        return resourceUrl;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }

    @Override
    public String toString() {
        return vendorKey + " " + resourceUrl + " " + verificationParameters;
    }
}
