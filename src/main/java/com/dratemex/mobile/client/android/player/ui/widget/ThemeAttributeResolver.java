/*
 * Returns the resource id of the first attribute, in argument order, that resolves to one in the
 * theme; references are followed, and 0 means none did or no attributes were given.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.res.Resources;
import android.util.TypedValue;

public final class ThemeAttributeResolver {

    public static int resolveFirstResourceId(Resources.Theme theme, int... attrs) {
        TypedValue value;
        for (int i = 0; i < attrs.length; i++) {
            value = new TypedValue();
            theme.resolveAttribute(attrs[i], value, true);
            if (value.resourceId != 0) {
                return value.resourceId;
            }
        }
        return 0;
    }
}
