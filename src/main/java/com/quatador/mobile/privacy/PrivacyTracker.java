/*
 * Empty interface extending Account2; it adds no members.
 */
package com.quatador.mobile.privacy;

public interface PrivacyTracker extends Account2 {

}
