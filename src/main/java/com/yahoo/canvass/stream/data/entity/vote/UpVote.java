package com.yahoo.canvass.stream.data.entity.vote;

import com.google.gson.annotations.SerializedName;

/**
 * The service's answer to a vote request: the vote the message now carries for this user.
 */
public class UpVote {

    @SerializedName("vote")
    private String vote;

    public String getVote() {
        return vote;
    }
}
