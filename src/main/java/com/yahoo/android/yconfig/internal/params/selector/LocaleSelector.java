package com.yahoo.android.yconfig.internal.params.selector;

import java.util.Map;

/**
 * Selects the value for the device locale: a key for the full locale ("en-US" or "en_US", any
 * case) wins over one for the language alone ("en"), which wins over "__def".
 */
public final class LocaleSelector implements ParamValueHandler {

    private final String locale;

    public LocaleSelector(String locale) {
        this.locale = locale == null ? "" : locale.replace('-', '_');
    }

    @Override
    public final Object select(Object params) {
        Object defaultValue = null;
        Object languageValue = null;
        String language = locale.contains("_") ? locale.substring(0, locale.indexOf('_')) : locale;
        if (params instanceof Map<?, ?>) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
                String key = (String) e.getKey();
                if (key.equals("__def")) {
                    defaultValue = e.getValue();
                } else {
                    String normalized = key.replace('-', '_');
                    if (normalized.equalsIgnoreCase(locale)) {
                        return e.getValue();
                    } else if (languageValue == null && normalized.equalsIgnoreCase(language)) {
                        languageValue = e.getValue();
                    }
                }
            }
        }
        return languageValue != null ? languageValue : defaultValue;
    }
}
