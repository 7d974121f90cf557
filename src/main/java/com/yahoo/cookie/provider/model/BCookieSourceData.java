package com.yahoo.cookie.provider.model;

import java.net.HttpCookie;
import java.util.List;

/**
 * What one refresh gathered from the cookie sources, before it is merged into the snapshot. The
 * *Set flags say which cookies this refresh produced.
 */
public final class BCookieSourceData {

    public HttpCookie bCookie;
    public HttpCookie aoCookie;
    public boolean bcookieSet;
    public boolean aoCookieSet;

    public String bcookieValue;
    public String bcookieSource;
    public String deviceId;
    public int sourceType;

    public String aoOptValue;
    public Boolean optOut;
    public Boolean consentFlag;
    public Boolean targetingEnabled;
    public String gpAdId;
    public String bcookieId;
    public int bcookieSourceType;
    public String macAddress;
    public String cookieSyncId;
    public List<HttpCookie> extraCookies;
}
