/*
 * Holds context tags that Gson reads from a JSON "tags" array and exposes them through a getter
 * and setter under a longer name.
 */
package com.yahoo.canvass.stream.data.entity.stream;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CanvassContextTagsWrapper {
    /**
     * The field starts as an empty list, so the getter returns an empty list, not null, when the
     * key is absent or before the setter runs.
     */
    @SerializedName(value = "tags")
    private List<String> tags = Collections.emptyList();

    public List<String> getCanvassContextTags() {
        return tags;
    }

    public void setCanvassContextTags(List<String> canvassContextTags) {
        this.tags = canvassContextTags;
    }
}
