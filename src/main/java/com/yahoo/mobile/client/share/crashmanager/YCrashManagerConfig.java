/*
 * Public, mutable options with their defaults, plus an immutable snapshot built by freeze().
 * FrozenConfig copies each flag and its own copy of the build-config names. Edits to the options
 * object after freezing, including to the array it held, do not reach an existing snapshot.
 */
package com.yahoo.mobile.client.share.crashmanager;

/**
 * Options of the crash manager. The report builder reads a frozen copy, so changes made after
 * initialization do not reach it.
 */
public final class YCrashManagerConfig {

    public boolean enableNative = false;
    public boolean includeDisplayDetails = true;
    public boolean includeEnvironmentDetails = true;
    public boolean includeSystemFeatureDetails = false;
    public boolean includeSystemSettingDetails = false;
    public String[] includeBuildConfigDetails = new String[0];

    public FrozenConfig freeze() {
        return new FrozenConfig(this);
    }

    public static final class FrozenConfig {
        public final boolean enableNative;
        public final boolean includeDisplayDetails;
        public final boolean includeEnvironmentDetails;
        public final boolean includeSystemFeatureDetails;
        public final boolean includeSystemSettingDetails;
        public final String[] includeBuildConfigDetails;

        FrozenConfig(final YCrashManagerConfig config) {
            enableNative = config.enableNative;
            includeDisplayDetails = config.includeDisplayDetails;
            includeEnvironmentDetails = config.includeEnvironmentDetails;
            includeSystemFeatureDetails = config.includeSystemFeatureDetails;
            includeSystemSettingDetails = config.includeSystemSettingDetails;
            // A null array becomes an empty one, so readers of the snapshot never see null here.
            includeBuildConfigDetails = config.includeBuildConfigDetails == null
                    ? new String[0] : config.includeBuildConfigDetails.clone();
        }
    }
}
