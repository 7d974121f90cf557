package com.aol.mobile.sdk.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type that the player SDK offers to host applications.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
