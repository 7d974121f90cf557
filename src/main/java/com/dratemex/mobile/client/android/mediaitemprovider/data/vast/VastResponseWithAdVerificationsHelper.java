/*
 * Flattens the ad verifications of a parsed VAST response into one list when constructed, then
 * answers vendor, script and parameter lookups by position in that list. Valid indexes run from 0
 * to getAdVerificationsSize() - 1.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import java.util.ArrayList;
import java.util.List;

public class VastResponseWithAdVerificationsHelper {

    private final VastResponseWithAdVerifications vastResponseWithAdVerifications;
    private List<AdVerification_> parsedAdVerifications = new ArrayList<>();

    public VastResponseWithAdVerificationsHelper(VastResponseWithAdVerifications vastResponseWithAdVerifications) {
        this.vastResponseWithAdVerifications = vastResponseWithAdVerifications;
        // With no extensions the list stays empty and the size is 0.
        if (this.vastResponseWithAdVerifications.extensions == null) return;
        for (final Extension extension: this.vastResponseWithAdVerifications.extensions) {
            if (extension.adVerifications != null) {
                // only the first AdVerifications entry of each extension is used
                parsedAdVerifications.addAll(extension.adVerifications.get(0).adVerifications);
            }
        }
    }

    public int getAdVerificationsSize() {
        return parsedAdVerifications.size();
    }

    public String getVendor(int index) {
        return parsedAdVerifications.get(index).vendor;
    }

    public String getJavaScriptResource(int index) {
        return parsedAdVerifications.get(index).verification.get(0).javaScriptResource;
    }

    public String getVerificationParameters(int index) {
        // Parameters come from the second verification entry, while the script comes from the
        // first, so each verification needs at least two entries for this call.
        return parsedAdVerifications.get(index).verification.get(1).verificationParameters;
    }
}
