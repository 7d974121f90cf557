/*
 * Binds a sponsored moments ad into its list row once per item. The base bind runs first and skips
 * repeated uuids. For a new item the holder checks premium status, the ad setting, portrait
 * orientation and the content type. It then either hides the ad container or gives the view a
 * fresh placement, a weak listener and an ad config built from the adapter position. The floating
 * footer setting feeds both the ad's bottom margin and the view's fillScreen flag, which onLoaded
 * later uses to size the container.
 */
package com.quatador.doubleplay.article.view.viewholder

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.view.ArticleSponsoredMomentsView
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import java.util.HashMap

class SponsoredAdViewHolder(itemView: View): ArticleViewHolder(itemView) {

  override fun bindContent(streamItem: IArticleContent, adapterPosition: Int, autoPlayManager: ArticleAutoPlayManager?, reportingValues: HashMap<String, Any>?, actionHandler: ArticleActionHandler?, featureSettings: ArticleSettings): Boolean {
    // A duplicate uuid returns true at once, leaving the bound placement untouched.
    return if(super.bindContent(streamItem, adapterPosition, autoPlayManager, reportingValues, actionHandler, featureSettings))
      true
    else {
      val adView = itemView as? ArticleSponsoredMomentsView
      adView?.apply {
        // Type comparisons are exact and case-sensitive, so only the four listed spellings block
        // the ad.
        val showAd = !streamItem.isPremium() &&
            (featureSettings.sponsoredMomentsAdEnabled) &&
            (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) &&
            (streamItem.getType() != "cavideo") && (streamItem.getType() != "VIDEO") &&
            (streamItem.getType() != "slideshow") && (streamItem.getType() != "SLIDESHOW")
        if(!showAd)
          adContainer?.visibility = View.GONE
        else {
          adPlacement = SMAdPlacement(context)
          adListener = ArticleSponsoredMomentsView.WeakSponsoredMomentsListener(this)
          val params = AdLayoutParams.Builder()
            .setPosition(adapterPosition)
            .setListener(adListener)
          if(featureSettings.floatingFooterEnabled) {
            val margins = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
              setMargins(0, 0, 0, footerHeight)
            }
            params.setMargins(margins)
          }
          fillScreen = featureSettings.floatingFooterEnabled
          adPlacement?.bindConfig(params.build())
        }

      }
      true
    }
  }
}
