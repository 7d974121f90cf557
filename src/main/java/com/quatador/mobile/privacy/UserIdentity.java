package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * The user identification required for finding device/device logged-in user consent record
 */
public interface UserIdentity {

    /**
     * A null or empty guid makes PrivacyPrefs store data under the "device" key.
     */
    String getGuid();

    Map<String, String> getExtras();
}
