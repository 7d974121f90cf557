/*
 * Mutable holder for the signed-in author's id, display name and profile image; every field is
 * null until its setter runs. StreamFragment compares this author id with a message's author id to
 * tell the user's own messages from others'.
 */
package com.yahoo.canvass.stream.data.entity.user;

import com.yahoo.canvass.stream.data.entity.message.Author;

/**
 * The signed-in user as the stream knows it; filled once the user profile has loaded.
 */
public class CanvassUser {

    private String authorId;
    private String authorName;
    private Author.ProfileImage authorImage;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public Author.ProfileImage getAuthorImage() {
        return authorImage;
    }

    public void setAuthorImage(Author.ProfileImage authorImage) {
        this.authorImage = authorImage;
    }
}
