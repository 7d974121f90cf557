/*
 * Logger bound to a tag and an optional bracketed prefix. At construction it finds the lowest
 * level loggable for the tag, then emits debug messages only when that level is DEBUG or lower.
 */
package com.google.android.gms.common.b;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.o;

import java.util.Locale;

public final class a_2
{
    private final String b;
    private final String a;
    private final o c;
    private final int d;
    
    public final void a(final String format, @Nullable final Object... args) {
        // 3 is Log.DEBUG. d runs from 2 (VERBOSE) to 7 (ASSERT), or is 8 when no level is
        // loggable, which suppresses all output.
        if (this.d <= 3) {
            Log.d(this.a, this.b(format, args));
        }
    }
    
    private String b(final String format, @Nullable final Object... args) {
        // Formatting is applied only when arguments are given, so a message with a literal % and
        // no arguments is logged unchanged; Locale.US keeps number formatting fixed.
        final String message = (args != null && args.length > 0) ? String.format(Locale.US, format, args) : format;
        return this.b.concat(message);
    }
    
    private a_2(final String tag, final String prefix) {
        this.b = prefix;
        this.a = tag;
        this.c = new o(tag);
        // lowest level that is loggable for this tag
        int i;
        // The loop ends with i at the first loggable level, or at 8 if none is.
        for (i = 2; i <= 7 && !Log.isLoggable(tag, i); ++i) {}
        this.d = i;
    }
    
    public a_2(final String tag, final String... prefixes) {
        // For example, prefixes {"a", "b"} give the prefix "[a, b] ", while null or none give "".
        this(tag, (prefixes == null || prefixes.length == 0) ? "" : "[" + TextUtils.join(", ", prefixes) + "] ");
    }
}
