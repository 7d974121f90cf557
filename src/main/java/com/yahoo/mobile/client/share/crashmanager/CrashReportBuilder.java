/*
 * Turns a Throwable and an environment snapshot into a multipart crash-report upload form.
 * createReport fills a CrashReportInfo through its builder. Fatal reports get thread, log, time
 * and config-gated device details, while other severities get a reduced set marked silent.
 * buildForm then gzips a JSON of the detail sections as the raw part, or reads raw bytes from a
 * file, and gzips breadcrumbs and logs as the log part. It also writes a JSON metadata part
 * carrying SHA-1 checksums of both parts. Failures in form building or in the callback are logged
 * and become null or false rather than thrown.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.common.util.BuildInfo;
import com.yahoo.mobile.client.common.util.Log;
import com.yahoo.mobile.client.common.util.MultipartForm;
import com.yahoo.mobile.client.common.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the application, frozen config, mapping and environment source shared by every report it
 * builds.
 */
final class CrashReportBuilder {
    final Application application;
    private final YCrashManagerConfig.FrozenConfig config;
    private final EnvironmentProvider environment;
    private final ProguardMapping proguardMapping;

    /**
     * Read once at construction and reused for each report.
     */
    final PackageInfo packageInfo;

    CrashReportBuilder(Application application, YCrashManagerConfig.FrozenConfig config, ProguardMapping proguardMapping, EnvironmentProvider environmentProvider) {
        this.application = application;
        this.config = config;
        this.proguardMapping = proguardMapping;
        this.environment = environmentProvider;
        this.packageInfo = AppInfoProvider.getPackageInfo(application);
    }

    /**
     * Takes one snapshot and passes it to both the report info and buildForm, so time and
     * environment fields describe the same moment. Returns null whenever buildForm does.
     */
    public final MultipartForm createReport(Throwable throwable, YCrashSeverity severity, Thread thread) {
        CrashReportInfo crashReportInfo;
        EnvironmentProvider.EnvironmentSnapshot snapshot = this.environment.getSnapshot();
        String proguardMappingText = this.proguardMapping.toString();
        if (severity == YCrashSeverity.FATAL) {
            // A non-null thread marks the report uncaught outright; without one, the registered
            // callback decides through isUncaught. The mapping's text is stored as the tag.
            CrashReportInfo.Builder builder = CrashReportInfo.forException(this.application, throwable).setUncaught(thread != null || isUncaught(throwable)).setSeverity(severity).setTag(proguardMappingText).withDiagnostics(snapshot).withPackageInfo(this.packageInfo).withExtraPackages();
            builder.info.threadDetails = CrashReportInfo.getThreadDetails(thread);
            builder.info.applicationLog = CrashReportInfo.getApplicationLog(builder.context, null);
            // The rest of the fatal path uses the builder returned by withTime, stamped with the
            // snapshot's timestamp.
            CrashReportInfo.Builder timedBuilder = builder.withTime(snapshot.timestamp);
            timedBuilder.info.crashDetails = CrashReportInfo.getCrashDetails(timedBuilder.context);
            timedBuilder.info.googlePlayStatus = CrashReportInfo.getGooglePlayServicesAvailability(timedBuilder.context);
            timedBuilder.info.androidBuildDetails = CrashReportInfo.getOsBuildDetails();
            YCrashManagerConfig.FrozenConfig frozenConfig = this.config;
            // Each optional group is filled only when the frozen config asks for it. An empty
            // field-name array leaves buildConfigDetails unset, and putField later drops the
            // missing value from the raw JSON.
            if (frozenConfig.includeBuildConfigDetails.length > 0) {
                String[] buildConfigFields = frozenConfig.includeBuildConfigDetails;
                timedBuilder.info.buildConfigDetails = CrashReportInfo.getBuildConfigDetails(buildConfigFields);
            }
            if (frozenConfig.includeDisplayDetails) {
                timedBuilder.info.displayDetails = CrashReportInfo.getDisplayDetails(timedBuilder.context);
            }
            if (frozenConfig.includeEnvironmentDetails) {
                timedBuilder.info.environmentDetails = CrashReportInfo.getEnvironmentDetails();
            }
            if (frozenConfig.includeSystemFeatureDetails) {
                timedBuilder.info.systemFeatureDetails = CrashReportInfo.getSystemFeatureDetails(timedBuilder.context);
            }
            if (frozenConfig.includeSystemSettingDetails) {
                timedBuilder.info.systemSettingDetails = CrashReportInfo.getSystemSettingDetails(timedBuilder.context);
            }
            crashReportInfo = timedBuilder.info;
        } else {
            // Non-fatal path: the report is marked silent and gets no uncaught flag, thread
            // details, application log, withTime call or optional detail groups.
            CrashReportInfo.Builder builder = CrashReportInfo.forException(this.application, throwable);
            builder.info.silent = "true";
            crashReportInfo = builder.setSeverity(severity).setTag(proguardMappingText).withDiagnostics(snapshot).withPackageInfo(this.packageInfo).info;
        }
        // A null file makes buildForm assemble the raw part from the info fields instead of
        // reading it from disk.
        return buildForm(crashReportInfo, snapshot, null);
    }

