/*
 * In-stream card ad view with display type 0, taking its left and right margins from the card
 * margin dimensions, read on each access. It overrides applyTypefaces to give its text views bold,
 * regular, medium or light fonts from FontProvider. Each view is null-checked, so a layout missing
 * any of them just skips it.
 */
package com.quatador.doubleplay.ads.view

import android.content.Context
import android.util.AttributeSet
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.ui.common.util.FontProvider

class StreamAdView : BaseAdView {
    override val rootViewMarginLeft: Int get() = context.resources.getDimension(AppResources.Dimens.card_margin_left).toInt()

    override val rootViewMarginRight: Int get() = context.resources.getDimension(AppResources.Dimens.card_margin_right).toInt()

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        displayType = 0
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        displayType = 0
    }

    override fun applyTypefaces() {
        titleTextView?.typeface = FontProvider.getBoldFont(context)
        sponsorTextView?.typeface = FontProvider.getRegularFont(context)
        // Sponsor name and "sponsored" label get different weights: regular for the name and bold
        // for the label.
        sponsoredTextView?.typeface = FontProvider.getBoldFont(context)
        learnMoreTextView?.typeface = FontProvider.getMediumFont(context)
        installTextView?.typeface = FontProvider.getMediumFont(context)
        downloadsTextView?.typeface = FontProvider.getMediumFont(context)
        categoryTextView?.typeface = FontProvider.getLightFont(context)
        appNameTextView?.typeface = FontProvider.getMediumFont(context)
    }
}
