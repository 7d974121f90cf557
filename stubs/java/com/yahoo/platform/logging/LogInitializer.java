// Stand-in for the maker's logging library: remembers the lowest level a library asked to log at; logs below it are dropped.
package com.yahoo.platform.logging;

import android.content.Context;

import androidx.annotation.NonNull;

public final class LogInitializer {
    private static volatile LogConfig.Level level = LogConfig.Level.NONE;

    private LogInitializer() {
    }

    public static void initialize(@NonNull Context context, @NonNull LogConfig.Level minimumLevel) {
        level = minimumLevel;
    }

    public static boolean isLoggable(@NonNull LogConfig.Level candidate) {
        return level != LogConfig.Level.NONE && candidate.ordinal() >= level.ordinal();
    }
}
