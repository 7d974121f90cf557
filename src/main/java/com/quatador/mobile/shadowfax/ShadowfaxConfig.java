/*
 * Settings for registration, produced through ShadowfaxConfigBuilder. build passes the builder to
 * the private constructor, which copies its three values into a new config. Only shouldRegister
 * has a public setter, so payload and headers stay null unless set from inside the package.
 * RegistrationTask2 skips null headers and sends shouldRegister as the app notification flag.
 */
package com.quatador.mobile.shadowfax;

import androidx.annotation.VisibleForTesting;

import java.util.Map;

import org.json.JSONObject;

public final class ShadowfaxConfig {

    @VisibleForTesting
    JSONObject payload;

    @VisibleForTesting
    boolean shouldRegister;

    @VisibleForTesting
    Map<String, String> headers;

    //Use Builder
    private ShadowfaxConfig() {

    }

    private ShadowfaxConfig(ShadowfaxConfigBuilder shadowfaxConfigBuilder) {
        this.payload = shadowfaxConfigBuilder.payload;
        this.shouldRegister = shadowfaxConfigBuilder.shouldRegister;
        // Assigns the builder's map reference, so later changes to that map are visible through
        // this config.
        this.headers = shadowfaxConfigBuilder.headers;
    }

    public static final class ShadowfaxConfigBuilder {

        JSONObject payload;
        boolean shouldRegister;
        Map<String, String> headers;

        public final ShadowfaxConfigBuilder setShouldRegister(boolean shouldRegister) {
            this.shouldRegister = shouldRegister;
            return this;
        }

        public final ShadowfaxConfig build() {
            return new ShadowfaxConfig(this);
        }
    }
}
