package com.dratemex.mobile.client.android.player.ui.spherical.input.rotation;

/**
 * Receives the view angles of a spherical (360) video, in degrees.
 */
public interface RotationListener {
    void setPitch(float pitch);

    void setYaw(float yaw);
}
