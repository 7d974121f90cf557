// Stand-in for the IAB Open Measurement SDK's Owner (the OM SDK is not on Maven Central): which layer sends a kind of event.
package com.iab.omid.library.examplepartner1.adsession;

public enum Owner {
    NATIVE("native"),
    JAVASCRIPT("javascript"),
    NONE("none");

    private final String owner;

    Owner(String owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return owner;
    }
}
