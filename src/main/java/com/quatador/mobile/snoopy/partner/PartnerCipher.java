/*
 * Turns partner storage values into lowercase hex AES ciphertext and back, using a key derived
 * from the device's ANDROID_ID. The constructor prepares one cipher per direction. encrypt
 * hex-encodes the ciphertext, and decrypt hex-decodes before decrypting. Any failure, including a
 * cipher the constructor could not set up, is logged, and the input string is returned unchanged.
 */
package com.quatador.mobile.snoopy.partner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.yahoo.mobile.client.share.logging.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the values kept in the partner secure storage.
 */
public class PartnerCipher {
    private static final String ENCRYPT_TAG = "b";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    @SuppressLint("GetInstance")
    public PartnerCipher(Context context) {
        // Obtain the AndroidID
        String androidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Get a key to encrypt the data
        byte[] keyData = hexToBytes(androidID + androidID);
        // Each pair of hex characters becomes one key byte, so a 16-character ID doubled to 32
        // characters gives a 16-byte key.
        SecretKeySpec secretKey = new SecretKeySpec(keyData, "AES");

        // Create different encryption objects
        try {
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, encryptCipher.getParameters());

            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (Exception e) {
            Log.debug(ENCRYPT_TAG, "Can not create the encryption objects");
        }
    }

    public final String encrypt(String data){
        try{
            // Encrypt the data
            byte[] result = encryptCipher.doFinal(data.getBytes("UTF-8"));

            // Convert the result into a hex string
            char[] chars = new char[result.length * 2];
            for (int index = 0, ii = 0; ii < result.length; ii++) {
                // Masking makes the signed byte 0..255: byte -93 becomes 163 and is written as
                // "a3".
                int val = result[ii] & 0xff;
                chars[index++] = HEX_DIGITS[(val >> 4) & 0xf];
                chars[index++] = HEX_DIGITS[val & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            Log.debug(ENCRYPT_TAG, "Can not encrypt the data");
            return data;
        }
    }

    public final String decrypt(String data) {
        try{
            // Convert the data into a bytes array
            byte[] result = decryptCipher.doFinal(hexToBytes(data));

            return new String(result, "UTF-8");
        }catch(Exception e){
            Log.debug(ENCRYPT_TAG, "Can not decrypt the data");
            // A value that does not decrypt, such as one stored in plain text, is handed back as
            // it is.
            return data;
        }
    }

    private byte[] hexToBytes(String data){
        // Reads two characters per byte and drops a trailing odd one; "a3" gives (10 << 4) | 3 =
        // 163, stored as byte -93.
        byte[] res = new byte[data.length() >> 1];
        for (int j = 0, ii = 0; ii < res.length; ii++) {
            res[ii] = (byte) ((hexValue(data.charAt(j++)) << 4) | hexValue(data.charAt(j++)));
        }
        return res;
    }

    /**
     * Either letter case is accepted; any other character gives -1.
     */
    private static int hexValue(int ch) {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        }
        if (ch >= 'a' && ch <= 'f') {
            return ch - 'a' + 10;
        }
        if (ch >= 'A' && ch <= 'F') {
            return ch - 'A' + 10;
        }
        return -1;
    }
}
