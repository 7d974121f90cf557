/*
 * Filters broadcasts by stream type and passes the music stream's new volume to every toolbox.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Tells every managed player the new music volume when the system volume changes; changes of
 * other streams (ring, alarm) are ignored.
 */
public class YToolboxVolumeChangedReceiver extends BroadcastReceiver {
    /**
     * Extra keys carrying the stream whose volume changed and its new level.
     */
    static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

    private final Iterable<YVideoToolbox> toolboxes;

    public YToolboxVolumeChangedReceiver(Iterable<YVideoToolbox> toolboxes) {
        this.toolboxes = toolboxes;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the stream-type extra defaults to STREAM_MUSIC, so it is forwarded
        // rather than dropped.
        if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC) != AudioManager.STREAM_MUSIC) {
            return;
        }
        // A missing volume extra is passed on as 0.
        int volume = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0);
        for (YVideoToolbox toolbox : toolboxes) {
            toolbox.onSystemVolumeChanged(volume);
        }
    }
}