    /**
     * Joins titled plain-text sections into one string that becomes the gzipped log part.
     */
    static final class TextSectionBuilder {
        private final StringBuilder buffer;

        public TextSectionBuilder(int capacity) {
            this.buffer = new StringBuilder(16384);
        }

        /**
         * Null or blank content adds nothing, not even a title, and content is trimmed before use.
         * Sections after the first are preceded by a blank line. The underline is as long as the
         * title, so "Logcat" gets six '=' characters.
         */
        public final void appendSection(String title, String content) {
            if (content != null) {
                String trim = content.trim();
                if (!Util.isEmpty(trim)) {
                    if (this.buffer.length() > 0) {
                        this.buffer.append("\n\n");
                    }
                    this.buffer.append(title).append("\n");
                    // Underline the section title
                    for (int i = 0; i < title.length(); i++) {
                        this.buffer.append("=");
                    }
                    this.buffer.append("\n").append(trim).append("\n");
                }
            }
        }

        @Override
        public final String toString() {
            return this.buffer.toString();
        }
    }

    /**
     * Collects the metadata or raw-JSON entries. String values go through putField, and JSON
     * values are put into fields directly.
     */
    static final class FieldMap {
        final Map<String, Object> fields;

        public FieldMap(int capacity) {
            // Sizes the map a third above the expected count, so 50 asks for 66 and 10 asks for 13
            // (10/3 is 3).
            this.fields = new HashMap<>(capacity + (capacity / 3));
        }

        /**
         * Values Util.isEmpty treats as empty, such as null, are left out, so the JSON never
         * carries keys for data that was not collected.
         */
        public final void putField(String key, String value) {
            if (!Util.isEmpty(value)) {
                this.fields.put(key, value);
            }
        }
    }

