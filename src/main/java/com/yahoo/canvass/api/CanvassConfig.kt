package com.yahoo.canvass.api

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

/**
 * The host app's look for the comments screens: colour and icon resources (0 keeps Canvass's
 * own), the night mode for the screens and the action bar background.
 */
class CanvassConfig private constructor(builder: ConfigBuilder) {
    @ColorRes val textColor: Int = builder.textColor
    @ColorRes val creationTimeColor: Int = builder.creationTimeColor
    @ColorRes val cardBackgroundColor: Int = builder.cardBackgroundColor
    @ColorRes val composeBackgroundColor: Int = builder.composeBackgroundColor
    @ColorRes val dividerColor: Int = builder.dividerColor
    @ColorRes val primaryColor: Int = builder.primaryColor
    @ColorRes val newerRepliesColor: Int = builder.newerRepliesColor
    @DrawableRes val replyIcon: Int = builder.replyIcon
    @DrawableRes val thumbsUpIcon: Int = builder.thumbsUpIcon
    @DrawableRes val thumbsDownIcon: Int = builder.thumbsDownIcon
    /** An AppCompatDelegate night mode, or null for the default. */
    val nightMode: Int? = builder.nightMode
    val backgroundDrawable: Drawable? = builder.backgroundDrawable
    /** A theme for the comments activities; 0 keeps the manifest theme. */
    @StyleRes val theme: Int = builder.theme
    /** 0 draws a black status bar, anything else the primary colour. */
    val statusBarStyle: Int = builder.statusBarStyle

    class ConfigBuilder {
        var textColor = 0
        var creationTimeColor = 0
        var cardBackgroundColor = 0
        var composeBackgroundColor = 0
        var dividerColor = 0
        var primaryColor = 0
        var newerRepliesColor = 0
        var replyIcon = 0
        var thumbsUpIcon = 0
        var thumbsDownIcon = 0
        var nightMode: Int? = null
        var backgroundDrawable: Drawable? = null
        var theme = 0
        var statusBarStyle = 0

        fun build(): CanvassConfig = CanvassConfig(this)
    }
}
