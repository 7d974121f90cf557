package com.yahoo.bcookie;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.yahoo.cookie.provider.model.BCookieSourceData;
import com.yahoo.cookie.provider.model.CookieCallbacks;
import com.yahoo.cookie.provider.model.CookieConstants;
import com.yahoo.cookie.provider.util.CookieUtils;
import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This is a special actor for BCookie (identity) data.
 *
 */
public class BCookieActor extends ThreadConfinedExecutor {

    final Context appContext;

    /**
     * Starts empty. isUpgradeBCookie never accepts an empty stored value, so only refreshBCookie
     * can set the first bcookie.
     */
    String bcookieValue = "";
    String bcookieSource = "";
    BCookieStore cookieStore;
    // internal fields
    String androidId = null;
    /**
     * Hashed device identifier chosen in refreshBCookie; null until the first identity resolution.
     */
    String deviceId = null;
    String macAddress = null;

    /**
     * Assigned from the stored source type, or 2 for an Android ID, 0 for a MAC address, 3 for a
     * random UUID, 4 for a hashed server source, or 5 when parsing fails.
     */
    int sourceType;

    /**
     * Create a BCookieActor.
     *
     * @param actorSystem The {@link ActorSystem} the actor is bound to
     * @param cookieStore Store to be driven on.
     */
    BCookieActor(ActorSystem actorSystem, BCookieStore cookieStore, Context appContext) {
        super("BCookie Actor", actorSystem);
        this.cookieStore = cookieStore;
        this.appContext = appContext;
    }

    /**
     * Triggers the refresh of BCOOKIE.
     *
     * @param callback       The callback object to be used
     */
    protected final void refreshBCookie(
            final CookieCallbacks.TripleCallback callback,
            final String bcookieserverSource) {

        submit(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BCookieProvider", "BCookie force refresh is triggered");
                        final BCookieSourceData sourceData = new BCookieSourceData();

                        // Defined here but run only after the source data and the identity below
                        // have been filled in.
                        final Runnable writeBlock =
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // re-encode/re-check the local bcookie value
                                        if (CookieUtils.isBlank(sourceData.bcookieValue)
                                                || (!bcookieserverSource.equals(sourceData.bcookieSource)
                                                && !CookieUtils.isBlank(bcookieserverSource))) {
                                            // Reached when nothing is stored, or when a non-blank
                                            // server source differs from the stored source; a
                                            // blank server source alone never forces a new value.
                                            // This local shadows the field, hence
                                            // BCookieActor.this.deviceId below.
                                            String deviceId;
                                            if (!CookieUtils.isBlank(bcookieserverSource)) {
                                                // hash the server source before encoding it.
                                                deviceId = encodeToBase32(CookieUtils.sha1Hex(bcookieserverSource));
                                                // When the device id is encoded instead, sourceType
                                                // keeps its previous value.
                                                sourceType = 4;
                                            } else {
                                                // encode the current device id.
                                                deviceId = encodeToBase32(BCookieActor.this.deviceId);
                                            }

                                            // encodeToBase32 returns "" for blank or non-hex
                                            // input; that case is logged and the stored bcookie is
                                            // left untouched.
                                            if (!CookieUtils.isBlank(deviceId)) {
                                                if (!bcookieValue.equals(deviceId)) {
                                                    bcookieValue = deviceId;
                                                    // The stored source follows the server source even
                                                    // when that source is blank.
                                                    bcookieSource = bcookieserverSource;
                                                    cookieStore.setBCookie(bcookieValue, bcookieSource, BCookieActor.this.deviceId, sourceType);
                                                }

                                            } else {
                                                Log.e("BCookieProvider", "SEVERE ERROR : FAILED TO GENERATE BCOOKIE");
                                            }
                                        } else {
                                            // Keeps the stored value. deviceId here is the field,
                                            // because the local of that name exists only in the
                                            // branch above.
                                            if (!bcookieValue.equals(sourceData.bcookieValue)) {
                                                bcookieValue = sourceData.bcookieValue;
                                                bcookieSource = bcookieserverSource;
                                                cookieStore.setBCookie(bcookieValue, bcookieSource, deviceId, sourceType);
                                            }
                                        }
                                    }
                                };

