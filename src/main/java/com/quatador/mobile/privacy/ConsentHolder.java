/*
 * Pairs a key with a string map; both fields are set only through the package-private constructor.
 */
package com.quatador.mobile.privacy;

import java.util.Map;

public final class ConsentHolder {
    private String key;
    Map<String, String> values;

    ConsentHolder(final String key, final Map<String, String> values) {
        this.key = key;
        this.values = values;
    }
}
