package com.yahoo.android.yconfig.internal.params.selector;

/**
 * A version as major.minor.micro; a missing segment is -1.
 */
final class Version {
    final int major;
    final int minor;
    final int micro;

    Version(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }
}
