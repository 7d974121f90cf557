/*
 * Gson reads the response's "canvassSentiments" array into this list, one entry per sentiment with
 * its count; the setter lets code replace the whole list.
 */
package com.yahoo.canvass.stream.data.entity.sentiment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CanvassSentimentsWrapper {

    @SerializedName("canvassSentiments")
    private List<CanvassSentiments> canvassSentiments;

    public List<CanvassSentiments> getCanvassSentiments() {
        return canvassSentiments;
    }

    public void setCanvassSentiments(List<CanvassSentiments> canvassSentiments) {
        this.canvassSentiments = canvassSentiments;
    }
}
