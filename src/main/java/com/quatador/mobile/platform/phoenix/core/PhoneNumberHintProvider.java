package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcelable;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Supplies the "phone" status to a web page. It launches the system phone-number hint picker and
 * wraps the chosen number as a JSON response.
 */
final class PhoneNumberHintProvider
        extends WebStatusProvider
        implements GoogleApiClient.OnConnectionFailedListener
{
    private FragmentActivity activity;
    PendingIntent hintIntent;
    final GoogleApiClient client;

    /**
     * The API client and hint intent are built once here, so startHintRequest needs no further
     * setup.
     */
    PhoneNumberHintProvider(FragmentActivity activity)
    {
        super("phone", "PhoneNumberProvider");
        this.activity = activity;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.activity);
        // auto-manage the client with client id 0
        client = builder.enableAutoManage(this.activity, 0, this).addApi(Auth.CREDENTIALS_API).build();

        // Construct a request for a one-shot intent for the user to select a
        // phone number. build() throws IllegalStateException when no authentication method is
        // specified.
        HintRequest.Builder hintRequestBuilder = new HintRequest.Builder();
        hintRequestBuilder.setPhoneNumberIdentifierSupported(true);
        HintRequest hintRequest = hintRequestBuilder.build();
        hintIntent = Auth.CredentialsApi.getHintPickerIntent(client, hintRequest);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        String tag = getTag();
        new StringBuilder("onConnectionFailed:").append(connectionResult);
    }


    void startHintRequest() throws IntentSender.SendIntentException
    {
        // The picker's result is delivered to the activity's onActivityResult under request code
        // 2777.
        activity.startIntentSenderForResult(hintIntent.getIntentSender(), 2777, null, 0, 0, 0);
    }


    /**
     * Returns "" instead of null when the result is not RESULT_OK or the extra is absent or not a
     * Credential, so buildResponse always gets a string.
     */
    static String extractPhoneNumber(int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            Parcelable credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            // The credential id contains the phone number selected by the user.
            if (credential != null && credential instanceof Credential)
            {
                return ((Credential) credential).getId();
            }
        }
        return "";
    }

    /**
     * The body is encoded as UTF-8 to match the declared charset. An empty number still produces a
     * response.
     */
    static WebResourceResponse buildResponse(String phoneNumber)
    {
        String responseString = WebStatusProvider.Companion.buildJsonString("phone", phoneNumber);
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8)));
    }
}
