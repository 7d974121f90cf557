package com.dratemex.mobile.client.android.player.util;

import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.player.AdBreakInfo;

public final class MetadataParser {

  static final Gson gson = new Gson();

  public static final AdBreakInfo parseFrame(TextInformationFrame frame) {
    try {
      // Any exception caught as JsonSyntaxException yields an empty AdBreakInfo instead of propagating to the
      // caller.
      return gson.fromJson(frame.value, AdBreakInfo.class);
    } catch(JsonSyntaxException e) {
      return new AdBreakInfo();
    }
  }

}
