/*
 * Bundles the separately parsed parts of one stream load: the main message list, the smart-top
 * message list, the sentiment data and the context tags. All four are accepted as nullable and
 * returned unchanged, so callers must null-check each getter.
 */
package com.yahoo.canvass.stream.data.entity.stream;

import androidx.annotation.Nullable;

import com.yahoo.canvass.stream.data.entity.sentiment.CanvassSentimentsWrapper;

public class StreamData {

    private CanvassMessages canvassMessagesWrapper;
    private CanvassSentimentsWrapper canvassSentimentsWrapper;
    private CanvassMessages smartTopMessagesWrapper;
    private CanvassContextTagsWrapper contextTagsWrapper;

    /**
     * Both message wrappers share the CanvassMessages type, and the smart-top list comes second
     * here, ahead of sentiments, unlike the field order; swapping these arguments still compiles.
     */
    public StreamData(@Nullable CanvassMessages canvassMessagesWrapper,
                      @Nullable CanvassMessages smartTopMessagesWrapper,
                      @Nullable CanvassSentimentsWrapper canvassSentimentsWrapper,
                      @Nullable CanvassContextTagsWrapper contextTagsWrapper) {
        this.canvassMessagesWrapper = canvassMessagesWrapper;
        this.smartTopMessagesWrapper = smartTopMessagesWrapper;
        this.canvassSentimentsWrapper = canvassSentimentsWrapper;
        this.contextTagsWrapper = contextTagsWrapper;
    }

    public CanvassMessages getCanvassMessagesWrapper() {
        return canvassMessagesWrapper;
    }

    public CanvassSentimentsWrapper getCanvassSentimentsWrapper() {
        return canvassSentimentsWrapper;
    }

    public CanvassMessages getSmartTopMessagesWrapper() {
        return smartTopMessagesWrapper;
    }

    public CanvassContextTagsWrapper getCanvassContextTagsWrapper() {
        return contextTagsWrapper;
    }
}
