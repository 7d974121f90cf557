/*
 * Mutable pair of a string value and a boxed Boolean flag, so the flag can also be null.
 */
package com.yahoo.cookie.provider.model;

public final class ConsentOption {
    public String value;
    public Boolean enabled;

    public ConsentOption(String value, Boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
