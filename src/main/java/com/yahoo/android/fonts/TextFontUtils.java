package com.yahoo.android.fonts;

import static android.util.Log.ERROR;
import static android.util.Log.WARN;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.SharedStringUtils;

/**
 * Utilities for handling the fonts and typefaces.
 */
public final class TextFontUtils {

    /**
     * Convenience method to create the {@link Typeface} from the passed in typeface name using {@link Typeface#create(String, int)}.
     *
     * @param typefaceName string such as "sans-serif", "serif", "cursive". If null or empty, {@link Typeface#DEFAULT} is returned.
     * @param fontStyle    font style eg. {@link Typeface#NORMAL}, {@link Typeface#BOLD}, {@link Typeface#BOLD_ITALIC}, {@link Typeface#ITALIC}.
     * @return Typeface object for the <code>typefaceName</code> passed.
     */
    @NonNull
    public static Typeface createTypeface(@Nullable String typefaceName, int fontStyle) {
        // A null or empty name gives DEFAULT, which callers that skip DEFAULT treat as "leave the
        // view unchanged".
        return SharedStringUtils.isEmpty(typefaceName) ?
                Typeface.DEFAULT :
                Typeface.create(typefaceName, fontStyle);
    }

    /**
     * Applies the font option's typeface to the given view, unless it resolves to the default typeface
     */
    public static void applyFontToView(@NonNull Context context, @Nullable TextView view, @Nullable FontOption fontOption) {
        if (fontOption != null) {
            Typeface fontTypeface = fontOption.getTypeface(context);
            // A DEFAULT result never replaces the view's current typeface.
            if (view != null && fontTypeface != Typeface.DEFAULT) {
                view.setTypeface(fontTypeface);
            }
        }
    }

    /**
     * Convenience method to translate from a font option object back to a Typeface
     */
    @NonNull
    public static Typeface resolveTypeface(@NonNull Context context, @Nullable FontOption fontOption) {
        if (fontOption == null) {
            if (Log.logLevel <= WARN) {
                Log.debug("TextFontUtils", "Null font provided, resorting to default typeface");
            }
            return Typeface.DEFAULT;
        } else {
            // The result is never null, because loadFontResource falls back to DEFAULT.
            return loadFontResource(context, fontOption);
        }
    }

    /**
     * Convenience method to fetch font resources
     * @param fontOption of type {@link FontOption}
     * @param context The context from which the font will be fetched
     * @return a Typeface based on the font option parameter
     */
    @NonNull
    private static Typeface loadFontResource(@Nullable Context context,
                                             @Nullable FontOption fontOption) {
        Typeface tf = null;
        try {
            if (fontOption != null && context != null) {
                // An id of -1 or a missing resource ends either in the catch or in a null result,
                // and both give DEFAULT.
                tf = ResourcesCompat.getFont(context, fontOption.mFontResId);
            }
        } catch (Exception ex) {
            if (Log.logLevel <= ERROR) {
                Log.error("TextFontUtils", "Exception while creating typeface from resource, resorting to default typeface: ", ex);
            }
        }
        // Keeps the @NonNull contract when getFont returns null or threw above.
        if (tf == null) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    /**
     * Font options, each backed by a font resource where one exists
     */
    public enum FontOption {
        ROBOTO_MEDIUM(R.font.roboto_medium),
        ROBOTO_BLACK(R.font.roboto_black),
        /**
         * -1 marks options with no bundled font resource. Resolving them through resolveTypeface
         * gives DEFAULT.
         */
        ROBOTO_LIGHT(-1),
        ROBOTO_REGULAR(-1),
        ROBOTO_THIN(-1),
        ROBOTO_BOLD(-1),
        YAHOO_FONTS_MEDIUM(R.font.yahoo_sans_medium),
        YAHOO_FONTS_BLACK(R.font.yahoo_sans_black),
        YAHOO_FONTS_LIGHT(R.font.yahoo_sans_light),
        YAHOO_FONTS_REGULAR(R.font.yahoo_sans_regular),
        /**
         * The thin option shares the light font resource.
         */
        YAHOO_FONTS_THIN(R.font.yahoo_sans_light),
        YAHOO_FONTS_BOLD(R.font.yahoo_sans_bold);

        private int mFontResId;

        FontOption(@FontRes int resId) {
            mFontResId = resId;
        }

        @NonNull
        public final Typeface getTypeface(@NonNull Context context) {
            // Options without a case of their own are loaded from their font resource.
            switch (this) {
                case ROBOTO_BLACK:
                    return RobotoFonts.getBlackTypeface(context);
                case ROBOTO_MEDIUM:
                    return RobotoFonts.getMediumTypeface(context);
                case ROBOTO_THIN:
                    return RobotoFonts.getThinTypeface();
                case ROBOTO_BOLD:
                    return RobotoFonts.getBoldTypeface();
                case ROBOTO_LIGHT:
                    return RobotoFonts.getLightTypeface();
                case ROBOTO_REGULAR:
                    return RobotoFonts.getRegularTypeface();
                default:
                    return loadFontResource(context, this);
            }
        }
    }
}
