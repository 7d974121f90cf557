/*
 * Reads the bundled OM SDK JavaScript from a raw resource into a String for OmSdk.
 */
package com.dratemex.mobile.client.android.omsdk;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("NewApi")
public final class OmScriptLoader {

    public static String loadOmidScript(Context context) {
        final Resources resources = context.getResources();
        try (InputStream is = resources.openRawResource(R.raw.omsdk_v1)) {
            // Sizes the buffer from available() and decodes only the byte count a single read()
            // returns, as UTF-8.
            int bytesCount = is.available();
            byte[] bytes = new byte[bytesCount];
            int readCount = is.read(bytes);
            return new String(bytes, 0, readCount, "UTF-8");
        } catch (IOException e) {
            throw new UnsupportedOperationException("Yikes, omid resource not found", e);
        }
    }
}
