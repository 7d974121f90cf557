/*
 * Groups static helpers used across the package: encoding, process and debug checks, query
 * editing, device identity, hex conversion and hashing. None of the nested classes keep state.
 * getDeviceId chains several of them: it builds a string from the serial and Android ID, hashes it
 * with DigestUtils.sha1Hex, and that method formats the digest through HexUtils.bytesToHex.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.List;

final class PhoenixUtils {

    /**
     * Encodes in Base64 without padding and line wraps.
     */
    static String base64Encode(String stringToEncode) {
        // getBytes uses the platform default charset. NO_PADDING drops the trailing '=' and
        // NO_WRAP drops line breaks, so "ab" encodes to "YWI" rather than "YWI=".
        return new String(Base64.encode(stringToEncode.getBytes(), Base64.DEFAULT | Base64.NO_PADDING | Base64.NO_WRAP));
    }

    /**
     * Returns true only when the current pid is in the running list under a name equal to the
     * package name. A process named "pkg:remote" gives false, and so does a missing
     * ActivityManager.
     */
    static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().packageName;

        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (myPid == info.pid && info.processName.equals(mainProcessName)) {
                return true;
            }
        }

        return false;
    }

    final static class UrlParamHelper {
        /**
         * When the key is absent, the existing query is kept and the new pair is added at the end.
         * Otherwise the query is rebuilt in name order, and only the key's value changes:
         * "?a=1&b=2" with b=9 gives "?a=1&b=9". A name that appears more than once keeps only its
         * first value, because getQueryParameter returns the first.
         */
        static Uri.Builder appendOrReplaceParam(Uri uri, String key, String value) {
            if (!uri.getQueryParameterNames().contains(key)) {
                // no such parameter, append it
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter(key, value);
                return builder;
            }

            // must replace the old param
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String nextKey : uri.getQueryParameterNames()) {
                if (key.equals(nextKey)) {
                    builder.appendQueryParameter(key, value);
                } else {
                    builder.appendQueryParameter(nextKey, uri.getQueryParameter(nextKey));
                }
            }
            return builder;
        }
    }

    final static class DebugHelper {
        static boolean isDebuggable(Context context) {
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any nonzero result means
            // debuggable.
            return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        }
    }

    /**
     * Helper to collect device info.
     */
    final static class DeviceInfo {
        // Get id used to identify the device.
        static String getDeviceId(Context context) {
            // Puts Build.SERIAL in front of the Android ID when the serial is non-empty and not
            // "unknown". A null Android ID is appended as the text "null". The result is SHA-1
            // hex, 40 characters, unless hashing fails, and then the raw joined string is
            // returned.
            StringBuilder builder = new StringBuilder();
            String deviceId = null;
            if (!TextUtils.isEmpty(Build.SERIAL) && !Build.SERIAL.equals("unknown")) {
                deviceId = Build.SERIAL;
            }
            if (deviceId != null) {
                builder.append(deviceId);
            }
            builder.append(getAndroidId(context));
            return DigestUtils.sha1Hex(builder.toString(), "UTF-8");
        }

        static String getAndroidId(Context context) {
            return android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        // Best effort to get device manufacturer and model in a human readable string
        static String getDeviceModel() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The prefix check is case-sensitive. Example: "Google" with "Pixel 6" gives "Google
            // Pixel 6", and "samsung" with "samsung SM-X" gives "Samsung SM-X".
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        }

        private static String capitalize(String s) {
            // Only the first character changes, so "lge" becomes "Lge". Null or empty input gives
            // "".
            if (TextUtils.isEmpty(s)) {
                return "";
            }
            char first = s.charAt(0);
            if (Character.isUpperCase(first)) {
                return s;
            } else {
                return Character.toUpperCase(first) + s.substring(1);
            }
        }
    }

    final static class HexUtils {
        /**
         * Writes the bytes most significant first, so 0x0102 gives {0,0,0,0,0,0,1,2}.
         */
        static byte[] longToBytes(long l) {
            byte[] result = new byte[8];
            for (int i = 7; i >= 0; i--) {
                result[i] = (byte) (l & 0xFF);
                l >>= 8;
            }
            return result;
        }

        static String bytesToHex(byte[] bytes) {
            Formatter formatter = new Formatter();
            for (byte b : bytes) {
                // Writes each byte as two lowercase hex digits. A negative byte prints in unsigned
                // form, so -1 gives "ff".
                formatter.format("%02x", b);
            }
            String result = formatter.toString();
            formatter.close();
            return result;
        }

        static byte[] hexToBytes(String str) {
            // if the length is uneven, add a 0 to the front.
            str = (str.length() % 2 != 0) ? "0" + str : str;

            int len = str.length();
            byte[] data = new byte[len / 2];

            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i+1), 16));
            }

            return data;
        }
    }

    final static class DigestUtils {
        static String sha1Hex(@NonNull String source, String charsetName) {
            // digest returns null when the algorithm or charset is not available. In that case
            // sha1Hex returns the input unchanged, not a hash.
            byte[] sha1Bytes = digest(source, "SHA-1", charsetName);
            if (null == sha1Bytes) {
                return source;
            } else {
                return HexUtils.bytesToHex(sha1Bytes);
            }
        }

        @VisibleForTesting
        private static byte[] digest(@NonNull String source, @NonNull String algorithm, @NonNull String charsetName) {
            MessageDigest messageDigest;
            try {
                messageDigest  = MessageDigest.getInstance(algorithm);
                messageDigest.update(source.getBytes(charsetName));
            }
            catch (Exception e) {
                return null;
            }
            return messageDigest.digest();
        }
    }

}
