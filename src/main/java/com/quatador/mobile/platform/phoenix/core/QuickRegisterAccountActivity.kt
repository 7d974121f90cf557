/*
 * A web view activity that steps in for two login-host URLs during quick registration. For the
 * Google path it saves acrumb, launches Google Sign-In, and returns a "waiting" JSON response. The
 * result arrives in onActivityResult and reaches GoogleAccountCallback, which reloads the page
 * with the account data. For the phone path it lazily creates one PhoneAccountProvider and returns
 * that provider's response, and PhoneAccountCallback reloads the page after a number is picked.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.webkit.WebResourceResponse
import com.google.android.gms.auth.api.credentials.Credential

class QuickRegisterAccountActivity : AuthWebViewActivity() {
  /**
   * Assigned only when the getgoogleaccount URL is intercepted, so it must be set before
   * onActivityResult reads it for request code 4778.
   */
  private lateinit var googleAccountProvider: GoogleAccountProvider
  private lateinit var phoneAccountProvider: PhoneAccountProvider

  private var acrumb: String? = null
  /**
   * Is true only for the first phone-number request this activity intercepts.
   */
  private var firstRequest = true

  /**
   * Back closes the activity rather than moving back through the web view's history.
   */
  public override fun onBackPressed() {
    finish()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // 4778: Google sign-in result, 2777: phone number credential result
    if (requestCode == 4778 && data != null) {
      googleAccountProvider.handleSignInResult(this, data)
    } else if (requestCode == 2777 && data != null) {
      // Cleared first, so a picker result with no Credential leaves the number empty.
      phoneAccountProvider.phoneNumber = ""
      if (data.getParcelableExtra<Parcelable>("com.google.android.gms.credentials.Credential") != null &&
          data.getParcelableExtra<Parcelable>("com.google.android.gms.credentials.Credential") is Credential) {
        val credential = data.getParcelableExtra<Parcelable>("com.google.android.gms.credentials.Credential") as Credential
        phoneAccountProvider.phoneNumber = credential.id
      }
      // The listener is notified whether or not a number was picked.
      phoneAccountProvider.listener.onComplete()
    }
    // Every request code, including the two handled above, is still passed to the superclass.
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun interceptRequest(url: String?): WebResourceResponse? {
    if (url.isNullOrBlank()) {
      return null
    }
    val signInHost = AuthConfig.getLoginHost(this)

    // A new provider is built on each hit, which replaces any earlier one. The page receives
    // {"GPST":"waiting"} while the picker is open.
    if (url.startsWith("https://$signInHost/phoenix/getgoogleaccount")) {
      googleAccountProvider = GoogleAccountProvider(GoogleAccountCallback(this))
      acrumb = Uri.parse(url).getQueryParameter("acrumb")
      startActivityForResult(googleAccountProvider.getSignInIntent(this), 4778)
      return googleAccountProvider.waitingResponse
    } else if (url.startsWith("https://$signInHost$phoneNumberPath")) {
      if (!::phoneAccountProvider.isInitialized) {
        phoneAccountProvider = PhoneAccountProvider(this, PhoneAccountCallback(this))
      }

      TelemetryHelper.sendStandardEvent("phnx_quick_reg_phone_flow_start", null)

      // firstRequest is cleared after the first call, so later phone requests pass false.
      val response = phoneAccountProvider.buildWebResponse(this, firstRequest)
      firstRequest = false
      return response
    }
    return super.interceptRequest(url)
  }

  override fun getFlowName() = "gpst_reg_webview"

  override fun getExtraHeaders(): Map<String, String> {
      val extraHeaders = HashMap<String, String>()
      val authManager = AccountManager2.getInstance(this) as AccountManager2
      extraHeaders["sdk-device-id"] = PhoenixUtils.base64Encode(DeviceIdGenerator().buildDeviceId(this.applicationContext))
      extraHeaders["sdk-device-secret"] = authManager.deviceSecret
      return extraHeaders
  }

  /**
   * Appends the result parameters, then acrumb, to the current URL. For example, ".../reg?x=1"
   * reloads as "...?x=1&authCode=…&email=…&acrumb=…" with the x-google-id-token header.
   */
  private class GoogleAccountCallback(private val activity: QuickRegisterAccountActivity) : GoogleAccountProvider.ResultListener {
    override fun onSuccess(result: RequestOptions) {
      val uriBuilder = Uri.parse(activity.webView.url).buildUpon()
      uriBuilder.appendQueryParameters(result.params)
      val params = mutableMapOf<String, String?>()
      params["acrumb"] = activity.acrumb
      uriBuilder.appendQueryParameters(params)
      activity.webView.loadUrl(uriBuilder.toString(), result.headers)
    }

    /**
     * Failure reloads the current URL with gpstError=fail and no extra headers.
     */
    override fun onFailure() {
      val uriBuilder = Uri.parse(activity.webView.url).buildUpon()
      val params = mutableMapOf<String, String>()
      params["gpstError"] = "fail"
      uriBuilder.appendQueryParameters(params)
      activity.webView.loadUrl(uriBuilder.toString())
    }
  }

  private class PhoneAccountCallback(private val activity: QuickRegisterAccountActivity) : PhoneAccountProvider.PhoneRegListener {
    override fun onComplete() {
      // Reloads the current page with the device id and secret headers. With no URL there is
      // nothing to reload, so the activity closes.
      val url = activity.webView.url
      if (!TextUtils.isEmpty(url)) {
        activity.webView.loadUrl(url, activity.getExtraHeaders())
      } else {
        activity.finish()
      }
    }
  }

  companion object {
    private var phoneNumberPath = "/phoenix/v1/getphonenumber"
  }
}
