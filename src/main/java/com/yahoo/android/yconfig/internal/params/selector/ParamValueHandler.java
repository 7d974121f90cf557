package com.yahoo.android.yconfig.internal.params.selector;

/**
 * Selects, from the choices of one special key, the value for this device (null when none fits
 * and there is no "__def").
 */
public interface ParamValueHandler {

    Object select(Object params);
}
