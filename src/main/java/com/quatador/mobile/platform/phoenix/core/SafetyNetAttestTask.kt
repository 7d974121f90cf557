/*
 * Runs a two-step SafetyNet device attestation in the background. doInBackground first fetches a
 * nonce for the device from the device API. It then asks the SafetyNet client to attest with that
 * nonce and the app's attestation key, and the success listener posts the resulting JWS token back
 * to the API for verification. Outcomes are reported only through telemetry events, and
 * handleError turns network failures into an internal error code.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.quatador.mobile.network.NetworkClient
import com.quatador.mobile.network.NetworkException
import com.quatador.mobile.platform.phoenix.common.R.string as StringIds
import org.json.JSONException
import org.json.JSONObject

internal class SafetyNetAttestTask(
        private val callback: Marker?,
        private val deviceID: String
) : AsyncTask<Any, Void, Void>() {

    /**
     * Starts at -1 and is overwritten by handleError; response holds the raw body of the nonce
     * request.
     */
    private var errorCode = -1
    private var response: String? = null

    override fun doInBackground(vararg params: Any?): Void? {
        // The first argument passed to execute must be a Context; any other type fails this cast.
        val context = params[0] as Context
        try {
            //Get Nonce
            val builder = Uri.Builder()
                    .scheme("https")
                    .authority(AuthUrlBuilder.formatTopLevelDomain(context, "api.device.%s"))
                    .appendEncodedPath("v1/device/android/attestation")
                    .appendEncodedPath("nonce")
                    .appendQueryParameter("deviceId", deviceID)
                    .appendQueryParameter("appId", context.packageName)
                    .appendQueryParameter("appVersion", AuthUrlBuilder.getAppVersion(context))
                    .appendQueryParameter("sdkVersion", Build.VERSION.SDK_INT.toString())
            val uri = builder.build()
            response = NetworkClient.getInstance(context).get(context, uri, null)
            val nonce = parseNonce(response)
            // parseNonce yields "" both for unparsable JSON and for a body with no nonce key, and
            // attestation stops here in either case.
            if (nonce.isEmpty()) {
                return null
            }
            //Construct Safetynet Requests w/ Nonce and deviceId
            val successListener: OnSuccessListener<Any> = SafetyNetSuccessListener(context)
            val failureListener = SafetyNetFailureListener()
            // The attest call is asynchronous and its listeners run on AsyncTask's thread pool.
            // The verification POST in handleAttestationResponse therefore also runs off the main
            // thread, after doInBackground has already returned.
            SafetyNet
                    .getClient(context)
                    .attest(nonce.toByteArray(Charsets.UTF_8), context.getString(StringIds.ATTEST_API_KEY))
                    .addOnSuccessListener(THREAD_POOL_EXECUTOR, successListener)
                    .addOnFailureListener(THREAD_POOL_EXECUTOR, failureListener)
        } catch (e: NetworkException) {
            handleError(e)
        }
        return null
    }

    inner class SafetyNetSuccessListener internal constructor(private val context: Context) : OnSuccessListener<Any> {
        override fun onSuccess(innerResponse: Any?) {
            // The unchecked cast relies on attest delivering a SafetyNetApi.AttestationResponse.
            val attestationResponse = innerResponse as SafetyNetApi.AttestationResponse
            handleAttestationResponse(context, attestationResponse)
        }
    }

    inner class SafetyNetFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            // An ApiException carries a status code, which is turned into its CommonStatusCodes
            // name and placed before the message; other exceptions report only their message.
            val message = if (e is ApiException) {
                "ApiException: ${CommonStatusCodes.getStatusCodeString(e.statusCode)}: ${e.localizedMessage}"
            } else {
                e.message
            }
            TelemetryHelper.sendMessageEvent("phnx_safetynet_attest_google_api_failure", message)
        }
    }

    internal fun handleAttestationResponse(context: Context, attestationResponse: SafetyNetApi.AttestationResponse) {
        val attestationToken = attestationResponse.jwsResult
        try {
            val uri = Uri.Builder()
                    .scheme("https")
                    .authority(AuthUrlBuilder.formatTopLevelDomain(context, "api.device.%s"))
                    .appendEncodedPath("v1/device/android/attestation") // Verify
                    .build()
            val requestJSON = JSONObject()
            requestJSON.put("deviceId", deviceID)
            requestJSON.put("token", attestationToken)
            requestJSON.put("appId", context.packageName)
            requestJSON.put("appVersion", AuthUrlBuilder.getAppVersion(context))
            requestJSON.put("sdkVersion", Build.VERSION.SDK_INT.toString())
            val body = requestJSON.toString()
            val headers: MutableMap<String, String> = HashMap()
            headers["Content-Type"] = "application/json"
            // The body is a JSON object with deviceId, the JWS token, appId, appVersion and the
            // SDK level. It is sent with a JSON content type to the attestation path, without the
            // nonce segment.
            val postResponse = NetworkClient.getInstance(context).post(context, uri, headers, body)
            val nextAttestationTime = parseNextAttestationTime(response = postResponse)
            // A JSON parse failure yields -1 and ends here without a success event; a missing
            // nextAttestationTime key gives 0 from optInt and still counts as success.
            if (nextAttestationTime < 0) {
                return
            }
            TelemetryHelper.sendStandardEvent("phnx_safetynet_attest_success", null)
        } catch (e: NetworkException) {
            handleError(e)
        }
    }

    internal fun handleError(e: NetworkException) {
        // For example, a 429 response stores -972, and a 500 stores -970, the fallback for any
        // status not listed.
        errorCode = when (e.responseCode) {
            403 -> -973
            400 -> -974
            429 -> -972
            else -> -970
        }
        TelemetryHelper.sendMessageEvent("phnx_safetynet_attest_failure", e.localizedMessage)
    }

    companion object {
        /**
         * optString returns "" when the key is absent, and the catch also returns "", so callers
         * only need to test for emptiness.
         */
        @VisibleForTesting
        private fun parseNonce(result: String?): String {
            return try {
                val json = JSONObject(result)
                json.optString("nonce")
            } catch (e: JSONException) {
                TelemetryHelper.sendMessageEvent("phnx_safetynet_attest_failure", "JSON Parsing exception")
                ""
            }
        }

        /**
         * Method that retrieves the recommended call delay for the next attestation
         * call for safetynet.
         *
         * @param response : server response
         * @return : nextAttestationTime
         */
        @VisibleForTesting
        private fun parseNextAttestationTime(response: String?): Int {
            return try {
                val json = JSONObject(response)
                json.optInt("nextAttestationTime")
            } catch (e: JSONException) {
                TelemetryHelper.sendMessageEvent("phnx_safetynet_attest_failure", "JSON Parsing exception")
                -1
            }
        }
    }
}
