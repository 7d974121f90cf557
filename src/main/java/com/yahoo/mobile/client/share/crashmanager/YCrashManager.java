/*
 * A single shared instance records crash and handled-exception reports. initialize installs a
 * default uncaught-exception handler that records a FATAL report, then passes the throwable on to
 * whatever handler was installed before. logException and logHandledException record from the
 * calling thread. Each report copies the current tags and breadcrumbs under the instance lock, so
 * later changes leave stored reports as they were. Both deques are capped by evicting their oldest
 * entry. Tags can be set before initialize; breadcrumbs and reports are ignored until started is
 * true.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The crash manager: once initialized it reports uncaught exceptions (FATAL) and the exceptions
 * that the code hands it (ERROR), each with the app key, the tags and the last breadcrumbs. Reports
 * go to the log and are kept, the latest {@link #MAX_REPORTS}, for {@link #getReports()}. Calls
 * made before initialize are dropped.
 */
public final class YCrashManager {

    private static final String TAG = "YCrashManager";
    static final int MAX_BREADCRUMBS = 20;
    static final int MAX_REPORTS = 50;

    /**
     * Created eagerly. Every static method works on this object, and the locked sections
     * synchronize on it.
     */
    private static final YCrashManager instance = new YCrashManager();

    private Application application;
    private String appId;
    private YCrashManagerConfig.FrozenConfig config;
    private YCrashManagerCallback callback;
    /**
     * volatile so the unlocked check in report sees the flag set inside initialize's lock from any
     * thread.
     */
    private volatile boolean started;
    private final Map<String, String> tags = new HashMap<>();
    private final ArrayDeque<String> breadcrumbs = new ArrayDeque<>();
    private final ArrayDeque<Report> reports = new ArrayDeque<>();

    private YCrashManager() {
    }

    public static YCrashManager getInstance() {
        return instance;
    }

    public static void initialize(Application application, String appId) {
        initialize(application, appId, null);
    }

    /**
     * Starts crash reporting. Only the first call counts; later calls are ignored.
     */
    public static void initialize(Application application, String appId, YCrashManagerConfig config) {
        // Holding the lock while checking and setting started means concurrent first calls install
        // only one handler.
        synchronized (instance) {
            if (instance.started) {
                return;
            }
            instance.application = application;
            instance.appId = appId;
            // A null config falls back to the defaults. Freezing here means later edits to the
            // options object are not seen.
            instance.config = (config == null ? new YCrashManagerConfig() : config).freeze();
            // Captured before it is replaced, so the handler that was in place still receives the
            // throwable after the report is recorded.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    instance.report(throwable, YCrashSeverity.FATAL, thread);
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
            // Set last, so report and leaveBreadcrumb stay no-ops until application, appId and
            // config have been assigned.
            instance.started = true;
        }
    }

    public boolean isCrashManagerStarted() {
        return started;
    }

    public static String getAppId() {
        return instance.appId;
    }

    public static YCrashManagerConfig.FrozenConfig getConfig() {
        return instance.config;
    }

    public static void setCallback(YCrashManagerCallback callback) {
        instance.callback = callback;
    }

    public static YCrashManagerCallback getCallback() {
        return instance.callback;
    }

    public static void logHandledException(Throwable throwable) {
        logException(throwable, YCrashSeverity.ERROR);
    }

    public static void logException(Throwable throwable, YCrashSeverity severity) {
        instance.report(throwable, severity, Thread.currentThread());
    }

    /** Replaces all tags. */
    public static void setTags(Map<String, String> newTags) {
        synchronized (instance) {
            instance.tags.clear();
            // A null map just clears every tag.
            if (newTags != null) {
                instance.tags.putAll(newTags);
            }
        }
    }

    /** Adds tags, replacing those with the same names. */
    public static void addTags(Map<String, String> newTags) {
        if (newTags == null) {
            return;
        }
        synchronized (instance) {
            instance.tags.putAll(newTags);
        }
    }

