/*
 * Deprecated no-argument callback, still accepted by the deprecated PrivacyStore.addListener.
 */
package com.quatador.mobile.privacy;

@Deprecated
public interface PrivacyListener {

    void onResult();
}
