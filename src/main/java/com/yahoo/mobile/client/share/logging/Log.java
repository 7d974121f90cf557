/*
 * Static logging facade that drops messages below a global priority level and sends each accepted
 * one to three places: an in-memory LoggingFIFOBuffer, an optional log file in the app's files
 * directory, and logcat. init reads the level, buffer size and file switch from resources. On a
 * background executor it then hooks the debug-logs preference so that preference can raise the
 * level to DEBUG at runtime, and it installs an uncaught-exception handler. Before init, messages
 * reach only logcat, filtered at WARN. Higher Android priority constants are more severe, so each
 * method logs only when logLevel is at or below its priority.
 */
package com.yahoo.mobile.client.share.logging;

import static android.util.Log.DEBUG;
import static android.util.Log.ERROR;
import static android.util.Log.INFO;
import static android.util.Log.VERBOSE;
import static android.util.Log.WARN;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.share.util.ExecutorProvider;
import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class Log {

    private static Context appContext;

    /**
     * Byte limit handed to the FileHandler; init replaces it with the LOG_FILE_MAX_SIZE resource,
     * the same value that sizes the in-memory buffer.
     */
    private static int maxFileSize = 250000;

    /**
     * init replaces this with the package name, so the file is <files dir>/<package>.log.
     */
    private static String logFileBaseName = "com.yahoo.yapps.log";

    private static boolean appendToFile = true;

    private static boolean fileLoggingEnabled;

    private static File logDir;

    private static LoggingFIFOBuffer logBuffer;

    /**
     * Created lazily by the first write under fileLock and reused afterwards; it stays null while
     * creation fails.
     */
    private static volatile FileHandler fileHandler;

    private static Object fileLock = new Object();

    private static boolean includeThreadInfo = false;
    /**
     * Public and mutable; init and updateLogLevel both change it.
     */
    public static int logLevel = WARN;

    /**
     * Kept in a static final field so it stays strongly reachable, since SharedPreferences holds
     * registered listeners only weakly.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {

                @Override
                public final void onSharedPreferenceChanged(final SharedPreferences pref,
                                                            final String key) {
                    // Only the debug-logs key matters; a null key or preferences object is
                    // ignored.
                    if (SharedStringUtils.isEmpty(key) || !"pref_DebugLogs".equals(key) || pref == null) {
                        return;
                    }

                    updateLogLevel(pref);
                    if (Log.logLevel <= DEBUG) {
                        Log.debug("Log", "NEW LOG LEVEL = " + logLevel);
                    }
                }
            };

    public static void init(final Context context) {
        appContext = context.getApplicationContext();
        logFileBaseName = appContext.getPackageName();
        final Resources res = appContext.getResources();
        if (res != null) {
            // LoggingFIFOBuffer clamps this size, so a resource value below 1024 gives a 256 KiB
            // buffer, and one of 1 MiB or more gives 1 MiB.
            logBuffer = new LoggingFIFOBuffer(res.getInteger(R.integer.LOG_FILE_MAX_SIZE));
            logLevel = res.getInteger(R.integer.DEBUG_LEVEL);
            fileLoggingEnabled = res.getBoolean(R.bool.FILE_LOGGING_ENABLED);
            if (fileLoggingEnabled) {
                logDir = appContext.getFilesDir();
            }
            maxFileSize = res.getInteger(R.integer.LOG_FILE_MAX_SIZE);
        } else {
            // Without resources, the buffer uses the default maxFileSize of 250000 bytes and only
            // errors are logged.
            logBuffer = new LoggingFIFOBuffer(maxFileSize);
            logLevel = ERROR;
        }

        // Runs off the calling thread; until it does, the resource level applies and preference
        // changes are not seen.
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences pref = appContext.getSharedPreferences(
                        SharedStringUtils.getSharedPrefsName(appContext), Context.MODE_PRIVATE);
                if (pref != null) {
                    pref.registerOnSharedPreferenceChangeListener(preferenceListener);
                    updateLogLevel(pref);
                }
            }
        });

        // Captured before being replaced so the new handler can forward to it after logging.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // logUncaught skips the level check, so crashes are recorded whatever logLevel is.
                logUncaught(thread.getName() + "-" + thread.getId(), "UNCAUGHT EXCEPTION", ex);
                previousHandler.uncaughtException(thread, ex);
            }
        });

        if (Log.logLevel <= DEBUG) {
            Log.debug("Log", "Initialize: sLogLevel=" + logLevel);
        }
    }

    public static void verbose(final String tag, final String message) {
        if (logLevel <= VERBOSE) {
            writeLog(VERBOSE, tag, message);
        }
    }

    public static LoggingFIFOBuffer getLogBuffer() {
        return logBuffer;
    }

    public static void debug(final String tag, final String message) {
        if (logLevel <= DEBUG) {
            writeLog(DEBUG, tag, message);
        }
    }

    public static void debug(final String tag, final String message, final Throwable t) {
        if (logLevel <= DEBUG) {
            debug(tag, message + "\n" + android.util.Log.getStackTraceString(t));
        }
    }

    public static void info(final String tag, final String message) {
        if (logLevel <= INFO) {
            writeLog(INFO, tag, message);
        }
    }

    public static void warn(final String tag, final String message) {
        if (logLevel <= WARN) {
            writeLog(WARN, tag, message);
        }
    }

    public static void warn(final String tag, final String message, final Throwable t) {
        if (logLevel <= WARN) {
            warn(tag, message + "\n" + android.util.Log.getStackTraceString(t));
        }
    }

    public static void error(final String tag, final String message) {
        if (logLevel <= ERROR) {
            writeLog(ERROR, tag, message);
        }
    }

    public static void error(final String tag, final Throwable t) {
        if (logLevel <= ERROR) {
            error(tag, android.util.Log.getStackTraceString(t));
        }
    }

    public static void error(final String tag, final String message, final Throwable t) {
        if (logLevel <= ERROR) {
            error(tag, message + "\n" + android.util.Log.getStackTraceString(t));
        }
    }

    /**
     * Writes at ERROR without checking logLevel.
     */
    public static void logUncaught(final String tag, final String message, final Throwable t) {
        writeLog(ERROR, tag, message + "\n" + android.util.Log.getStackTraceString(t));
    }

    /**
     * Bypasses level filtering and returns logcat's result, the number of bytes written.
     */
    public static int println(final int priority, final String tag, final String message) {
        return writeLog(priority, tag, message);
    }

    /**
     * Joins the arguments with no separator: debug("T", "id=", 7, null) logs "id=7null".
     */
    @Deprecated
    public static void debug(final String tag, final Object... messages) {
        if (logLevel <= DEBUG) {
            debug(tag, format(messages));
        }
    }

    @Deprecated
    public static void error(final String tag, final Object... messages) {
        if (logLevel <= ERROR) {
            error(tag, format(messages));
        }
    }

    private static String format(final Object[] messages) {
        final StringBuilder builder = new StringBuilder();
        // Thread id and name are prefixed only when includeThreadInfo is true.
        if (includeThreadInfo) {
            builder.append(Thread.currentThread().getId());
            builder.append(',');
            builder.append(Thread.currentThread().getName());
            builder.append(' ');
        }
        if (messages != null) {
            for (int i = 0; i < messages.length; i += 1) {
                builder.append((messages[i] != null) ? messages[i].toString() : "null");
            }
        }
        return builder.toString();
    }

    /**
     * Sends one message to the buffer, then the file, then logcat; message must be non-null
     * because its length sizes the builder.
     */
    private static int writeLog(final int priority, final String tag, final String message) {
        // Reads the static field once so the null check and the append use the same buffer.
        final LoggingFIFOBuffer logBuffer = Log.logBuffer;
        if (logBuffer != null) {
            // The buffer gets the raw message; its own line formatter adds thread, process, level
            // and tag.
            logBuffer.append(System.currentTimeMillis(), levelChar(priority), tag, message);
        }

        final StringBuilder builder = new StringBuilder(message.length() + 20);
        if (includeThreadInfo) {
            builder.append(Thread.currentThread().getId());
            builder.append(',');
            builder.append(Thread.currentThread().getName());
            builder.append(' ');
        }
        builder.append(message);

        if (fileLoggingEnabled && logDir != null) {
            // fileLock makes handler creation happen once and keeps records from different threads
            // from interleaving in the file.
            synchronized (fileLock) {

                if (fileHandler == null) {
                    try {
                        final String fileName = logDir.getAbsolutePath() + File.separatorChar
                                + logFileBaseName + ".log";
                        // With a file count of 1, reaching maxFileSize starts the same file over
                        // instead of keeping older generations; appendToFile keeps earlier content
                        // when an existing file is opened.
                        fileHandler = new FileHandler(fileName, maxFileSize, 1, appendToFile);
                        fileHandler.setLevel(Level.ALL);
                        fileHandler.setFormatter(new LogFormatter());
                    } catch (final IOException e) {
                        // Deletes the .lck file that FileHandler keeps beside the log, and
                        // fileHandler stays null so the next write tries again.
                        android.util.Log.e("Log", "Failed to create log output file", e);

                        // In case of errors, make sure the lock file is deleted
                        new File(logDir.getAbsolutePath() + File.separatorChar + logFileBaseName + ".log.lck")
                                .delete();

                        fileHandler = null;
                    }
                }

                if (fileHandler != null) {
                    // Level.ALL passes the handler's ALL filter; the record text looks like
                    // "W/Net: timeout", which LogFormatter wraps with the thread id and date.
                    fileHandler.publish(new LogRecord(
                            Level.ALL,
                            levelChar(priority) + "/" + tag + ": " + message));
                    // Flushing each record keeps the file current if the process dies.
                    fileHandler.flush();
                }
            }
        }

        final String line = builder.toString();
        // Logcat gets the optional thread prefix but no level character; unknown priorities go
        // through println unchanged.
        switch (priority) {
            case ERROR:
                return android.util.Log.e(tag, line);
            case WARN:
                return android.util.Log.w(tag, line);
            case INFO:
                return android.util.Log.i(tag, line);
            case DEBUG:
                return android.util.Log.d(tag, line);
            case VERBOSE:
                return android.util.Log.v(tag, line);
            default:
                return android.util.Log.println(priority, tag, line);
        }
    }

    // The debug-logs preference forces DEBUG, otherwise the level comes from resources
    static void updateLogLevel(final SharedPreferences pref) {
        // Boolean.valueOf accepts "true" in any case; a missing key or any other text falls back
        // to the DEBUG_LEVEL resource.
        if (Boolean.valueOf(pref.getString("pref_DebugLogs", Boolean.toString(false)))) {
            logLevel = DEBUG;
            return;
        }
        // Needs appContext, so this works only after init has set it.
        final Resources res = appContext.getResources();
        if (res != null) {
            logLevel = res.getInteger(R.integer.DEBUG_LEVEL);
        }
    }

    private static char levelChar(final int priority) {
        switch (priority) {
            case ERROR:
                return 'E';
            case WARN:
                return 'W';
            case INFO:
                return 'I';
            case DEBUG:
                return 'D';
            case VERBOSE:
                return 'V';
            default:
                // Priorities outside the five known ones are marked 'N'.
                return 'N';
        }
    }

    /**
     * Formats file records as "[threadId]date:message" followed by a newline.
     */
    protected static final class LogFormatter extends Formatter {

        /**
         * SimpleDateFormat is not thread-safe; here it is reached only from publish calls made
         * under fileLock.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z");

        @Override
        public final String format(final LogRecord logRecord) {
            final StringBuilder builder = new StringBuilder(50);
            builder.append('[');
            builder.append(logRecord.getThreadID());
            builder.append(']');
            builder.append(dateFormat.format(new Date(logRecord.getMillis())));
            builder.append(':');
            builder.append(logRecord.getMessage());
            builder.append('\n');
            return builder.toString();
        }

    }

}
