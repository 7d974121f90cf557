/*
 * Resolves the colors, icons and loader drawable the stream UI uses, preferring resource ids set
 * on a CanvassConfig and falling back to the library's own resources. A config field of 0 means
 * "not set", since 0 is never a valid resource id, so each getter tests for 0 before resolving the
 * id through ContextCompat with the given context. The loader choice depends only on the app-wide
 * AppCompat night mode, not on any config. createColorFilter turns a resolved color into a filter
 * that tints a drawable.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R2
import com.yahoo.canvass.api.CanvassConfig

object ThemeUtils {

    @JvmStatic
    fun isNightMode() : Boolean {
        // Only MODE_NIGHT_YES counts; follow-system, auto or unset modes return false even when
        // the screen is currently dark.
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
    }

    @JvmStatic
    @ColorInt
    fun getTextColor(customTheme: CanvassConfig, context: Context): Int {
        // The config fields hold color resource ids, not color values, so a set field still has to
        // be resolved through the context before it can be used.
        return if (customTheme.textColor != 0) {
            ContextCompat.getColor(context, customTheme.textColor)
        } else {
            ContextCompat.getColor(context, R2.color.canvass_text_color)
        }
    }

    @JvmStatic
    @ColorInt
    fun getCreationTimeColor(customTheme: CanvassConfig, context: Context): Int {
        return if (customTheme.creationTimeColor != 0) {
            ContextCompat.getColor(context, customTheme.creationTimeColor)
        } else {
            ContextCompat.getColor(context, R2.color.canvass_creation_time)
        }
    }

    @JvmStatic
    @ColorInt
    fun getCardBackgroundColor(customTheme: CanvassConfig, context: Context): Int {
        return if (customTheme.cardBackgroundColor != 0) {
            ContextCompat.getColor(context, customTheme.cardBackgroundColor)
        } else {
            ContextCompat.getColor(context, R2.color.canvass_card_background)
        }
    }

    @JvmStatic
    @ColorInt
    fun getComposeBackgroundColor(customTheme: CanvassConfig, context: Context): Int {
        return if (customTheme.composeBackgroundColor != 0) {
            ContextCompat.getColor(context, customTheme.composeBackgroundColor)
        } else {
            ContextCompat.getColor(context, R2.color.canvass_compose_background)
        }
    }

    @JvmStatic
    @ColorInt
    fun getDividerColor(customTheme: CanvassConfig, context: Context): Int {
        return if (customTheme.dividerColor != 0) {
            ContextCompat.getColor(context, customTheme.dividerColor)
        } else {
            ContextCompat.getColor(context, R2.color.canvass_divider)
        }
    }

    @JvmStatic
    @ColorInt
    fun getPrimaryColor(customTheme: CanvassConfig, context: Context): Int {
        return if (customTheme.primaryColor != 0) {
            ContextCompat.getColor(context, customTheme.primaryColor)
        } else {
            // Unlike the other color getters, the fallback here is the platform black rather than
            // a library color.
            ContextCompat.getColor(context, android.R.color.black)
        }
    }

    @JvmStatic
    @ColorInt
    fun getNewerRepliesColor(customTheme: CanvassConfig, context: Context): Int {
        return if (customTheme.newerRepliesColor != 0) {
            ContextCompat.getColor(context, customTheme.newerRepliesColor)
        } else {
            ContextCompat.getColor(context, R2.color.canvass_view_newer_replies)
        }
    }

    /**
     * This function is not marked JvmStatic, so Java callers reach it through the object's
     * INSTANCE, unlike the other members.
     */
    @DrawableRes
    fun getLoaderRes(): Int {
        return if (isNightMode()) {
            R2.drawable.canvass_new_reactions_loader_white
        }
        else {
            R2.drawable.canvass_new_reactions_loader_black
        }
    }

    @JvmStatic
    fun getReplyIcon(customTheme: CanvassConfig, context: Context): Drawable? {
        // ContextCompat.getDrawable returns a nullable Drawable, so callers of the icon getters
        // must handle a null result.
        return if (customTheme.replyIcon != 0) {
            ContextCompat.getDrawable(context, customTheme.replyIcon)
        } else {
            ContextCompat.getDrawable(context, R2.drawable.canvass_reply)
        }
    }

    @JvmStatic
    fun getThumbsUpIcon(customTheme: CanvassConfig, context: Context): Drawable? {
        return if (customTheme.thumbsUpIcon != 0) {
            ContextCompat.getDrawable(context, customTheme.thumbsUpIcon)
        } else {
            ContextCompat.getDrawable(context, R2.drawable.canvass_thumbs_up)
        }
    }

    @JvmStatic
    fun getThumbsDownIcon(customTheme: CanvassConfig, context: Context): Drawable? {
        return if (customTheme.thumbsDownIcon != 0) {
            ContextCompat.getDrawable(context, customTheme.thumbsDownIcon)
        } else {
            ContextCompat.getDrawable(context, R2.drawable.canvass_thumbs_down)
        }
    }

    @JvmStatic
    fun createColorFilter(@ColorInt color: Int): PorterDuffColorFilter {
        // SRC_ATOP paints the color only over the drawable's non-transparent pixels, keeping its
        // shape while replacing its colors.
        return PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

}
