// Stand-in for the UserVoice SDK's Config: holds the site, forum id and which screens are shown.
package com.uservoice.uservoicesdk;

public class Config {
    private final String site;
    private int forumId;
    private boolean showForum = true;
    private boolean showPostIdea = true;

    public Config(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public boolean shouldShowForum() {
        return showForum;
    }

    public void setShowForum(boolean showForum) {
        this.showForum = showForum;
    }

    public boolean shouldShowPostIdea() {
        return showPostIdea;
    }

    public void setShowPostIdea(boolean showPostIdea) {
        this.showPostIdea = showPostIdea;
    }
}
