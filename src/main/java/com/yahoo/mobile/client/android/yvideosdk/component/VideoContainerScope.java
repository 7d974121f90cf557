package com.yahoo.mobile.client.android.yvideosdk.component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Dagger scope: one instance per VideoContainer component.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface VideoContainerScope {
}