    public static Map<String, String> getTags() {
        synchronized (instance) {
            return new HashMap<>(instance.tags);
        }
    }

    /** Remembers the message for the next reports; only the last MAX_BREADCRUMBS are kept. */
    public static void leaveBreadcrumb(String message) {
        synchronized (instance) {
            if (!instance.started) {
                return;
            }
            // When 20 are held, the oldest is dropped first. For example, the 21st message evicts
            // the first one.
            if (instance.breadcrumbs.size() == MAX_BREADCRUMBS) {
                instance.breadcrumbs.removeFirst();
            }
            instance.breadcrumbs.addLast(message);
        }
    }

    /**
     * A digest of the stack trace that is the same for the same throw site, used to group reports.
     * The app's callback may supply its own.
     */
    public static String getStackTraceDigest(Throwable throwable) {
        // Read once into a local, so a concurrent setCallback cannot swap the callback between the
        // null check and the call.
        final YCrashManagerCallback cb = instance.callback;
        if (cb != null) {
            // A callback that throws is logged, and a null digest from it falls through to the
            // built-in digest.
            try {
                final String digest = cb.getStackTraceDigest(throwable);
                if (digest != null) {
                    return digest;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "in YCrashManagerCallback.getStackTraceDigest", e);
            }
        }
        final StringBuilder sb = new StringBuilder();
        // Walks the whole cause chain. Only class and method names are hashed, not messages or
        // line numbers, so throws through the same methods give the same digest whatever their
        // messages.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            sb.append(t.getClass().getName()).append('\n');
            for (StackTraceElement e : t.getStackTrace()) {
                sb.append(e.getClassName()).append('.').append(e.getMethodName()).append('\n');
            }
        }
        try {
            // Gives a SHA-1 hash of 20 bytes, written as 40 lowercase hex characters. If the
            // algorithm or encoding is unavailable the result is null and the report carries a
            // null digest.
            final byte[] hash = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"));
            final StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    /** The reports made so far, oldest first. */
    public static List<Report> getReports() {
        synchronized (instance) {
            // A copy, so reports added later do not appear in a list already returned.
            return Collections.unmodifiableList(new ArrayList<>(instance.reports));
        }
    }

    private void report(Throwable throwable, YCrashSeverity severity, Thread thread) {
        // Checked without the lock. Null throwables and calls before initialize leave no report
        // and no log line.
        if (throwable == null || !started) {
            return;
        }
        final Report report;
        // The digest, and with it any callback, is computed while the lock is held.
        synchronized (this) {
            report = new Report(throwable, severity, thread == null ? null : thread.getName(),
                    getStackTraceDigest(throwable), new HashMap<>(tags), new ArrayList<>(breadcrumbs));
            // At 50 stored reports the oldest is evicted before the new one is added.
            if (reports.size() == MAX_REPORTS) {
                reports.removeFirst();
            }
            reports.addLast(report);
        }
        // The stack trace is formatted and logged outside the lock.
        final StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Log.e(TAG, severity + " report for " + appId + " tags=" + report.tags + " breadcrumbs="
                + report.breadcrumbs + "\n" + trace);
    }

    /** One crash or handled-exception report. */
    public static final class Report {
        public final Throwable throwable;
        public final YCrashSeverity severity;
        public final String threadName;
        public final String digest;
        public final Map<String, String> tags;
        public final List<String> breadcrumbs;
        /**
         * Set when the report is built, inside report's locked section.
         */
        public final long timestamp = System.currentTimeMillis();

        Report(Throwable throwable, YCrashSeverity severity, String threadName, String digest,
               Map<String, String> tags, List<String> breadcrumbs) {
            this.throwable = throwable;
            this.severity = severity;
            this.threadName = threadName;
            this.digest = digest;
            this.tags = tags;
            this.breadcrumbs = breadcrumbs;
        }
    }
}
