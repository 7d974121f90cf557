package com.aol.mobile.sdk.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type that is public only for the SDK's own modules.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PrivateApi {
}
