/*
 * Supplies Roboto-family typefaces and applies one to a TextView according to its robotoStyle
 * attribute. The public getters build system font families by name through
 * TextFontUtils.createTypeface, except that medium and black load bundled font resources below
 * Lollipop (API 21). applyRobotoStyle maps style codes 1 to 6 to a typeface. It picks
 * font-resource typefaces instead of system families while the static customFontsEnabled flag is
 * set. The flag is read each time a view is styled, so views styled before it changes keep their
 * typeface.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Return typefaces for various Roboto fonts.
 */
public final class RobotoFonts {

    /**
     * Starts false. setCustomFontsEnabled sets it to the given value; while true,
     * applyRobotoStyle uses the font-resource typefaces instead of system families.
     */
    private static boolean customFontsEnabled;

    /**
     * Process-wide switch read on every applyRobotoStyle call; changing it does not restyle views
     * that were already styled.
     */
    public static void setCustomFontsEnabled(boolean shouldEnable) {
        customFontsEnabled = shouldEnable;
    }

    @NonNull
    public static Typeface getLightTypeface() {
        return TextFontUtils.createTypeface("sans-serif-light", Typeface.NORMAL);
    }

    @NonNull
    public static Typeface getThinTypeface() {
        return TextFontUtils.createTypeface("sans-serif-thin", Typeface.NORMAL);
    }

    @NonNull
    public static Typeface getMediumTypeface(@NonNull Context context) {
        // On API 21 and later the system family is used; older versions load the bundled
        // roboto_medium resource, which becomes Typeface.DEFAULT if loading fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return TextFontUtils.createTypeface("sans-serif-medium", Typeface.NORMAL);
        } else {
            return TextFontUtils.resolveTypeface(context, TextFontUtils.FontOption.ROBOTO_MEDIUM);
        }
    }

    @NonNull
    public static Typeface getBoldTypeface() {
        return TextFontUtils.createTypeface("sans-serif", Typeface.BOLD);
    }

    @NonNull
    public static Typeface getBlackTypeface(@NonNull Context context) {
        // Same API split as medium, but the system family is requested with BOLD style, and older
        // versions use the roboto_black resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return TextFontUtils.createTypeface("sans-serif-black", Typeface.BOLD);
        } else {
            return TextFontUtils.resolveTypeface(context, TextFontUtils.FontOption.ROBOTO_BLACK);
        }
    }

    @NonNull
    public static Typeface getRegularTypeface() {
        return TextFontUtils.createTypeface("sans-serif", Typeface.NORMAL);
    }

    /**
     * Retrieves the style defined as an attribute, and applies the appropriate custom font.
     */
    static void applyRobotoStyle(@Nullable TextView textView, @NonNull AttributeSet attrs) {
        // The view must not be null here, because its context supplies both the theme for the
        // attributes and the font resources.
        Context context = textView.getContext();
        // Resolved through the theme with no default style attribute or resource, so only attrs
        // and the theme can supply robotoStyle.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RobotoTextView, 0, 0);

        // The finally block recycles the TypedArray even if loading a typeface throws.
        try {
            // A missing attribute yields 0, which reaches the no-op case and leaves the view's
            // typeface unchanged.
            int style = a.getInteger(R.styleable.RobotoTextView_robotoStyle, 0);

            switch (style) {
                case 1:
                    // Example: robotoStyle 1 with custom fonts on loads the light font resource;
                    // with them off it uses the sans-serif-light family.
                    setTypefaceIfNotDefault(textView, customFontsEnabled ? TextFontUtils.resolveTypeface(context, TextFontUtils.FontOption.YAHOO_FONTS_LIGHT)
                            : TextFontUtils.createTypeface("sans-serif-light", Typeface.NORMAL));
                    break;
                case 2:
                    // Thin uses the same light font resource as style 1 when custom fonts are on;
                    // only the system-family path differs.
                    setTypefaceIfNotDefault(textView, customFontsEnabled ? TextFontUtils.resolveTypeface(context, TextFontUtils.FontOption.YAHOO_FONTS_LIGHT)
                            : TextFontUtils.createTypeface("sans-serif-thin", Typeface.NORMAL));
                    break;
                case 3:
                    // The off path goes through getMediumTypeface, so it keeps that method's
                    // API-level split.
                    setTypefaceIfNotDefault(textView, customFontsEnabled ? TextFontUtils.resolveTypeface(context, TextFontUtils.FontOption.YAHOO_FONTS_MEDIUM)
                            : getMediumTypeface(context));
                    break;
                case 4:
                    setTypefaceIfNotDefault(textView, customFontsEnabled ? TextFontUtils.resolveTypeface(context, TextFontUtils.FontOption.YAHOO_FONTS_BOLD)
                            : TextFontUtils.createTypeface("sans-serif", Typeface.BOLD));
                    break;
                case 5:
                    // As with medium, the off path keeps getBlackTypeface's API-level split.
                    setTypefaceIfNotDefault(textView, customFontsEnabled ? TextFontUtils.resolveTypeface(context, TextFontUtils.FontOption.YAHOO_FONTS_BLACK)
                            : getBlackTypeface(context));
                    break;
                case 6:
                    setTypefaceIfNotDefault(textView, customFontsEnabled ? TextFontUtils.resolveTypeface(context, TextFontUtils.FontOption.YAHOO_FONTS_REGULAR)
                            : TextFontUtils.createTypeface("sans-serif", Typeface.NORMAL));
                    break;
                // 0 and any unlisted code leave the typeface as it is.
                case 0:
                default:
                break;
            }
        } finally {
            a.recycle();
        }
    }

    private static void setTypefaceIfNotDefault(@Nullable TextView textView, @Nullable Typeface typeface) {
        // Typeface.DEFAULT is what the resolve and create helpers return on failure or on an empty
        // name, so skipping it keeps the view's current typeface rather than overwriting it with
        // the default.
        if (textView == null || typeface == null || typeface == Typeface.DEFAULT) {
            return;
        }
        textView.setTypeface(typeface);
    }
}
