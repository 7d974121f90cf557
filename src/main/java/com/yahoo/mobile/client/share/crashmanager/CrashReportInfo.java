/*
 * Gathers the data for one crash report into a mutable holder whose fields are mostly strings,
 * plus a few JSON values. The nested Builder creates the holder and fills groups of fields through
 * chained calls; forException is the standard chain for a Java exception. Most static getters wrap
 * one collector call, log any RuntimeException through ErrorLogger and return null, so one failing
 * collector leaves its field empty instead of aborting the report. The stack trace digest and the
 * exception info first ask the host callback from YCrashManager and fall back to the SDK's own
 * collection when it yields nothing.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.yahoo.mobile.client.crashreport.collectors.ConfigurationCollector;
import com.yahoo.mobile.client.crashreport.collectors.DisplayCollector;
import com.yahoo.mobile.client.crashreport.collectors.DumpFileCollector;
import com.yahoo.mobile.client.crashreport.collectors.ExceptionCollector;
import com.yahoo.mobile.client.crashreport.collectors.FieldCollector;
import com.yahoo.mobile.client.crashreport.collectors.InstallationIdCollector;
import com.yahoo.mobile.client.crashreport.collectors.LogCatCollector;
import com.yahoo.mobile.client.crashreport.collectors.LogFileCollector;
import com.yahoo.mobile.client.crashreport.collectors.MemoryCollector;
import com.yahoo.mobile.client.crashreport.collectors.PackageCollector;
import com.yahoo.mobile.client.crashreport.collectors.PlayServicesCollector;
import com.yahoo.mobile.client.crashreport.collectors.ResourceCollector;
import com.yahoo.mobile.client.crashreport.collectors.SettingsCollector;
import com.yahoo.mobile.client.crashreport.collectors.SystemFeatureCollector;
import com.yahoo.mobile.client.crashreport.util.ErrorLogger;
import com.yahoo.mobile.client.crashreport.util.ReportUtils;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only type and reportId are fixed at construction; every other field stays null until a Builder
 * step or other same-package code assigns it, and null means "not collected".
 */
final class CrashReportInfo {
    
    /**
     * Selects the report kind: forException uses "java_stacktrace_v2", and isMiniDump treats
     * "minidump" and "microdump" specially.
     */
    final String type;
    
    /**
     * Generated once per instance in the constructor, so each report built through a new Builder
     * gets its own id.
     */
    final String reportId;
    
    /**
     * Written by both withCurrentTime and withTime, so whichever of them runs last wins.
     */
    String timestamp;
    
    String formattedTime;
    
    String buildConfigDetails;
    
    String processId;
    
    /**
     * Holds "true" or null and never "false"; see setFatal.
     */
    String fatal;
    
    /**
     * The level name of a YCrashSeverity, not the enum itself.
     */
    String severity;
    
    String tag;
    
    String startTime;
    
    String installationId;
    
    String deviceBrand;
    
    String deviceModel;
    
    String deviceProduct;
    
    String osVersion;
    
    String cpuAbi;
    
    String packageName;
    
    String versionCode;
    
    String versionName;
    
    String stackTraceDigest;
    
    String stackTraceDigestFile;
    
    /**
     * JSON array from PackageCollector, or null when that collector throws.
     */
    JSONArray extraPackageInfo;
    
    String logCat;
    
    String logFile;
    
    /**
     * Comes from the host callback when it returns non-null, otherwise from ExceptionCollector;
     * see getExceptionInfo.
     */
    JSONObject exceptionInfo;
    
    String threadDetails;
    
    /**
     * The memory, VM and disk fields below hold decimal strings of long values, or null when their
     * collector failed.
     */
    String memoryBytesTotal;
    
    String memoryBytesUsed;
    
    String vmAllocated;
    
    String vmFree;
    
    String vmLimit;
    
    String diskBytesFree;
    
    String diskBytesTotal;
    
    String configurationDetails;
    
    String displayDetails;
    
    String environmentDetails;
    
    String googlePlayServices;
    
