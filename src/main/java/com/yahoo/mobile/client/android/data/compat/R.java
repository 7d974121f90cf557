package com.yahoo.mobile.client.android.data.compat;

/** 
 * Placeholder resource class without any resources.
 */
public final class R {

    /**
     * Empty private constructor so it can never be instantiated
    */
    private R() {}
}