    /**
     * Returns null when the raw part ends up null or a RuntimeException is thrown. With a non-null
     * file, the file's bytes are used unchanged as the raw part.
     */
    MultipartForm buildForm(CrashReportInfo crashReportInfo, EnvironmentProvider.EnvironmentSnapshot environmentSnapshot, File file) {
        try {
            byte[] raw;
            if (file == null) {
                FieldMap rawFields = new FieldMap(10);
                rawFields.putField("raw_version", "2.0");
                JSONObject exceptionInfo = crashReportInfo.exceptionInfo;
                // The exception JSON is stored as the object itself, and only when it has at least
                // one entry.
                if (exceptionInfo != null && exceptionInfo.length() > 0) {
                    rawFields.fields.put("exception_info", exceptionInfo);
                }
                rawFields.putField("android_build_details", crashReportInfo.androidBuildDetails);
                rawFields.putField("build_config_details", crashReportInfo.buildConfigDetails);
                rawFields.putField("crash_details", crashReportInfo.crashDetails);
                rawFields.putField("display_details", crashReportInfo.displayDetails);
                rawFields.putField("environment_details", crashReportInfo.environmentDetails);
                rawFields.putField("system_feature_details", crashReportInfo.systemFeatureDetails);
                rawFields.putField("system_setting_details", crashReportInfo.systemSettingDetails);
                rawFields.putField("thread_details", crashReportInfo.threadDetails);
                raw = compressText(Util.toJson(rawFields.fields));
            } else {
                raw = Util.readFile(file);
            }
            // Raw is null when the file read yields null or the raw JSON text was empty. The file
            // in the message is null on the createReport path.
            if (raw == null) {
                Log.warn("Not queuing report (null raw part): %s", file);
                return null;
            }
            TextSectionBuilder textSectionBuilder = new TextSectionBuilder(16384);
            textSectionBuilder.appendSection("Breadcrumbs", crashReportInfo.breadcrumbs);
            textSectionBuilder.appendSection("Application Log", crashReportInfo.applicationLog);
            textSectionBuilder.appendSection("Logcat", crashReportInfo.logCat);
            // Null when all three sections are blank. In that case log_checksum is dropped and the
            // size estimate counts nothing for the log.
            byte[] log = compressText(textSectionBuilder.toString());
            String mappingId = BuildInfo.getProguardMappingId(this.application);
            Map<String, String> tags = AppInfoProvider.getTags(this.application);
            String username = AppInfoProvider.getUsername(this.application);
            FieldMap fieldMap = new FieldMap(50);
            fieldMap.putField("metadata_version", "1.0");
            fieldMap.putField("sdk_version", "4.2.0");
            fieldMap.putField("raw_format", crashReportInfo.type);
            // Both checksums are taken over the compressed bytes exactly as they are sent.
            fieldMap.putField("raw_checksum", digestHex(raw));
            fieldMap.putField("log_checksum", digestHex(log));
            fieldMap.putField("app_installer_name", environmentSnapshot.installerName);
            String isInstant;
            // Tri-state flag: 1 gives "true", 0 gives "false", and any other value gives null,
            // which putField drops.
            if (environmentSnapshot.instant == 1) {
                isInstant = "true";
            } else {
                isInstant = environmentSnapshot.instant == 0 ? "false" : null;
            }
            fieldMap.putField("app_is_instant", isInstant);
            fieldMap.putField("app_mem_total", crashReportInfo.memoryBytesTotal);
            fieldMap.putField("app_mem_used", crashReportInfo.memoryBytesUsed);
            fieldMap.putField("app_mem_vm_peak", crashReportInfo.vmPeak);
            fieldMap.putField("app_mem_vm_rss", crashReportInfo.vmRss);
            fieldMap.putField("app_mem_vm_size", crashReportInfo.vmSize);
            fieldMap.putField("app_package_name", crashReportInfo.packageName);
            fieldMap.putField("app_process_id", crashReportInfo.processId);
            fieldMap.putField("app_release_name", environmentSnapshot.releaseName);
            fieldMap.putField("app_start_date", crashReportInfo.startTime);
            fieldMap.putField("app_state", environmentSnapshot.appState);
            fieldMap.putField("app_version_code", crashReportInfo.versionCode);
            fieldMap.putField("app_version_name", crashReportInfo.versionName);
            fieldMap.putField("dev_carrier", environmentSnapshot.carrier);
            fieldMap.putField("dev_disk_free", crashReportInfo.diskBytesFree);
            fieldMap.putField("dev_disk_total", crashReportInfo.diskBytesTotal);
            fieldMap.putField("dev_google_play_status", crashReportInfo.googlePlayStatus);
            fieldMap.putField("dev_locale", environmentSnapshot.locale);
            fieldMap.putField("dev_orientation", environmentSnapshot.orientation);
            JSONArray packageInfoArray = crashReportInfo.extraPackageInfo;
            if (packageInfoArray != null && packageInfoArray.length() > 0) {
                fieldMap.fields.put("dev_package_info", packageInfoArray);
            }
            String exceptionName;
            // Missing exception info or a missing "name" key gives "", and putField then omits
            // exception_name.
            if (crashReportInfo.exceptionInfo == null) {
                exceptionName = "";
            } else {
                exceptionName = crashReportInfo.exceptionInfo.optString("name", "");
            }
            fieldMap.putField("exception_name", exceptionName);
            fieldMap.putField("hw_brand", crashReportInfo.deviceBrand);
            fieldMap.putField("hw_cpu_abi", crashReportInfo.cpuAbi);
            fieldMap.putField("hw_cpu_arch", YNativeCrashManager.cpuArch());
            fieldMap.putField("hw_model", crashReportInfo.deviceModel);
            fieldMap.putField("hw_product", crashReportInfo.deviceProduct);
            fieldMap.putField("install_id", crashReportInfo.installationId);
            fieldMap.putField("is_silent", crashReportInfo.silent);
            fieldMap.putField("is_uncaught", crashReportInfo.uncaught);
            fieldMap.putField("net_state", environmentSnapshot.netState);
            fieldMap.putField("net_type", environmentSnapshot.netType);
            fieldMap.putField("os_version", crashReportInfo.osVersion);
            fieldMap.putField("proguard_mapping_id", mappingId);
            fieldMap.putField("report_date", crashReportInfo.timestamp);
            fieldMap.putField("report_id", crashReportInfo.reportId);
            fieldMap.putField("report_severity", crashReportInfo.severity);
            fieldMap.putField("sdk_delegate_name", getDelegateName());
            fieldMap.putField("sdk_delegate_version", getDelegateVersion());
            fieldMap.putField("stack_digest", crashReportInfo.stackTraceDigest);
            // Tags go in as one nested JSON object, and only when at least one tag exists.
            if (tags != null && tags.size() > 0) {
                fieldMap.fields.put("tags", new JSONObject(tags));
            }
            fieldMap.putField("username", username);
            byte[] meta = Util.getBytes(Util.toJson(fieldMap.fields));
            // Hex text of the SHA-1 of the metadata bytes, sent as its own plain-text part.
            byte[] metaSha1 = Util.getBytes(Util.toHex(Util.sha1(meta)));
            // Estimated form size: part payloads plus per-part header overhead
            int length = metaSha1.length + 151 + (meta == null ? 0 : meta.length + 152) + (raw == null ? 0 : raw.length + 178);
            int logLength = log == null ? 0 : log.length + 178;
            // Worked example: a 40-byte hash, 1000-byte meta, 500-byte raw and 300-byte log give
            // 40+151 + 1152 + 678 + 478 = 2499 as the initial capacity.
            MultipartForm form = new MultipartForm(length + logLength);
            // Parts are added in the order meta_sha1, meta, raw, log, and finish is called after
            // the last one.
            form.addPart("meta_sha1", metaSha1, "text/plain");
            form.addPart("meta", meta, "application/json");
            form.addPart("raw", raw, "application/octet-stream", "raw.gz");
            form.addPart("log", log, "application/octet-stream", "log.gz");
            form.finish();
            return form;
        } catch (RuntimeException e) {
            Log.error(e, "in YCrashReportBuilder._buildForm");
            return null;
        }
    }

