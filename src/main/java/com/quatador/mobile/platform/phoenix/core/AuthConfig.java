/*
 * Holds the OAuth endpoint settings (host, authorize and token paths, client id, redirect URI and
 * scopes), and the object can be passed in a Parcel. buildConfig reads the client id and the
 * identity-provider domain from the default shared preferences and falls back to string resources
 * when a preference is empty. Host names are built from a top-level domain, and the token and
 * revoke URIs are https URIs on authorityHost.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Configuration of phoenix authorization.
 */
class AuthConfig implements Parcelable {
    private static final long DEFAULT_MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);

    /**
     * The identity-provider host from getIdpHost, and empty when no top-level domain is
     * configured.
     */
    String authorityHost;
    String authorizePath;
    private String tokenPath;
    String clientId;
    String redirectUri;
    List<String> scopes;

    private AuthConfig(String authorityHost, String authorizePath, String tokenPath, String clientId,
                       String redirectUri, List<String> scopes) {
        this.authorityHost = authorityHost;
        this.authorizePath = authorizePath;
        this.tokenPath = tokenPath;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scopes = scopes;
    }

    /**
     * The resource string serves as the preference key, and its own value is the fallback when the
     * stored preference is empty or missing.
     */
    static AuthConfig buildConfig(final Context context) {
        String idpHost = getIdpHost(context);
        String clientId = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.client_id), "");
        if (SharedStringUtils.isEmpty(clientId)) {
            clientId = context.getString(R.string.client_id);
        }
        String redirectUri = context.getString(R.string.redirect_uri);
        List<String> scopes = Arrays.asList(context.getResources().getStringArray(
                R.array.scopes));
        // The authorize and token paths are fixed and do not come from preferences.
        String authorizationPath = "/oauth2/request_auth";

        return new AuthConfig(idpHost, authorizationPath, "/oauth2/get_token", clientId,
                redirectUri, scopes);
    }

    /**
     * Builds "<prefix>.login.<domain>". For example, with the default prefix "api" and domain
     * "example.com", the first format gives "api.login.%s" and the second gives
     * "api.login.example.com". When both the preference and the resource are empty, it returns "".
     */
    static String getIdpHost(Context context) {
        String idpTopLevelDomain = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.oath_idp_top_level_domain), "");
        String idpServerPrefix = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.oath_idp_server_prefix), "api");
        if (TextUtils.isEmpty(idpTopLevelDomain)) {
            idpTopLevelDomain = context.getString(R.string.oath_idp_top_level_domain);
        }

        if (!SharedStringUtils.isEmpty(idpTopLevelDomain)) {
            String idpServerFormat = String.format("%s.%s", idpServerPrefix, "login.%s");
            return String.format(Locale.US, idpServerFormat, idpTopLevelDomain);
        }

        return "";
    }

    /**
     * Same domain lookup as getIdpHost but with no prefix, so "example.com" gives
     * "login.example.com"; an empty domain gives "".
     */
    static String getLoginHost(Context context) {
        String idpTopLevelDomain = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.oath_idp_top_level_domain), "");

        if (TextUtils.isEmpty(idpTopLevelDomain)) {
            idpTopLevelDomain = context.getString(R.string.oath_idp_top_level_domain);
        }
        if (!SharedStringUtils.isEmpty(idpTopLevelDomain)) {
            return String.format("login.%s", idpTopLevelDomain);
        }
        return "";
    }

    public final Uri getTokenUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(authorityHost)
                .path(tokenPath).build();
    }

    public final Uri getRevokeUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(authorityHost)
                .path("/oauth2/revoke").build();
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Fields are written in the same order the Parcel constructor reads them, and the two orders
     * must stay matched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorityHost);
        dest.writeString(authorizePath);
        dest.writeString(tokenPath);
        dest.writeString(clientId);
        dest.writeString(redirectUri);
        dest.writeStringList(scopes);
    }

    protected AuthConfig(Parcel in) {
        authorityHost = in.readString();
        authorizePath = in.readString();
        tokenPath = in.readString();
        clientId = in.readString();
        redirectUri = in.readString();
        // The scopes are read back as a new ArrayList.
        scopes = in.createStringArrayList();
    }

    public static final Creator<AuthConfig> CREATOR =
            new Creator<AuthConfig>() {
                @Override
                public AuthConfig createFromParcel(Parcel in) {
                    return new AuthConfig(in);
                }

                @Override
                public AuthConfig[] newArray(int size) {
                    return new AuthConfig[size];
                }
            };
}
