// Stand-in for the maker's logging library configuration: the levels a library may log at.
package com.yahoo.platform.logging;

public final class LogConfig {
    private LogConfig() {
    }

    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
    }
}
