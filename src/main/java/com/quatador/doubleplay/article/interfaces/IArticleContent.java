package com.quatador.doubleplay.article.interfaces;

import android.os.Parcelable;

import java.util.List;

/**
 * The article an article screen shows: its text, source, time, images and type.
 */
public interface IArticleContent extends Parcelable {
    String getTitle();
    String getByline();
    String getSlug();
    String getAuthor();
    String getCategory();
    String getHeroImageUrl();
    String getHeroImageCaption();
    String getDisplayTitle();
    String getDescription();
    int getWordCount();
    boolean isPremium();
    String getSourceName();
    long getPublishTime();
    String getType();
    String getShareUrl();
    String getShareTitle();
    ArticleKeyProvider getHeroImage();
    List<ArticleKeyProvider> getImages();
    boolean isVideo();
    String getCopyright();
    boolean hasDescription();
    String getRawDescription();
    // The stream item's fields, as the article and slideshow screens read them
    String getUuid();
    String getSummary();
    String getLink();
    String getContentId();
    String getTrackingId();
    int getCommentCount();
    boolean isCommentsAllowed();
    String getCommentsId();
    String getCanvassId();
    String getCanvassUrl();
    String getImageUrl();
    String getVideoUuid();
    String getRequestId();
    String getCaasContent();
    boolean isCaasContentAvailable();
}
