package com.quatador.mobile.platform.phoenix.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class representing the certain key fields in the SSO auth push message
 */
final class PushAuthInfo {

    String path;
    String yesPath;
    String noPath;
    private String alias;
    String guid;
    String statusPath;
    String alert;
    Date expiryTime;
    boolean silent;
    String ackPath;
    String displayType;
    private String json;
    private String requestId;

    @Override
    public final String toString() {
        return json;
    }

    /**
     * Produces all acknowledged fields from the auth push message.
     *
     * @param jsonContent the push message as JSON text
     * @return PushAuthInfo object
     * @throws JSONException JSON parsing exception
     */
    public static PushAuthInfo parse(String jsonContent) throws JSONException {
        PushAuthInfo pushAuthInfo = new PushAuthInfo();
        pushAuthInfo.json = jsonContent;
        JSONObject jsonObject = new JSONObject(jsonContent);
        JSONObject authInfo = jsonObject.getJSONObject("auth_info");
        // Fields read with getString are required: a missing one throws and the message is
        // dropped. Fields read with opt default to false or an empty string.
        pushAuthInfo.path = authInfo.getString("path");
        pushAuthInfo.alert = jsonObject.getString("alert");
        pushAuthInfo.yesPath = authInfo.getString("yesv3");
        pushAuthInfo.noPath = authInfo.getString("nov3");
        pushAuthInfo.alias = authInfo.getString("alias");
        pushAuthInfo.guid = authInfo.getString("guid");
        pushAuthInfo.statusPath = authInfo.getString("statusPath");
        pushAuthInfo.silent = authInfo.optBoolean("silent");
        pushAuthInfo.displayType = authInfo.optString("displayType");
        pushAuthInfo.requestId = authInfo.optString("request_id");
        pushAuthInfo.ackPath = authInfo.optString("ack");
        try {
            // A missing expiry_time throws JSONException like other required fields. Text in
            // another format than UTC with a literal Z only leaves expiryTime null.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            pushAuthInfo.expiryTime = dateFormat.parse(authInfo.getString("expiry_time"));
        } catch (ParseException e) {
            // expiry time stays unset when it cannot be parsed
        }
        return pushAuthInfo;
    }
}
