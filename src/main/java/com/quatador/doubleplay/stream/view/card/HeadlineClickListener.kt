package com.quatador.doubleplay.stream.view.card

import android.os.Bundle
import android.view.View
import com.quatador.doubleplay.article.actions.ArticleOpener
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.callback.BundleCallback

/**
 * resultCode is the result code handed to the listener. position is the card's stream position,
 * used both for tracking and in the bundle.
 */
class HeadlineClickListener(private val streamItem: Identifiable, private val listener: BundleCallback?,
                            private val resultCode: Int, private val position: Int,
                            private val delegate:StreamClickTracker?): View.OnClickListener {
    override fun onClick(v: View?) {
        val contentType = streamItem.type
        val type = ArticleOpener.getContentTypeLabel(streamItem.type)
        // The item must implement IContent, or this cast fails on click.
        delegate?.trackClick(position, (streamItem as IContent).articleId(), type, contentType,"hdln")
        val bundle = Bundle()
        bundle.putString("UUID", streamItem.id)
        bundle.putInt("POSITION", position)
        listener?.onResult(resultCode, bundle)

    }
}
