/*
 * Wraps Google Sign-In for the quick-registration flow. getSignInIntent gives the caller an intent
 * to launch. The caller then passes the returned data to handleSignInResult. That method turns the
 * signed-in account into request headers and parameters for the listener, or reports failure. Both
 * calls build a client from the same resource-driven options. The "GPST" key passed to the base
 * class names the JSON status this provider reports.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

public class GoogleAccountProvider(private val listener: ResultListener) : WebStatusProvider("GPST", "GoogleAccountProvider") {

  /**
   * The listener gets exactly one callback per call: onSuccess with the options, or onFailure for
   * a null account or an ApiException.
   */
  fun handleSignInResult(activity: Activity, data: Intent) {
    val task = GoogleSignIn.getSignedInAccountFromIntent(data)
    try {
      // getResult with ApiException rethrows a failed task's ApiException, which is caught below.
      val account = task.getResult(ApiException::class.java)
      if (account == null) {
        listener.onFailure()
        return
      }
      // The account's fields are nullable, so these maps may carry null values through to the
      // listener.
      val headers = hashMapOf("x-google-id-token" to account.idToken)
      val params = hashMapOf("authCode" to account.serverAuthCode, "email" to account.email)
      listener.onSuccess(RequestOptions(headers, params))
      // Signs out after the listener has the data, which clears the account Google Sign-In
      // remembers for the next sign-in.
      getSignInClient(activity).signOut().addOnCompleteListener(GoogleSignInCallback(this))
    } catch (e: ApiException) {
      listener.onFailure()
    }

  }
  public fun getSignInIntent(activity: Activity): Intent {
    val client = getSignInClient(activity)
    return client.signInIntent
  }

  interface ResultListener {
    fun onSuccess(result: RequestOptions)
    fun onFailure()
  }

  private class GoogleSignInCallback(private val provider: GoogleAccountProvider) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
    }
  }

  companion object {
    /**
     * Each call builds a new client. It requests an ID token and a server auth code for the same
     * client id, plus email, profile and every scope listed in the resource array.
     */
    private fun getSignInClient(activity: Activity): GoogleSignInClient {
      val clientId = activity.resources.getString(R.string.GOOGLE_OAUTH_CLIENT_ID)
      val requestScopes = activity.resources.getStringArray(R.array.GPST_REQUEST_SCOPES)
      // An anonymous function invoked right away to produce the builder. The loop below then adds
      // scopes to that builder in place.
      val optionsBuilder = fun(): GoogleSignInOptions.Builder {
        return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
          .requestIdToken(clientId)
          .requestServerAuthCode(clientId)
          .requestEmail()
          .requestProfile()
      }()

      for (scope in requestScopes) {
        optionsBuilder.requestScopes(Scope(scope))
      }

      return GoogleSignIn.getClient(activity, optionsBuilder.build())
    }
  }
}