    /**
     * Returns false when there is no throwable, no registered callback, or the callback throws.
     */
    private static boolean isUncaught(Throwable throwable) {
        YCrashManagerCallback callback = YCrashManager.getCallback();
        if (throwable == null || callback == null) {
            return false;
        }
        try {
            return callback.isUncaughtException(throwable);
        } catch (RuntimeException e) {
            Log.error(e, "in YCrashManagerCallback.isUncaughtException");
            return false;
        }
    }

    /**
     * Returns null when no callback is registered or it throws, so putField omits
     * sdk_delegate_name.
     */
    private static String getDelegateName() {
        YCrashManagerCallback callback = YCrashManager.getCallback();
        if (callback == null) {
            return null;
        }
        try {
            return callback.getCallbackName();
        } catch (RuntimeException e) {
            Log.error(e, "in YCrashManagerCallback.getCallbackName");
            return null;
        }
    }

    /**
     * Same rules as getDelegateName; a null version is omitted from the metadata.
     */
    private static String getDelegateVersion() {
        YCrashManagerCallback callback = YCrashManager.getCallback();
        if (callback == null) {
            return null;
        }
        try {
            return callback.getCallbackVersion();
        } catch (RuntimeException e) {
            Log.error(e, "in YCrashManagerCallback.getCallbackVersion");
            return null;
        }
    }

    /**
     * Passes null through, so a missing log part yields no log_checksum field rather than a hash
     * of nothing.
     */
    private static String digestHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Util.toHex(Util.sha1(bytes));
    }

    // Empty text yields no part at all
    private static byte[] compressText(String text) {
        if (text.isEmpty()) {
            return null;
        }
        // Non-empty text is gzipped whole, and the result is used both as a form part and for its
        // checksum.
        return Util.gzip(text);
    }
}
