/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.yahoo.android.yconfig;

public interface ConfigObserver {
}
