/*
 * Pairs a KillSwitchInfo, whose status the manager sets to FAIL, with the error text.
 */
package com.yahoo.android.yconfig.killswitch;

/**
 * Error data object for KillSwitch
 */
public final class KillSwitchError {
    public KillSwitchInfo info;
    public String message;

    public KillSwitchError(KillSwitchInfo info, String message) {
        this.info = info;
        this.message = message;
    }
}
