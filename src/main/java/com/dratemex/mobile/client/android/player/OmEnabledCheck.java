/*
 * Single-method contract answering whether OM is currently enabled.
 */
package com.dratemex.mobile.client.android.player;

public interface OmEnabledCheck {
    boolean isOMEnabled();
}
