/*
 * Gives subclasses two ready-made web responses that report a status as one-field JSON under the
 * subclass's key. For example, the key "GPST" gives {"GPST":"waiting"} or {"GPST":"failed"},
 * served as UTF-8 application/json.
 */
package com.quatador.mobile.platform.phoenix.core

import android.webkit.WebResourceResponse
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.StandardCharsets

abstract class WebStatusProvider(private val key: String, val tag: String) {
  /**
   * Each access builds a new response with a fresh stream, because a stream read to its end can't
   * be served again.
   */
  val waitingResponse: WebResourceResponse
    get() {
      val data = buildJsonString(key, "waiting")
      val inputStream = ByteArrayInputStream(data.toByteArray(StandardCharsets.UTF_8))
      return WebResourceResponse("application/json", "UTF-8", inputStream)
    }

  val failedResponse: WebResourceResponse
    get() {
      val data = buildJsonString(key, "failed")
      val inputStream = ByteArrayInputStream(data.toByteArray(StandardCharsets.UTF_8))
      return WebResourceResponse("application/json", "UTF-8", inputStream)
    }

  companion object {
    /**
     * JSONObject escapes the key and value, so quotes in either still produce valid JSON.
     */
    fun buildJsonString(key: String, value: String) = JSONObject().put(key, value).toString()
  }
}