    String systemFeatureDetails;
    
    String systemSettingDetails;
    
    
    /**
     * Private, so instances come only from Builder; the id is drawn here rather than in a builder
     * step so it can never be missing.
     */
    private CrashReportInfo(String type) {
        this.type = type;
        this.reportId = ReportUtils.createId();
    }
    
    /**
     * Each setter writes into the single report created in the constructor and returns this for
     * chaining; calling a step again overwrites the earlier value.
     */
    static final class Builder {
        
        final Context context;
        
        final CrashReportInfo report;
        
        /**
         * Private; in this class the only entry point that creates a Builder is forException.
         */
        private Builder(Context context, String type) {
            this.context = context;
            this.report = new CrashReportInfo(type);
        }
        
        /**
         * Formats the current wall-clock Date, whereas withTime formats a caller-supplied
         * epoch-millisecond value through formatTime.
         */
        public final Builder withCurrentTime() {
            report.timestamp = ReportUtils.formatDate(new Date());
            return this;
        }
        
        public final Builder withTime(long timeMillis) {
            report.timestamp = ReportUtils.formatTime(timeMillis);
            return this;
        }
        
        /**
         * Copies the snapshot's process id and start time, turning the int id into its decimal
         * string and passing the start time through formatTime.
         */
        public final Builder withDiagnostics(ProcessInfo.EnvironmentSnapshot snapshot) {
            setProcessId(snapshot.processId);
            setStartTime(snapshot.startTime);
            return this;
        }
        
        private Builder setProcessId(int processId) {
            report.processId = Integer.toString(processId);
            return this;
        }
        
        private Builder setStartTime(long startTimeMillis) {
            report.startTime = ReportUtils.formatTime(startTimeMillis);
            return this;
        }
        
        /**
         * Passing false clears the field to null rather than storing "false", so a non-fatal
         * report simply has no fatal value.
         */
        public final Builder setFatal(boolean fatal) {
            report.fatal = fatal ? "true" : null;
            return this;
        }
        
        /**
         * The severity must be non-null because levelName() is called on it directly.
         */
        public final Builder setSeverity(YCrashSeverity severity) {
            report.severity = severity.levelName();
            return this;
        }
        
        public final Builder setTag(String tag) {
            report.tag = tag;
            return this;
        }
        
        /**
         * Sets the installation id, device constants and package name; each of these needs only
         * the Context, so they can run before any exception data.
         */
        public final Builder withDefaults() {
            return withInstallationId()
                    .withDeviceInfo()
                    .withPackageName();
        }
        
        /**
         * Goes through the static wrapper, so a RuntimeException from the collector leaves
         * installationId null.
         */
        private Builder withInstallationId() {
            report.installationId = getInstallationId(context);
            return this;
        }
        
        /**
         * Reads the static android.os.Build constants; CPU_ABI gives only the primary ABI.
         */
        private Builder withDeviceInfo() {
            report.deviceBrand = Build.BRAND;
            report.cpuAbi = Build.CPU_ABI;
            report.deviceModel = Build.MODEL;
            report.deviceProduct = Build.PRODUCT;
            report.osVersion = Build.VERSION.RELEASE;
            return this;
        }
        
        private Builder withPackageName() {
            report.packageName = context.getPackageName();
            return this;
        }
        
        /**
         * A null PackageInfo leaves versionCode and versionName untouched instead of clearing
         * them.
         */
        public final Builder withPackageInfo(PackageInfo packageInfo) {
            if (packageInfo != null) {
                report.versionCode = Integer.toString(packageInfo.versionCode);
                report.versionName = packageInfo.versionName;
            }
            return this;
        }
        
        public final Builder withStackTraceDigest(Throwable throwable) {
            report.stackTraceDigest = getStackTraceDigest(throwable);
            return this;
        }
        
        public final Builder withExtraPackages() {
            report.extraPackageInfo = getExtraPackageInfo(context);
            return this;
        }
        
