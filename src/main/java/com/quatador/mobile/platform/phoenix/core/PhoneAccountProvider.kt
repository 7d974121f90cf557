/*
 * Serves the phone-number step of a web registration flow. A call with phoneRequested true starts
 * the device's phone number hint request and answers with a waiting response. A later call, made
 * after phoneNumber has been assigned, answers with that number instead. Telemetry events record
 * the start, any failure and the picker outcome.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.IntentSender
import android.text.TextUtils
import android.webkit.WebResourceResponse
import androidx.fragment.app.FragmentActivity

/**
 * [WebStatusProvider] that supplies the user's phone number to the web flow.
 */
internal class PhoneAccountProvider(activity: FragmentActivity, val listener: PhoneRegListener) : WebStatusProvider("PhoneReg", "PhoneAccountProvider") {
    private val sessionHelper = PhoneNumberHintProvider(activity)
    private val phoneHelper = SmsRetriever()
    /**
     * The caller must assign this before calling buildWebResponse with phoneRequested false; until
     * then that call returns null.
     */
    lateinit var phoneNumber: String

    internal interface PhoneRegListener {
        fun onComplete()
    }

    fun buildWebResponse(activity: FragmentActivity, phoneRequested: Boolean): WebResourceResponse? =
            if (phoneRequested) {
                try {
                    sessionHelper.startHintRequest()
                    TelemetryHelper.sendStandardEvent("phnx_quick_reg_phone_flow_start", null)
                    sessionHelper.waitingResponse
                } catch (ex: IntentSender.SendIntentException) {
                    TelemetryHelper.sendStandardEvent("phnx_quick_reg_phone_flow_failure", null)
                    sessionHelper.failedResponse
                }
            } else {
                if (::phoneNumber.isInitialized) {
                    val eventParams: MutableMap<String, Any?> = HashMap()
                    // A blank number still produces a response from buildResponse; only the
                    // telemetry differs, and the number is sent as p_msg only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        eventParams["p_msg"] = phoneNumber
                        TelemetryHelper.sendStandardEvent("phnx_quick_reg_phone_flow_picker_success", eventParams)
                    } else {
                        TelemetryHelper.sendStandardEvent("phnx_quick_reg_phone_flow_picker_failure", null)
                    }
                    PhoneNumberHintProvider.buildResponse(phoneNumber)
                } else {
                    null
                }
            }

    companion object {
        private const val REQUEST_CODE = 2777
    }
}
