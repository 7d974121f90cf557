/*
 * Requests and releases transient audio focus for music through the system AudioManager, using an
 * AudioFocusRequest on Android O and later and the older stream-based calls below it. The request
 * is built once in init, so abandonFocus releases exactly the request that requestFocus passed in.
 */
package com.quatador.flamingo.common

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Audio Focus manager.  This will request for audio focus
 */
class AudioFocusManager(
    private val context: Context
) {
    /**
     * Null if no application context or audio service is available; every focus call then does
     * nothing.
     */
    private val audioManager: AudioManager? =
        context.applicationContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    private var focusRequest: AudioFocusRequest? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .build()
        }
    }

    fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.requestAudioFocus(focusRequest)
        } else {
            // No focus-change listener is registered, so losing focus to another app is not
            // reported here.
            audioManager?.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
    }

    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.abandonAudioFocusRequest(focusRequest)
        } else {
            audioManager?.abandonAudioFocus(null)
        }
    }
}
