/*
 * A single comment or reply in a stream. Gson maps it from JSON and it is parcelled as a whole,
 * including its nested meta, details, reaction counts, replies and a link to a root message. The
 * Post constructor builds a message on the device from the user's text and attachment, marks it
 * "UNPOSTED" and records the kind of content it holds. Equality and hashing rest only on meta,
 * messageId and replyId, so two copies of the same message with different counts or content still
 * match.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.entity.post.PostDetails;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;

import java.util.List;
import java.util.Objects;

public class Message implements Parcelable {

    @SerializedName("contextId")
    private String contextId;
    @SerializedName("namespace")
    private String namespace;
    @SerializedName("details")
    private Details details;
    @SerializedName("reactionStats")
    private ReactionStats reactionStats;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("messageId")
    private String messageId;
    @SerializedName("replyId")
    private String replyId;
    @SerializedName("vote")
    private String vote;
    @SerializedName("isAbuse")
    private boolean isAbuse;
    @SerializedName("meta")
    private Meta meta;
    @SerializedName("index")
    private String index;
    @SerializedName("lastActivity")
    private LastActivity lastActivity;
    @SerializedName("replies")
    private List<Message> replies;
    @SerializedName("userLabels")
    private List<String> userLabels;
    @SerializedName("abuseReason")
    private String abuseReason;
    private boolean isInErrorState;
    private boolean isDeleting;
    private PostDetails postDetails;
    private Uri localUri;
    private Message rootMessage;

    public Message() {
    }

    /**
     * Create Message instance from a Post.
     * @param post input Post object
     * @param user input CanvassUser object
     */
    public Message(Post post, CanvassUser user) {

        // Only the user's text goes into details. messageId and replyId stay null here, so equals
        // can tell two such messages apart only by their meta.
        Details details = new Details();
        details.setContent(post.getUserText());

        Author author = new Author();
        author.setId(user.getAuthorId());
        author.setNickname(user.getAuthorName());
        author.setProfileImage(user.getAuthorImage());

        Meta meta = new Meta();
        // The creation time comes from the device clock in milliseconds.
        meta.setCreatedAt(System.currentTimeMillis());
        meta.setAuthor(author);
        // "UNPOSTED" marks a message built on the device. The kind of content is stored separately
        // in originalMessageType.
        meta.setMessageType("UNPOSTED");

        // Only the first PostDetails entry is checked. When the list has entries, the local Uri is
        // ignored, because the Uri branch runs only when the list is empty. getPostDetailsList
        // must not return null.
        if (!post.getPostDetailsList().isEmpty()) {
            PostDetails postDetails = post.getPostDetailsList().get(0);
            // The isEmpty check keeps a null type out of the string switch, which would throw
            // NullPointerException. A type other than "LINK" or "IMAGE", for example "VIDEO",
            // leaves originalMessageType unset and postDetails null.
            if (!TextUtils.isEmpty(postDetails.getType())) {
                switch (postDetails.getType()) {
                    case "LINK":
                        meta.setOriginalMessageType("LINK");
                        setPostDetails(postDetails);
                        break;
                    case "IMAGE":
                        meta.setOriginalMessageType("IMAGE");
                        setPostDetails(postDetails);
                        break;
                    default:
                        break;
                }
            }
        } else if (post.getLocalUri() != null) {
            meta.setOriginalMessageType("PHOTO");
            setLocalUri(post.getLocalUri());
        } else {
            meta.setOriginalMessageType("TEXT");
        }

        // These calls store the locals built above, which shadow the fields of the same name.
        setDetails(details);
        setMeta(meta);
    }

    /**
     * Every read must match writeToParcel field for field. For example, moving the isAbuse byte
     * would make replyId and every later field read the wrong bytes.
     */
    protected Message(Parcel in) {
        this.contextId = in.readString();
        this.namespace = in.readString();
        this.meta = in.readParcelable(Meta.class.getClassLoader());
        this.details = in.readParcelable(Details.class.getClassLoader());
        this.reactionStats = in.readParcelable(ReactionStats.class.getClassLoader());
        this.postDetails = in.readParcelable(PostDetails.class.getClassLoader());
        this.lastActivity = in.readParcelable(LastActivity.class.getClassLoader());
        this.tags = in.createStringArrayList();
        this.messageId = in.readString();
        this.isAbuse = in.readByte() != 0;
        this.replyId = in.readString();
        this.vote = in.readString();
        this.abuseReason = in.readString();
        this.isDeleting = in.readByte() != 0;
        this.isInErrorState = in.readByte() != 0;
        this.index = in.readString();
        this.localUri = in.readParcelable(Uri.class.getClassLoader());
        // Replies are rebuilt by Message.CREATOR recursively, so each reply brings its own replies
        // and root message, however deep the tree goes.
        this.replies = in.createTypedArrayList(Message.CREATOR);
        // The root message is stored as a full nested Parcelable, so after unparcelling it is a
        // separate object rather than a reference shared with other messages.
        this.rootMessage = in.readParcelable(Message.class.getClassLoader());
        this.userLabels = in.createStringArrayList();
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public ReactionStats getReactionStats() {
        return reactionStats;
    }

    public void setReactionStats(ReactionStats reactionStats) {
        this.reactionStats = reactionStats;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public boolean getIsAbuseFlagged() {
        return isAbuse;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(
            String replyId) {
        this.replyId = replyId;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public boolean isAbuse() {
        return isAbuse;
    }

    public String getAbuseReason() {
        return abuseReason;
    }

    public void setAbuseReason(String abuseReason) {
        this.abuseReason = abuseReason;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setIsDeleting(boolean isDeleting) {
        this.isDeleting = isDeleting;
    }

    public boolean isInErrorState() {
        return isInErrorState;
    }

    public void setInErrorState(boolean inErrorState) {
        isInErrorState = inErrorState;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public PostDetails getPostDetails() {
        return postDetails;
    }

    private void setPostDetails(PostDetails postDetails) {
        this.postDetails = postDetails;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    private void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public LastActivity getLastActivity() {
        return lastActivity;
    }

    public List<Message> getReplies() {
        return replies;
    }

    public void setReplies(final List<Message> replies) {
        this.replies = replies;
    }

    /**
     * A message counts as a reply only when replyId has non-blank text. For example, null, "" and
     * "  " all return false.
     */
    public boolean isReply() {
        return replyId != null && replyId.trim().length() > 0;
    }

    public Message getRootMessage() {
        return rootMessage;
    }

    public void setRootMessage(final Message rootMessage) {
        this.rootMessage = rootMessage;
    }

    public List<String> getUserLabels() {
        return userLabels;
    }

    public void setUserLabels(List<String> userLabels) {
        this.userLabels = userLabels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using instanceof lets subclasses compare equal. Details, reactions and the local flags
        // are ignored, so the same message with a changed vote count is still equal.
        if (!(o instanceof Message)) {
            return false;
        }

        final Message message = (Message) o;

        return Objects.equals(meta, message.meta)
                && Objects.equals(messageId, message.messageId)
                && Objects.equals(replyId, message.replyId);
    }

    @Override
    public int hashCode() {

        // Hashes the same three fields as equals, with null counting as 0, so equal messages
        // always hash the same. When all three are null the result is 0.
        int result = (meta != null) ? meta.hashCode() : 0;
        result = 31 * result + ((messageId != null) ? messageId.hashCode() : 0);
        result = 31 * result + ((replyId != null) ? replyId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contextId);
        dest.writeString(this.namespace);
        dest.writeParcelable(this.meta, flags);
        dest.writeParcelable(this.details, flags);
        dest.writeParcelable(this.reactionStats, flags);
        dest.writeParcelable(this.postDetails, flags);
        dest.writeParcelable(this.lastActivity, flags);
        dest.writeStringList(this.tags);
        dest.writeString(this.messageId);
        dest.writeByte((byte) (this.isAbuse ? 1 : 0));
        dest.writeString(this.replyId);
        dest.writeString(this.vote);
        dest.writeString(this.abuseReason);
        dest.writeByte((byte) (this.isDeleting ? 1 : 0));
        dest.writeByte((byte) (this.isInErrorState ? 1 : 0));
        dest.writeString(this.index);
        dest.writeParcelable(this.localUri, flags);
        // writeTypedList pairs with createTypedArrayList in the parcel constructor, and a null
        // list comes back as null.
        dest.writeTypedList(this.replies);
        dest.writeParcelable(this.rootMessage, flags);
        dest.writeStringList(this.userLabels);
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