        /**
         * Depends on the type fixed at construction: minidump and microdump reports pass
         * localLogsOnly=true, which selects LogCatCollector.getLocalLogCat.
         */
        public final Builder withLogCat(int numLines) {
            report.logCat = getLogCat(numLines, report.isMiniDump());
            return this;
        }
        
        public final Builder withExceptionInfo(Throwable throwable) {
            report.exceptionInfo = getExceptionInfo(throwable);
            return this;
        }
        
        /**
         * Total and used memory come from separate getters, and each can be null on its own; the
         * VM figures go through withVmStatus, so a failed getMemoryVmStatus leaves the three vm
         * fields unchanged.
         */
        public final Builder withMemoryInfo() {
            report.memoryBytesTotal = getMemoryBytesTotal();
            report.memoryBytesUsed = getMemoryBytesUsed();
            withVmStatus(getMemoryVmStatus());
            return this;
        }
        
        /**
         * A null status is ignored, so existing vm values are kept; otherwise all three are
         * written together from the same snapshot.
         */
        public final Builder withVmStatus(MemoryCollector.VmStatus vmStatus) {
            if (vmStatus != null) {
                report.vmAllocated = Long.toString(vmStatus.allocated);
                report.vmFree = Long.toString(vmStatus.free);
                report.vmLimit = Long.toString(vmStatus.limit);
            }
            return this;
        }
        
        public final Builder withDiskSpace() {
            report.diskBytesFree = getDiskBytesFree();
            report.diskBytesTotal = getDiskBytesTotal();
            return this;
        }
    }
    
    
    /**
     * Uses type.equals-style comparison on the literal, so a null type returns false instead of
     * throwing.
     */
    public final boolean isMiniDump() {
        return "minidump".equals(type) || "microdump".equals(type);
    }
    
    
    /**
     * Chains the defaults, the current time, the exception info, the digest and the disk and
     * memory figures; the exception info and the digest are derived from the same throwable.
     * Callers may keep chaining, for example withLogCat or withPackageInfo, on the returned
     * Builder.
     */
    public static Builder forException(Context context, Throwable throwable) {
        return new Builder(context, "java_stacktrace_v2").withDefaults()
                .withCurrentTime()
                .withExceptionInfo(throwable)
                .withStackTraceDigest(throwable)
                .withDiskSpace()
                .withMemoryInfo();
    }
    
    
    /**
     * Wraps InstallationIdCollector; a RuntimeException is logged and turned into null.
     */
    public static String getInstallationId(Context context) {
        try {
            return InstallationIdCollector.getInstallationId(context);
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getInstallationId");
            return null;
        }
    }
    
    public static MemoryCollector.VmStatus getMemoryVmStatus() {
        try {
            return MemoryCollector.getVmStatus();
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getMemoryVmStatus");
            return null;
        }
    }
    
    /**
     * Reports Runtime.maxMemory(), the most heap the VM will try to use, not the heap currently
     * allocated.
     */
    public static String getMemoryBytesTotal() {
        try {
            return Long.toString(Runtime.getRuntime().maxMemory());
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getMemoryBytesTotal");
            return null;
        }
    }
    
    public static String getMemoryBytesUsed() {
        try {
            return Long.toString(ResourceCollector.getMemoryBytesUsed());
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getMemoryBytesUsed");
            return null;
        }
    }
    
    public static String getDiskBytesTotal() {
        try {
            return Long.toString(ResourceCollector.getDiskBytesTotal());
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getDiskBytesTotal");
            return null;
        }
    }
    
    public static String getDiskBytesFree() {
        try {
            return Long.toString(ResourceCollector.getDiskBytesFree());
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getDiskBytesFree");
            return null;
        }
    }
    
