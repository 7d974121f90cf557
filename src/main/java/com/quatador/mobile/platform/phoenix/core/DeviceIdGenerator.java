/*
 * Builds a 21-byte device id and returns it as 42 hex characters. In order, it holds a version
 * byte, hashes of the Android id and the build fingerprint, four bytes of the current time, and a
 * hash over all earlier bytes as a check value. Each hash comes from FnvHasher.hash, because mode
 * is always 2, and is cut to a fixed length.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

final class DeviceIdGenerator {
    private final int mode;
    DeviceIdGenerator() {
        this(2);
    }
    private DeviceIdGenerator(@NonNull final int mode) {
        this.mode = 2; // the given mode is ignored, mode 2 is always used
    }

    //phoenix device id is as per format:  "<version><trimmedHash1><trimmedHash2><4 bytes time><trimmedHash3>"
    final String buildDeviceId(Context context) {
        ByteBuffer deviceId = ByteBuffer.allocate(21).order(ByteOrder.BIG_ENDIAN);
        String versionHex = "7.2.1";
        // For "7.2.1" the major version is 7: 7 & 0x3f = 7, and | 0x80 sets the top bit, giving
        // 0x87.
        byte version = (byte)((parseMajorVersion(versionHex) & (byte)0x3f) | (byte) 0x80);//6 bits
        deviceId.put(version);

        String str = PhoenixUtils.DeviceInfo.getAndroidId(context);
        String salted = wrapWithYahoo(str);
        byte[] trimmedHash1 = encodeTruncated(salted, 8);
        deviceId.put(trimmedHash1);//8 bytes
        // length counts the bytes written so far: 1 + 8 = 9, then 12 after the fingerprint hash
        // and 16 after the time.
        int length = trimmedHash1.length + 1;

        byte[] trimmedHash2 = encodeTruncated(wrapWithYahoo(Build.FINGERPRINT), 3);
        deviceId.put(trimmedHash2);//3 bytes
        length += trimmedHash2.length;

        byte[] bytes = currentTimeBytes();
        deviceId.put(bytes);//4 bytes
        length += bytes.length;

        //generate checksum over the bytes written so far
        byte[] written = Arrays.copyOf(deviceId.array(), length);
        // The check value hashes the hex text of the first 16 bytes, so it changes whenever any
        // earlier byte does.
        byte[] trimmedHash3 = encodeTruncated(PhoenixUtils.HexUtils.bytesToHex(written), 5);
        deviceId.put(trimmedHash3);//5 bytes

        //generate deviceId in hex string. Length will always 42.
        return PhoenixUtils.HexUtils.bytesToHex(deviceId.array());
    }

    private static String wrapWithYahoo(String s) {
        return "YAHOO" + s + "OOHAY";
    }

    private byte[] currentTimeBytes() {
        final byte[] fullTimeAsBytes = PhoenixUtils.HexUtils.longToBytes(System.currentTimeMillis());
        return Arrays.copyOfRange(fullTimeAsBytes, fullTimeAsBytes.length - 4, fullTimeAsBytes.length);
    }

    private byte[] encodeTruncated(final String rawValue, final int numBytes) {
        String encoded = "";
        if (mode == 1) {
            encoded = PhoenixUtils.DigestUtils.sha1Hex(rawValue, "UTF-8");
        } else {
            encoded = FnvHasher.hash(rawValue);
        }

        // Arrays.copyOf cuts the decoded hash to numBytes, padding with zero bytes if the hash is
        // shorter.
        return Arrays.copyOf(PhoenixUtils.HexUtils.hexToBytes(encoded), numBytes);
    }

    private static byte parseMajorVersion(@NonNull String version){
        //version must be in the format x.x.x
        String[] versionStrings = version.split("\\.");
        if(versionStrings.length > 0) {
            byte ret = 0;
            try {
                // A non-numeric first part, or one above 127, throws NumberFormatException and
                // leaves 0.
                ret = Byte.valueOf(versionStrings[0]);
            } catch (NumberFormatException e){
                //ignore
            }
            return ret;
        } else {
            return 0;
        }
    }
}
