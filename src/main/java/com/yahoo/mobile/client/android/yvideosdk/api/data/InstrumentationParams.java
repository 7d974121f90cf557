package com.yahoo.mobile.client.android.yvideosdk.api.data;

import androidx.annotation.Nullable;

/**
 * Instrumentation values a host app attaches to the videos it loads, such as the id of the
 * request that produced the stream item.
 */
public class InstrumentationParams {
    @Nullable
    private final String requestId;

    private InstrumentationParams(Builder builder) {
        this.requestId = builder.requestId;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getRequestId() {
        return requestId;
    }

    public static class Builder {
        private String requestId;

        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public InstrumentationParams build() {
            return new InstrumentationParams(this);
        }
    }
}