    /**
     * The host callback's result is used whenever it is non-null, even if empty; only a null
     * result or a thrown RuntimeException falls back to hashing inside the SDK.
     */
    public static String getStackTraceDigest(Throwable throwable) {
        String digest = null;
        
        // Offload the digest computation to the host application if possible.
        YCrashManagerCallback callback = YCrashManager.getCallback();
        if (callback != null) {
            try {
                digest = callback.getStackTraceDigest(throwable);
            } catch (RuntimeException e) {
                // In case the host application throws an exception, let's keep
                // running.
                ErrorLogger.log(e, "in YCrashManager.getStackTraceDigest()");
            }
        }
        
        // Reached both when no callback is registered and when the callback returned null or
        // threw, so the SDK digest covers all three cases.
        if (digest == null) {
            // If no host application callback was set, or the callback result
            // about the digest was not useful, we'll fall back to collecting
            // the stack trace digest within the SDK.
            try {
                StringBuilder digestInput = new StringBuilder();
                // Note, digest data is being gathered from all causes of a
                // throwable.
                for (; throwable != null; throwable = throwable.getCause()) {
                    for (StackTraceElement element : throwable.getStackTrace()) {
                        // Only class and method names are joined, without separators, file names
                        // or line numbers; a frame com.a.Foo.bar adds "com.a.Foobar", so the same
                        // call path gives the same digest even when line numbers shift.
                        digestInput.append(element.getClassName());
                        digestInput.append(element.getMethodName());
                    }
                }
                // Turns the joined text into bytes, hashes them and hex-encodes the hash; a
                // failure here leaves digest null.
                digest = ReportUtils.toHex(ReportUtils.hash(ReportUtils.getBytes(digestInput.toString())));
            } catch (RuntimeException e) {
                ErrorLogger.log(e, "in ExceptionCollector.collectStackTraceDigest()");
            }
        }
        
        return digest;
    }
    
    /**
     * Digest for a native dump file comes entirely from DumpFileCollector, with no host callback
     * involved.
     */
    public static String getStackTraceDigest(File crashDumpFile) {
        try {
            return DumpFileCollector.getStackTraceDigest(crashDumpFile);
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getStackTraceDigest(File)");
            return null;
        }
    }
    
    /**
     * On a RuntimeException this returns DumpFileType.UNKNOWN instead of null, because the result
     * is an int.
     */
    public static int getDumpFileType(File dumpFile) {
        try {
            return DumpFileCollector.getDumpFileType(dumpFile);
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getDumpFileType");
            return DumpFileCollector.DumpFileType.UNKNOWN;
        }
    }
    
