/*
 * Reads partner values from secure settings through one lazily built cipher shared by all calls.
 * The setting name joins a fixed prefix, the path and the encrypted key name. A value that is
 * found is decrypted, and a missing setting returns null.
 */
package com.quatador.mobile.snoopy.partner;

import android.content.Context;
import android.provider.Settings;

public final class PartnerSettings {

    private static PartnerCipher cipher;

    public static String getPartnerValue(Context context, String pathToRead, String keyOrValueName) {
        // Create cipher object
        if (cipher == null) {
            cipher = new PartnerCipher(context);
        }
        String value = Settings.Secure.getString(context.getContentResolver(), "com.yahoo.applications."
                + pathToRead + cipher.encrypt(keyOrValueName));
        if (value != null) {
            value = cipher.decrypt(value);
        }
        return value;
    }
}