                        cookieStore.fetchBCookie(
                                new CookieCallbacks.DomainCookieCallback() {
                                    @Override
                                    public void onCookie(final String receivedValue, final int storedSourceType, String storedDeviceId, final String storedSource) {

                                        // Must stay queued ahead of the next task, which reads
                                        // sourceData.
                                        submit(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sourceData.bcookieValue = receivedValue;
                                                        sourceData.bcookieSource = storedSource;
                                                        sourceData.deviceId = storedDeviceId;
                                                        sourceData.sourceType = storedSourceType;
                                                    }
                                                });

                                        submit(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        assert ThreadConfinedExecutor.current() == BCookieActor.this;

                                                        // Runs once per actor. Afterwards deviceId and
                                                        // macAddress are non-null, so later refreshes skip
                                                        // this block unless Settings returned a null Android
                                                        // ID.
                                                        if (androidId == null || deviceId == null || macAddress == null) {
                                                            androidId = getAndroidId(appContext);
                                                            macAddress = getMacAddress(appContext);
                                                            String thirdParty = sourceData.deviceId;
                                                            int thirdPartySrcType = sourceData.sourceType;

                                                            // A stored third-party id is reused only when it is
                                                            // non-blank and has a non-zero source type.
                                                            if (CookieUtils.isBlank(thirdParty) || thirdPartySrcType == 0) {

                                                                String newId = "";
                                                                int newSrcType = 0;
                                                                List<String> fourthParty = new ArrayList<>();

                                                                String vanillaId = getAndroidId(appContext);

                                                                // Fallback order: Android ID (type 2), then Wi-Fi
                                                                // MAC (type 0), then a random UUID (type 3).
                                                                if (CookieUtils.isBlank(vanillaId)) {
                                                                    // From Android M on, apps no longer get the real
                                                                    // MAC, so it is read only on older releases.
                                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                                        WifiManager wm =
                                                                                (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                                                                        final WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
                                                                        if (info != null) {
                                                                            newId = info.getMacAddress();
                                                                        }
                                                                    }
                                                                    if (CookieUtils.isBlank(newId)) {
                                                                        // Random, so each run of this block produces a
                                                                        // different id.
                                                                        newId = UUID.randomUUID().toString();
                                                                        newSrcType = 3;
                                                                    }
                                                                } else {
                                                                    newId = vanillaId;
                                                                    newSrcType = 2;
                                                                }

                                                                // The raw id is hashed, and only the hash becomes
                                                                // deviceId.
                                                                fourthParty.add(CookieUtils.sha1Hex(newId));
                                                                fourthParty.add(Integer.valueOf(newSrcType).toString());

                                                                deviceId = fourthParty.get(0);

                                                                try {
                                                                    sourceType =
                                                                            Integer.parseInt(fourthParty.get(1));
                                                                } catch (NumberFormatException e) {
                                                                    sourceType = 5;
                                                                    Log.e(
                                                                            "BCookieProvider",
                                                                            "CAN NOT PARSE BCOOKIE SOURCE VALUE : " + e.toString());
                                                                }
                                                            } else {
                                                                deviceId = thirdParty;
                                                                sourceType = thirdPartySrcType;
                                                            }
                                                        }
                                                        // Run inline rather than submitted, so the callback
                                                        // below sees the written bcookieValue.
                                                        writeBlock.run();
                                                        if (callback != null) {
                                                            // androidId is reported unhashed; macAddress is the
                                                            // hash from getMacAddress.
                                                            callback.onResult(bcookieValue, deviceId, androidId, macAddress, sourceType);
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    // updates the bcookie from an incoming cookie and reports a result code to the callback
    protected final void updateBCookie(final HttpCookie incomingCookie,
                                       final CookieCallbacks.CodeCallback callback,
                                       final String incomingBCookieSource) {

        submit(new Runnable() {
            @Override
            public void run() {

                int code;

                // The null check must come first. The value also needs 13 or more allowed
                // characters, and the cookie must pass the CookieUtils check.
                boolean yCookieFound = incomingCookie != null && isValidBCookie(incomingCookie.getValue()) && CookieUtils.isValidMainDomainCookie(incomingCookie);
                boolean bCookieUpgraded = false;

                if (yCookieFound) {
                    // load the value out
                    String newValue = incomingCookie.getValue();
                    // Example: with the same 13-character prefix and a stored "b=4", an incoming
                    // "b=5" upgrades, while "b=3" or a missing "b=" does not.
                    if (isUpgradeBCookie(newValue, bcookieValue)) {

                        if (!bcookieValue.equals(newValue)) {
                            bcookieValue = newValue;
                            bcookieSource = incomingBCookieSource;
                            cookieStore.setBCookie(bcookieValue, bcookieSource, deviceId, sourceType);
                        }
                        // Counts as upgraded even when the value equals the stored one and no
                        // write happens.
                        bCookieUpgraded = true;

                        Log.d("BCookieProvider", "Bcookie has been updated from " + bcookieValue + " to " + incomingCookie);
                    }

                } else {
                    String incomingValue = incomingCookie != null ? incomingCookie.getValue() : "";
                    Log.d("BCookieProvider", "Incoming bcookie is not valid. The bcookie is : " + incomingValue);
                }

                // Code 0 means upgraded, 5 valid but not an upgrade, 4 invalid or null. The
                // current bcookieValue is passed in every case.
                if (callback != null) {
                    if (bCookieUpgraded) {
                        code = 0;
                        callback.onCode(code, bcookieValue);
                    } else {
                        if (yCookieFound) {
                            // valid but not an upgrade
                            code = 5;

                        } else {
                            // the incoming bcookie is invalid
                            code = 4;
                        }
                        callback.onCode(code, bcookieValue);
                    }

                }

            }
        });
    }

    /**
     * Returns the base32 encoded value of the first 16 characters of a hex string.
     *
     * @param value hexstring
     * @return base32 encoded string
     */
    private static String encodeToBase32(String value) {
        // Needs at least 16 characters, and the first 16 must be hex. 16 hex digits are 64 bits;
        // padding to 65 bits gives exactly 13 groups of 5 bits and thus 13 characters.
        StringBuilder encoded = new StringBuilder();
        if (CookieUtils.isBlank(value)) {
            return "";
        }
        try {
            // take the first two 8-digit groups
            String zf = value.substring(0, 8);
            String zl = value.substring(8, 16);
            Long nf = Long.parseLong(zf, 16);
            Long nl = Long.parseLong(zl, 16);
            // binary format of nf and nl
            String bnf = Long.toBinaryString(nf.longValue()).toString();
            String bnl = Long.toBinaryString(nl.longValue()).toString();
            // left side pad with 0
            bnf = padLeftZeros(bnf, 33);
            // left side pad with 0
            bnl = padLeftZeros(bnl, 32);
            // concatenate both strings
            value = bnf + bnl;
            String temp;
            // The first half is padded to 33 bits, so its leading bit is always 0 and the first
            // character index is at most 15. For example, "0000000f" becomes 29 zeros followed by
            // "1111".
            int decParam = 0;
            // read 5 bits at a time and base32 encode into a char using CookieConstants.ALPHABET
            // store each char in encoded
            while (decParam < 13) {
                // Group k covers bits 5k to 5k+4. The last group (k=12) ends at bit 65, the full
                // length.
                temp = value.substring((decParam) * 5, (decParam + 1) * 5);
                decParam++;
                int encParam = Integer.parseInt(temp, 2);
                // encParam is in the range 0..31, so ALPHABET needs at least 32 entries.
                encoded.append(CookieConstants.ALPHABET[encParam]);
            }
        } catch (NumberFormatException nfe) {
            // The hex value has some invalid characters
            return "";
        }
        return encoded.toString();
    }

    /**
     * Pads leading zeros to a binary string to be of fixed length
     *
     * @param bstr   binary string lesser than certain length
     * @param length length of the binarybit string
     * @return padded leading zeros to binary string to make up length bits
     */
    private static String padLeftZeros(String bstr, int length) {
        // Example: ("101", 5) gives "00101". A blank input gives length zeros, and a longer input
        // is returned unchanged.
        StringBuilder buffer = new StringBuilder();
        if (CookieUtils.isBlank(bstr)) {
            for (int i = 0; i < length; i++) {
                buffer.append("0");
            }
            return buffer.toString();
        }
        if (bstr.length() >= length) {
            return bstr;
        }
        int idx = length - bstr.length();
        for (int i = 0; i < idx; i++) {
            buffer.append("0");
        }
        buffer.append(bstr);
        return buffer.toString();
    }

    /**
     * This method is used to validate a device cookie. The minimum length is 13 characters
     * and the cookie may only contain the allowed URI characters.
     *
     * @return {@code true} if valid; {@code false} otherwise
     */
    protected static boolean isValidBCookie(final String cookie) {
        // A null or blank cookie is rejected here, before the pattern is applied.
        if (!hasMinimumLength(cookie)) {
            return false;
        }
        // URI List -- This is the certain allowed characters
        String unreservedCharacter = "[\\[\\]\\w-._~:/?#@!$&'()*+,;=]*";
        // matches() requires the whole value to consist of allowed characters, not just part of
        // it.
        if (!cookie.matches(unreservedCharacter)) {
            return false;
        }
        return true;
    }

    /**
     * Check if a new bCookie has the same first 13 characters as the stored one and a version
     * that is at least the stored version and at least 4.
     *
     * @param newBCookie     new unstored bCookie
     * @param storedBCookie  stored bCookie
     * @return {@code true} if the <E>bCookie</E> can be upgraded; {@code false} otherwise
     */
    private static boolean isUpgradeBCookie(String newBCookie, String storedBCookie) {

        // Both values must be 13 or more characters, so an empty stored value never allows an
        // upgrade.
        if (hasMinimumLength(newBCookie) && hasMinimumLength(storedBCookie)) {
            // compare the indices of the two cookies
            if (newBCookie.substring(0, 13).equals(storedBCookie.substring(0, 13))) {
                // convert the version "b=" into int
                int newValueBCookie;
                int oldBCookieValue;
                try {
                    // retrieve the version
                    String newValueVersion = extractVersion(newBCookie);
                    String oldBCookieVersion = extractVersion(storedBCookie);
                    // parse the new cookie version
                    newValueBCookie = Integer.parseInt(newValueVersion);
                    oldBCookieValue = Integer.parseInt(oldBCookieVersion);

                    // compare in terms of versions and cutoffs
                    if ((newValueBCookie >= oldBCookieValue) &&
                            (newValueBCookie >= 4)) {
                        return true;
                    }
                } catch (NumberFormatException nfe) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Helper method to return the "b=" field from a bCookie
     *
     * @param bCookie Bcookie that is valid and non-empty
     * @return The value of the "b=" field
     */
    private static String extractVersion(String bCookie) {
        String val = "0";

        // Check if string is empty
        if (CookieUtils.isBlank(bCookie)) {
            return val;
        }

        // Split the value and Extract the "b=" parameter
        String[] params = bCookie.split("&", -1);
        for (int i = 0; i < params.length; i++) {
            String param = params[i];

            // Extract the version and return
            if (param.contains("b=")) {
                String[] block = param.split("=", -1);
                if (block.length >= 2) {
                    return block[1];
                }
            }
        }
        // Return "0" if no "b=" field
        return val;
    }

    /**
     * This is a helper method that checks if the cookie is non-blank and at least 13 characters long.
     *
     * @return {@code true} if a minimum length within constraints
     */
    private static boolean hasMinimumLength(String cookie) {
        // 13 is both the prefix length compared by isUpgradeBCookie and the shortest accepted
        // bcookie.
        return (!CookieUtils.isBlank(cookie) && cookie.length() >= 13);
    }

    protected static String getAndroidId(Context context) {
        // Returns "" when there is no content resolver. Settings.Secure.getString may still return
        // null.
        if (context.getContentResolver() == null) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    protected static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        String newId = info != null ? info.getMacAddress() : "";
        if (CookieUtils.isBlank(newId)) {
            return "";
        }

        // Returned as a hash. The result is "" when Wi-Fi is unavailable or reports no MAC.
        return CookieUtils.sha1Hex(newId);
    }
}
