/*
 * Turns a list of tag strings into '#'-prefixed hashtags. Null and empty tags are dropped and any
 * tags in the selected list are excluded. Results are appended to a list that getHashtags returns
 * directly.
 */
package com.yahoo.canvass.widget.trendingtags.builder;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public final class TagListBuilder {
    private final Subject<List<String>> tagsCache = BehaviorSubject.create();
    private List<String> selectedTags = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    private List<String> hashtags = new ArrayList<>();

    /**
     * Only the argument list is used for exclusion; this.selectedTags is only emptied. Example:
     * tags [a, "", b] with selected [b] adds "#a".
     */
    public final void buildHashtags(@NonNull final List<String> tags, @Nullable final List<String> selectedTags) {
        if (!this.selectedTags.isEmpty()) {
            this.selectedTags.clear();
        }
        ArrayList<String> tagList = new ArrayList<>();
        for (String tag: tags) {
            if (tag != null && !TextUtils.isEmpty(tag)) {
                tagList.add(tag);
            }
        }
        // removeAll drops every copy of a selected tag, not just the first.
        if (!tagList.isEmpty() && selectedTags != null && !selectedTags.isEmpty()) {
            tagList.removeAll(selectedTags);
        }

        // The hashtags list is not cleared here, so repeated calls keep adding to the earlier
        // results.
        for (String tag: tagList) {
            hashtags.add("#" + tag);
        }
    }

    @NonNull public final List<String> getHashtags() {
        return hashtags;
    }
}