    /**
     * Both the checked JSONException and any RuntimeException end the same way, logged and null.
     */
    public static JSONArray getExtraPackageInfo(Context context) {
        try {
            return PackageCollector.getExtraPackageInfo(context);
        } catch (JSONException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getExtraPackageInfo");
            return null;
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getExtraPackageInfo");
            return null;
        }
    }
    
    
    /**
     * Chooses between the local and the full logcat reader; numLines is passed through to either
     * unchanged.
     */
    public static String getLogCat(int numLines, boolean localLogsOnly) {
        try {
            if (localLogsOnly) {
                return LogCatCollector.getLocalLogCat(numLines);
            } else {
                return LogCatCollector.getLogCat(numLines);
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getLogCat");
            return null;
        }
    }
    
    /**
     * Unlike most getters this one needs both a Context and a tag.
     */
    public static String getLogFile(Context context, String tag) {
        try {
            return LogFileCollector.getLogFile(context, tag, 100);
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getLogFile");
            return null;
        }
    }
    
    /**
     * Mirrors getStackTraceDigest: the callback first, then ExceptionCollector when the callback
     * is absent, returns null or throws; null comes back only if both paths fail.
     */
    public static JSONObject getExceptionInfo(Throwable throwable) {
        JSONObject info = null;
        
        // First, try host app supplied callback for information collection
        YCrashManagerCallback callback = YCrashManager.getCallback();
        if (callback != null) {
            try {
                info = callback.getExceptionInfo(throwable);
            } catch (RuntimeException e) {
                // In case the host application throws an exception, tell the
                // developer but let's keep running.
                ErrorLogger.log(e, "in YCrashManagerCallback.getExceptionInfo");
            }
        }
        
        // Second, fall back to the generic collector, if the host application
        // delegate is not available or it has failed to complete successfully
        if (info == null) {
            try {
                info = ExceptionCollector.collectExceptionInfo(throwable);
            } catch (RuntimeException e) {
                ErrorLogger.log(e, "in ExceptionCollector.collectExceptionInfo");
            }
        }
        
        return info;
    }
    
    
    /**
     * A null crashedThread means the report was requested rather than caused by a crash, so the
     * calling thread is marked " (requesting)"; otherwise the given thread is marked " (crashed)".
     */
    public static String getThreadDetails(Thread crashedThread) {
        try {
            final StringBuilder builder = new StringBuilder();
            String threadStatus;
            if (crashedThread == null) {
                threadStatus = " (requesting)";
                crashedThread = Thread.currentThread();
            } else {
                threadStatus = " (crashed)";
            }
            // Threads are listed in order of their ids.
            final SortedMap<Thread, StackTraceElement[]> threads = new TreeMap<Thread, StackTraceElement[]>(new Comparator<Thread>() {
                @Override
                public int compare(Thread lhs, Thread rhs) {
                    return Long.compare(lhs.getId(), rhs.getId());
                }
            });
            threads.putAll(Thread.getAllStackTraces());
            int ordinal = 0;
            // The ordinal counts position in id order, not the thread id, so the first listed
            // thread is always "Thread 0".
            for (Iterator<Map.Entry<Thread, StackTraceElement[]>> iter = threads.entrySet().iterator(); iter.hasNext(); ++ordinal) {
                final Map.Entry<Thread, StackTraceElement[]> tracedThread = iter.next();
                // Entries are separated by an extra blank line because each entry already ends
                // with a newline.
                if (ordinal > 0) {
                    builder.append("\n");
                }
                final Thread thread = tracedThread.getKey();
                final String threadPrefix = "Thread " + ordinal + " ";
                builder.append(threadPrefix).append("name: ").append(thread.getName());
                if (thread.getThreadGroup() != null) {
                    builder.append(" (");
                    builder.append(thread.getThreadGroup().getName());
                    builder.append(")");
                }
                builder.append("\n");
                builder.append(threadPrefix);
                builder.append("state: ");
                builder.append(thread.getState().name());
                // Only the thread picked above gets the status suffix; every other thread shows
                // just its state name.
                if (thread.equals(crashedThread)) {
                    builder.append(threadStatus);
                }
                builder.append("\n");
                final StackTraceElement[] frameStack = tracedThread.getValue();
                // A thread whose stack is empty gets only its name and state lines, with no
                // stacktrace header.
                if (frameStack.length > 0) {
                    builder.append(threadPrefix);
                    builder.append("stacktrace:\n");
                    int frameIndex = 0;
                    for (final StackTraceElement stackFrame : frameStack) {
                        // Left-justified in three columns plus a space, so frame 5 prints "5   "
                        // and frame 123 prints "123 ".
                        builder.append(String.format(Locale.US, "%-3d ", frameIndex++));
                        builder.append(stackFrame.getClassName());
                        builder.append(".");
                        builder.append(stackFrame.getMethodName());
                        builder.append("(");
                        // StringBuilder appends "null" when a frame has no file name, and native
                        // frames report a negative line number.
                        builder.append(stackFrame.getFileName());
                        builder.append(":");
                        builder.append(stackFrame.getLineNumber());
                        builder.append(")\n");
                    }
                }
            }
            return builder.toString();
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getThreadDetails");
            return null;
        }
    }
    
    
    public static String getConfigurationDetails(Context context) {
        try {
            return ConfigurationCollector.getConfigurationDetails(context);
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getConfigurationDetails");
            return null;
        }
    }
    
    
    public static String getDisplayDetails(Context context) {
        try {
            return DisplayCollector.getDisplayDetails(context);
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getDisplayDetails");
            return null;
        }
    }
    
    
    public static String getEnvironmentDetails() {
        try {
            return FieldCollector.getFieldDetails(Environment.class);
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getEnvironmentDetails");
            return null;
        }
    }
    
    
    /**
     * The array itself must be non-null, because the loop sits outside the try. Each package adds
     * "pkg:\n" followed by the fields of pkg.BuildConfig. If the class is missing or reading it
     * throws, the header stays and "(exception text)\n" follows, then the loop continues. An empty
     * array yields "".
     */
    public static String getBuildConfigDetails(String[] applicationPackages) {
        final StringBuilder builder = new StringBuilder();
        for (String packageName : applicationPackages) {
            String buildConfigName = packageName + ".BuildConfig";
            try {
                // The separator is added before every entry except the first, so the result has no
                // leading blank line.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(packageName);
                builder.append(":\n");
                builder.append(FieldCollector.getFieldDetails(Class.forName(buildConfigName), ""));
            } catch (ClassNotFoundException e) {
                builder.append('(').append(e).append(")\n");
                ErrorLogger.log(e, "in YCrashReportInfo.getBuildConfigDetails collecting %s ", buildConfigName);
            } catch (RuntimeException e) {
                builder.append('(').append(e).append(")\n");
                ErrorLogger.log(e, "in YCrashReportInfo.getBuildConfigDetails collecting %s ", buildConfigName);
            }
        }
        return builder.toString();
    }
    
    
    /**
     * Lists the Build fields with an empty prefix, followed by the Build.VERSION fields under the
     * "VERSION" prefix; if either throws, the whole result is null rather than partial.
     */
    public static String getOsBuildDetails() {
        try {
            return FieldCollector.getFieldDetails(Build.class, "") +
                    FieldCollector.getFieldDetails(Build.VERSION.class, "VERSION");
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getOsBuildDetails");
            return null;
        }
    }
    
    
    public static String getSystemFeatureDetails(Context context) {
        try {
            return SystemFeatureCollector.getSystemFeatureDetails(context);
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getSystemFeatureDetails");
            return null;
        }
    }
    
    
    /**
     * Builds three labelled sections, System, Secure and Global, in that order. A RuntimeException
     * from any one collector discards the sections already gathered and returns null.
     */
    public static String getSystemSettingDetails(Context context) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("System:\n");
            builder.append(SettingsCollector.getSystemSettings(context));
            builder.append("\nSecure:\n");
            builder.append(SettingsCollector.getSecureSettings(context, null));
            builder.append("\nGlobal:\n");
            builder.append(SettingsCollector.getGlobalSettings(context, null));
            return builder.toString();
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getSystemSettingDetails");
            return null;
        }
    }
    
    /**
     * Returns "" when neither lookup produces an availability string and null only when a
     * RuntimeException escapes, so callers can tell "not found" from "failed".
     */
    public static String getGooglePlayServicesAvailability(Context context) {
        try {
            // GoogleApiAvailability is tried first, then GooglePlayServicesUtil.
            String availability;
            Class<?> apiAvailabilityClass = PlayServicesCollector.findClass("com.google.android.gms.common.GoogleApiAvailability");
            Object apiAvailabilityObject = PlayServicesCollector.getInstance(apiAvailabilityClass);
            if (apiAvailabilityObject == null) {
                availability = null;
            } else {
                // Reflection here uses the runtime class of the instance that was obtained, not
                // apiAvailabilityClass.
                availability = PlayServicesCollector.getAvailability(apiAvailabilityObject.getClass(), apiAvailabilityObject, context);
            }
            // The GooglePlayServicesUtil path runs whenever the first path gave null, whether the
            // instance was missing or getAvailability returned null; its availability query is
            // passed a null instance.
            if (availability == null) {
                Class<?> playServicesUtilClass = PlayServicesCollector.findClass("com.google.android.gms.common.GooglePlayServicesUtil");
                if (playServicesUtilClass == null) {
                    availability = null;
                } else {
                    availability = PlayServicesCollector.getAvailability(playServicesUtilClass, null, context);
                }
            }
            if (availability == null) {
                return "";
            }
            return availability;
        } catch (RuntimeException e) {
            ErrorLogger.log(e, "in YCrashReportInfo.getGooglePlayServicesAvailability");
            return null;
        }
    }

}
