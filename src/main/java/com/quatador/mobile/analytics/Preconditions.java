/*
 * Static helpers for the tracker calls: checkNotNull throws a NullPointerException whose text is
 * String.valueOf(msg), and firstNonNull swaps in the fallback when the first argument is null.
 */
package com.quatador.mobile.analytics;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

final class Preconditions {
    static class Checks {
        private static final String TAG = "j$a";

        /**
         * Throwing here stops even a reflective call from creating an instance of this static-only
         * holder.
         */
        private Checks() {
            throw new UnsupportedOperationException();
        }

        @RestrictTo(RestrictTo.Scope.GROUP_ID)
        static <T> T checkNotNull(T object, @Nullable Object msg) {
            if (object == null) {
                throw new NullPointerException(String.valueOf(msg));
            }
            return object;
        }

        @RestrictTo(RestrictTo.Scope.GROUP_ID)
        static <T> T firstNonNull(T first, T second) {
            return first != null ? first : second;
        }
    }
}
