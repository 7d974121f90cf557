package com.yahoo.cookie.provider;

import com.yahoo.cookie.provider.util.CookieUtils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;

/**
 * All fields are final and set once in a constructor. The cookies and the cookie store are kept by
 * reference, so their contents can still change.
 */
public final class CookieSnapshot {

    /**
     * Created once at class load from a fresh CookieManager. It is shared by every snapshot built
     * with the no-arg constructor, so cookies added through one such snapshot appear in all of
     * them.
     */
    public static final CookieStore DEFAULT_COOKIE_STORE = new CookieManager().getCookieStore();

    /**
     * The yCookie. May be expired or empty or invalid.
     */
    public final HttpCookie yCookie;

    /**
     * The bCookie. May be expired or empty or invalid.
     */
    public final HttpCookie bCookie;

    public final Boolean consentFlag;

    /**
     * The current targeting opt-out state.
     */
    public final Boolean optOut;

    /**
     * The bcookie value.
     */
    public final String bcookieValue;

    /**
     * The targeting usage state.
     */
    public final Boolean targetingEnabled;

    /**
     * Filled from the bCookieOrd1 constructor argument.
     */
    public final String yCookieId;

    /**
     The bcookie source.
     */
    public final String bcookieSource;

    public final String bcookieId;

    /**
     * AndroidId value
     */
    public final String androidId;

    /**
     * Storing the MacAddress
     */
    public final String macAddress;

    /**
     * The device id.
     *
     * It will be the same as the {@link #bcookieSource} if that is not empty,
     * otherwise the device id value given to the constructor.
     */
    public final String deviceId;

    public final int bcookieSourceType;

    /**
     * May be an empty string if no values were set.
     */
    public final String gdprConsent;

    /**
     * May be an empty string if no values were set.
     */
    public final String ccpaConsent;

    /**
     * May be an empty string if no values were set.
     */
    public final String usPrivacy;

    /**
     * Session id
     */
    public final String sessionId;

    public final String locale;

    public final CookieStore cookieStore;

    /**
     * Create a CookieSnapshot object.
     *
     * @param yCookie the yCookie
     * @param bCookie the bCookie
     * @param optOut The current targeting opt-out state
     * @param bCookieValue The value used for bcookie
     * @param targetingEnabled Indicates whether targeting can be on or off
     * @param bCookieOrd1 the yCookie id
     * @param bCookieSource the bcookie source, preferred as device id
     * @param bCookieId The id used for the bcookie
     * @param androidIdValue The androidId
     * @param deviceIdValue The device id used when the bcookie source is blank
     * @param bcookieSourceType The device id source type
     * @param consentFlag The consent status
     * @param macAddress The mac address value
     * @param gdprConsent gdpr flags
     * @param ccpaConsent ccpa flags
     * @param usPrivacy us privacy string
     * @param sessionId session id
     * @param locale locale string
     * @param cookieStore a cookie store
     */
    public CookieSnapshot(
            HttpCookie yCookie,
            HttpCookie bCookie,
            Boolean optOut,
            String bCookieValue,
            Boolean targetingEnabled,
            String bCookieOrd1,
            String bCookieSource,
            String bCookieId,
            String androidIdValue,
            String deviceIdValue,
            int bcookieSourceType,
            Boolean consentFlag,
            String macAddress,
            String gdprConsent,
            String ccpaConsent,
            String usPrivacy,
            String sessionId,
            String locale,
            CookieStore cookieStore) {
        this.yCookie = yCookie;
        this.bCookie = bCookie;
        this.optOut = optOut;
        this.bcookieValue = bCookieValue;
        this.targetingEnabled = targetingEnabled;
        this.yCookieId = bCookieOrd1;
        this.bcookieSource = bCookieSource;
        this.bcookieId = bCookieId;
        this.androidId = androidIdValue;
        this.bcookieSourceType = bcookieSourceType;
        this.consentFlag = consentFlag;
        this.macAddress = macAddress;

        // prefer a non-blank bcookie source as device id
        if (!CookieUtils.isBlank(bCookieSource)) {
            this.deviceId = bCookieSource;
        } else {
            // With a blank source, deviceIdValue is used as given, even when it is null.
            this.deviceId = deviceIdValue;
        }

        // Null or blank consent strings become "", so these three fields are never null in either
        // constructor.
        if (CookieUtils.isBlank(gdprConsent)) {
            gdprConsent = "";
        }

        if (CookieUtils.isBlank(ccpaConsent)) {
            ccpaConsent = "";
        }

        if (CookieUtils.isBlank(usPrivacy)) {
            usPrivacy = "";
        }

        this.gdprConsent = gdprConsent;
        this.ccpaConsent = ccpaConsent;
        this.usPrivacy = usPrivacy;

        // sessionId and locale are stored unchanged and may be null here. The no-arg constructor
        // sets them to "" instead.
        this.sessionId = sessionId;
        this.locale = locale;

        this.cookieStore = cookieStore;

    }

    /**
     * Placeholder snapshot: cookies, ids and flags are null, consent strings are "", the source
     * type is 0, and the shared DEFAULT_COOKIE_STORE is used. Readers must check the Boolean
     * fields for null before unboxing.
     */
    public CookieSnapshot() {
        this.yCookie = null;
        this.bCookie = null;
        this.optOut = null;
        this.bcookieValue = null;
        this.targetingEnabled = null;
        this.yCookieId = null;
        this.bcookieSource = null;
        this.bcookieId = null;
        this.androidId = null;
        this.macAddress = null;
        this.deviceId = null;
        this.bcookieSourceType = 0;
        this.consentFlag = null;
        this.gdprConsent = "";
        this.ccpaConsent = "";
        this.usPrivacy = "";
        this.sessionId = "";
        this.locale = "";
        this.cookieStore = CookieSnapshot.DEFAULT_COOKIE_STORE;
    }
}
