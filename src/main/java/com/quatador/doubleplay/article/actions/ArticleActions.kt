/*
 * Turns article user actions into Android navigation: a slideshow launch built from a Bundle of
 * article fields, a plain-text ACTION_SEND share intent, and a Canvass opening by the article's
 * canvass id and URL. Each action takes the content and the Activity to start from.
 */
package com.quatador.doubleplay.article.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.slideshow.SlideshowActivity
import com.quatador.doubleplay.article.viewmodel.ArticleImage
import com.quatador.doubleplay.canvass.CanvassLauncher

object ArticleActions {

    fun openSlideshow(content: IArticleContent, activity: Activity) {
        val imageList = content.images
        // Null or empty image lists launch nothing, and the slideshow always opens at position 0.
        if (imageList != null && !imageList.isEmpty()) {
            //Slideshow
            val b = Bundle()
            b.putString("UUID", content.uuid)
            b.putInt("POSITION", 0)
            b.putInt("IS_EVENTS", 0)

            val elementsList = ArrayList<ArticleImage>()
            for (ele in imageList) {
                // The cast throws ClassCastException if any image is not an ArticleImage, because
                // the Bundle needs a concrete parcelable list.
                elementsList.add(ele as ArticleImage)
            }
            b.putParcelableArrayList("SLIDESHOW_ELEMENTS", elementsList)
            b.putString("TITLE", content.title)
            b.putString("SUMMARY", content.summary)
            b.putString("ID", content.uuid)
            b.putString("TYPE", content.type)
            b.putString("LINK", content.link)

            SlideshowActivity.launch(activity, b)
        }
    }

    fun shareArticle(content: IArticleContent, activity: Activity) {
        val shareText: String?

        // link and truncated summary in the body, title as subject
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"

        // truncate the description for sharing
        val text = ArticleOpener.truncate(content.summary, 160)
        // A null or empty truncated summary leaves only the link as the body; otherwise the body
        // is the link, a newline, then the summary.
        if (!TextUtils.isEmpty(text)) {
            shareText = "${content.link}\n$text"
        } else {
            shareText = content.link
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, content.title)
        activity.startActivity(shareIntent)
    }

    fun openLink(content: IArticleContent, activity: Activity) {
        CanvassLauncher.openCanvass(activity, content.canvassId, content.canvassUrl)
    }

    fun checkArticleConfig(content: IArticleContent, activity: Activity) {
        val articleConfig = DoublePlay.getConfig().articleConfiguration
        if (articleConfig == null || articleConfig.relatedStoryItemClickListener == null) {
            return
        }
        val context: Context = activity
    }
}
