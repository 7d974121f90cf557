// Stand-in for the IAB Open Measurement SDK's device volume source (the OM SDK is not on Maven Central): the media stream's volume, 0..1.
package com.iab.omid.library.examplepartner1.internal;

import android.content.Context;
import android.media.AudioManager;

import com.iab.omid.library.examplepartner1.Omid;

public final class DeviceVolume {
    private static final DeviceVolume INSTANCE = new DeviceVolume();

    public static DeviceVolume getInstance() {
        return INSTANCE;
    }

    public float getDeviceVolume() {
        final Context context = Omid.getApplicationContext();
        if (context == null) {
            return 0.0f;
        }
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0.0f : (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }
}
