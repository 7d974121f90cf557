package com.quatador.mobile.platform.phoenix.core;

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
import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.google.android.gms.common.internal.Preconditions;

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
        LifecycleActivity lifecycleActivity = new LifecycleActivity(this.activity);
        // auto-manage the client with client id 0
        Preconditions.checkArgument(true, "clientId must be non-negative");
        builder.b = 0;
        builder.c = this;
        builder.a = lifecycleActivity;
        client = builder.addApi(Auth.d).build();

        // Construct a request for a one-shot intent for the user to select a
        // phone number.
        HintRequest.Builder hintRequestBuilder = new HintRequest.Builder();
        hintRequestBuilder.b = true;
        // The length check below reads this array, so a null array is replaced with an empty one
        // first.
        if (hintRequestBuilder.c == null)
        {
            hintRequestBuilder.c = new String[0];
        }
        if (!hintRequestBuilder.a && !hintRequestBuilder.b && hintRequestBuilder.c.length == 0)
        {
            throw new IllegalStateException("At least one authentication method must be specified");
        }

        HintRequest hintRequest = new HintRequest(hintRequestBuilder);
        hintIntent = Auth.g.getHintPickerIntent(client, hintRequest);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        String tag = this.tag;
        new StringBuilder("onConnectionFailed:").append(connectionResult);
    }


    void startHintRequest() throws IntentSender.SendIntentException
    {
        // The picker's result is delivered to the activity's onActivityResult under request code
        // 2777.
        activity.startIntentSenderForResult(hintIntent.getIntentSender(), 2777, null, 0, 0, 0);
    }


    /**
     * Returns "" instead of null when the code differs or the extra is absent or not a Credential,
     * so buildResponse always gets a string.
     */
    static String extractPhoneNumber(int resultCode, Intent data)
    {
        if (resultCode == 2777)
        {
            Parcelable credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            // The credential id contains the phone number selected by the user.
            if (credential != null && credential instanceof Credential)
            {
                return ((Credential) credential).a;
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
        String responseString = WebStatusProvider.ResponseBuilder.buildJsonString("phone", phoneNumber);
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8)));
    }
}
