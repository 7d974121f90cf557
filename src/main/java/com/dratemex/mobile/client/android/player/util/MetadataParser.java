package com.dratemex.mobile.client.android.player.util;

import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.Gson;
import com.google.gson.t;
import com.dratemex.mobile.client.android.player.AdBreakInfo;

public final class MetadataParser {

  static final Gson gson = new Gson();

  public static final AdBreakInfo parseFrame(TextInformationFrame frame) {
    try {
      // Any exception caught as t yields an empty AdBreakInfo instead of propagating to the
      // caller.
      return gson.fromJson(frame.b, AdBreakInfo.class);
    } catch(t e) {
      return new AdBreakInfo();
    }
  }

}
