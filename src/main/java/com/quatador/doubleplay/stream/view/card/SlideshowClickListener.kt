/*
 * Handles a tap on one slide of a card's slideshow. It tracks the click, converts the item's
 * images into ArticleImage entries and sends a bundle describing the slideshow to the
 * BundleCallback with code 8. The stream item must be IContent, because the images and text fields
 * are read through casts that throw otherwise.
 */
package com.quatador.doubleplay.stream.view.card

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.quatador.doubleplay.article.actions.ArticleOpener
import com.quatador.doubleplay.article.mapper.ArticleDataMapper
import com.quatador.doubleplay.article.viewmodel.ArticleImage
import com.quatador.doubleplay.data.dataFetcher.model.common.Image
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import java.util.ArrayList

class SlideshowClickListener(private val streamItem: Identifiable, private val listener: BundleCallback?,
                             index: Int,
                             private val delegate:StreamClickTracker?): AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val contentType = streamItem.type
        val type = ArticleOpener.getContentTypeLabel(streamItem.type)
        // Only items labelled "content" report an articleId; all other items track an empty id.
        val articleId = if (type == "content") (streamItem as IContent).articleId() else ""
        delegate?.trackClick(position, articleId, type, contentType,"slideshow")
        val elements = ArrayList<ArticleImage>()
        (streamItem as IContent).images()?.forEach {
            // Images for which the mapper returns null are dropped, so the list can be shorter
            // than images(). A null images() gives an empty list.
            val articleImage = ArticleDataMapper.toArticleImage(it as Image)
            articleImage?.let {
                elements.add(articleImage)
            }
        }

        val bundle = Bundle()
        bundle.putString("UUID", streamItem.id)
        // POSITION here is the tapped slide's index within the AdapterView, not the card's
        // position in the stream.
        bundle.putInt("POSITION", position)
        bundle.putInt("IS_EVENTS", 0)
        bundle.putParcelableArrayList("SLIDESHOW_ELEMENTS", elements)
        bundle.putString("TITLE", (streamItem as IContent).title())
        bundle.putString("SUMMARY", (streamItem as IContent).summary())
        bundle.putString("ID", (streamItem as IContent).uuid())
        bundle.putString("TYPE", (streamItem as Identifiable).type)
        bundle.putString("LINK", (streamItem as IContent).link())
        listener?.onResult(callbackCode, bundle)

    }

    // callback code for a slideshow item click
    private val callbackCode = 8
}
