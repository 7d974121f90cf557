package com.yahoo.android.yconfig.internal.params;

/**
 * Picks, from a config node that may hold device-dependent choices (__os_version, __locale,
 * ...), the value for this device.
 */
public interface BucketSelector {

    Object resolve(String key, Object node);
}
