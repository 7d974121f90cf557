package com.yahoo.canvass.stream.data.entity.user;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.message.Author;

/**
 * The signed-in user's profile; null when the service knows no user for the cookie.
 */
public class UserResponseWrapper {

    @SerializedName("userProfile")
    private Author userResponse;

    public Author getUserResponse() {
        return userResponse;
    }
}
