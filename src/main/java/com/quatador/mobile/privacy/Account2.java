/*
 * Declares no members; PrivacyTag and PrivacyTracker both extend it as a shared type.
 */
package com.quatador.mobile.privacy;

public interface Account2 {
}
