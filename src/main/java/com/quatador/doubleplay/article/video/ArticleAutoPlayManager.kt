/*
 * Autoplay manager that builds an ArticleVideoPresentation for every layout it is given and
 * ignores the requested experience name. After the base configuration runs, it sets each
 * presentation's experience name to "article".
 */
package com.quatador.doubleplay.article.video

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation

class ArticleAutoPlayManager(activity: FragmentActivity) :
    AutoPlayManager<VideoPresentation>(activity) {

    private var activity: FragmentActivity? = activity

    override fun createPresentation(layout: FrameLayout?, experienceName: String): VideoPresentation =
        ArticleVideoPresentation(activity!!, layout!!)

    override fun configurePresentation(preso: VideoPresentation) {
        super.configurePresentation(preso)
        preso.experienceName = "article"
    }
}
