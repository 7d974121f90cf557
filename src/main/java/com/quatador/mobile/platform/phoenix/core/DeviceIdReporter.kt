/*
 * Builds a device id on the calling thread, Base64-encodes it, and hands the token to an
 * attestation task. It returns early, with no task started, when no network is available.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.Base64
import com.quatador.mobile.network.NetworkClient
import com.quatador.mobile.platform.phoenix.common.R

object DeviceIdReporter {
  /**
   * 1. Synchronously build device id token
   * 2. Asynchronously hand the token to the attestation task
   */
  fun reportDeviceId(context: Context, marker: Marker?) {
    // The attestation key configuration is checked only when the app is debuggable and the
    // resource flag is set.
    if (PhoenixUtils.DebugHelper.isDebuggable(context) && context.resources.getBoolean(R.bool.use_phoenix_integration_exception)) {
      ConfigValidator.checkAttestationKey(context)
    }
    if (!NetworkClient.isNetworkAvailable(context)) {
      return
    }
    val deviceIdToken: String
    val sdkDeviceId = DeviceIdGenerator().buildDeviceId(context.applicationContext)
    // NO_WRAP keeps the token on one line. toByteArray encodes the id as UTF-8 before Base64.
    deviceIdToken = Base64.encodeToString(sdkDeviceId.toByteArray(), Base64.NO_WRAP)

    val task = SafetyNetAttestTask(null, deviceIdToken)
    task.execute(context)
  }
}
