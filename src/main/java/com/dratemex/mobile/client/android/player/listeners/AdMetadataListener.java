/*
 * Receives timed metadata from an ExoPlayer stream, logs each entry type it recognises, and turns
 * text information frames into ad break notifications. onMetadata walks the entries in order. Each
 * text frame is parsed by MetadataParser and, depending on its command, forwarded to the
 * AdBreakListener held in adBreakListener. That field is the only state and is set from outside;
 * while it is null, frames are still logged but never parsed.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;

import com.dratemex.mobile.client.android.player.AdBreakInfo;
import com.dratemex.mobile.client.android.player.util.MetadataParser;

/**
 * Logs metadata entries from the stream and reports ad breaks found in text information frames.
 */
public final class AdMetadataListener implements com.google.android.exoplayer2.metadata.MetadataOutput {
    /**
     * Read once per text frame, so assigning or clearing it takes effect from the next frame
     * processed.
     */
    public AdBreakListener adBreakListener;

    /**
     * The log tag is longer than the 23 characters Android lint accepts, hence the LongLogTag
     * suppression.
     */
    @Override
    @SuppressLint("LongLogTag")
    public final void onMetadata(Metadata metadata) {
        // A null batch would fail on length(), so this returns before the loop; an empty batch
        // returns with nothing logged.
        if (metadata == null || (metadata.length() == 0)) {
            return;
        }

        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);

            if (entry instanceof TextInformationFrame) {
                TextInformationFrame f = (TextInformationFrame) entry;
                Log.d("MetadataRendererOutputListener", String.format("%s: value=%s", f.id, f.value));
                if (adBreakListener != null) {
                    AdBreakInfo adBreakInfo = MetadataParser.parseFrame(f);
                    // A LOAD command reports metadata for an upcoming break and a PLAY command
                    // reports a break to play. For example, a frame parsed to command PLAY with
                    // isLoadOrPlay true reaches onAdBreak. Any other command, or isLoadOrPlay
                    // false, produces no callback.
                    if (adBreakInfo.isLoadOrPlay() && !TextUtils.isEmpty(adBreakInfo.command) && "LOAD".equals(adBreakInfo.command)) {
                        adBreakListener.onAdBreakMetadataAvailable(adBreakInfo);
                    } else if (adBreakInfo.isLoadOrPlay() && !TextUtils.isEmpty(adBreakInfo.command) && "PLAY".equals(adBreakInfo.command)) {
                        adBreakListener.onAdBreak(adBreakInfo);
                    }
                }
            } else if (entry instanceof UrlLinkFrame) {
                UrlLinkFrame f = (UrlLinkFrame) entry;
                Log.d("MetadataRendererOutputListener", String.format("%s: url=%s", f.id, f.url));
            } else if (entry instanceof PrivFrame) {
                PrivFrame f = (PrivFrame) entry;
                Log.d("MetadataRendererOutputListener", String.format("%s: owner=%s", f.id, f.owner));
            } else if (entry instanceof GeobFrame) {
                GeobFrame f = (GeobFrame) entry;
                Log.d("MetadataRendererOutputListener", String.format("%s: mimeType=%s, filename=%s, description=%s", f.id, f.mimeType, f.filename, f.description));
            } else if (entry instanceof ApicFrame) {
                ApicFrame f = (ApicFrame) entry;
                Log.d("MetadataRendererOutputListener", String.format("%s: mimeType=%s, description=%s", f.id, f.mimeType, f.description));
            } else if (entry instanceof CommentFrame) {
                CommentFrame f = (CommentFrame) entry;
                Log.d("MetadataRendererOutputListener", String.format("%s: language=%s, description=%s", f.id, f.language, f.description));
            } else if (entry instanceof Id3Frame) {
                Id3Frame f = (Id3Frame) entry;
                Log.d("MetadataRendererOutputListener", String.format("%s", f.id));
            } else if (entry instanceof EventMessage) {
                EventMessage eventMessage = (EventMessage) entry;
                // The id is formatted with %d, so it must stay a numeric field.
                Log.d("MetadataRendererOutputListener", String.format("EMSG: scheme=%s, id=%d, value=%s", eventMessage.schemeIdUri, eventMessage.id, eventMessage.value));
            }
        }
    }
}
