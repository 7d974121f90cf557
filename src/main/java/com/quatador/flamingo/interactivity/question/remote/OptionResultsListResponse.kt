/*
 * Maps the deserialized list of option results to OptionResult values. A null list fails as a
 * whole, while each entry is mapped on its own. Failing entries are logged and dropped, so the
 * success list may be shorter than the input, or empty.
 */
package com.quatador.flamingo.interactivity.question.remote

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.interactivity.question.OptionResult

data class OptionResultsListResponse(
  @SerializedName("InteractivityResults")
  val resultResponses: List<OptionResultResponse>?
) : ResultMapper<List<OptionResult>> {

  override fun map(): Result<List<OptionResult>> {
    return if (resultResponses == null) {
      Result.Failure(ResponseException("Interactivity result responses list is null"))
    } else {
      // Results that fail to map are logged and skipped
      val list = resultResponses
        .asSequence()
        .map { it.mapOptionResult() }
        .filterIsInstance<Result.Success<OptionResult>>()
        .map { it.data }
        .toList()
      Result.Success(list)
    }
  }

  /**
   * Logs a failed entry's error under TAG and returns the result unchanged, leaving the filter in
   * map to drop it.
   */
  private fun OptionResultResponse.mapOptionResult(): Result<OptionResult> {
    val result = map()
    if (result is Result.Failure) {
      Log.e(TAG, "Couldn't parse option result. Reason: ${result.error?.toString()}")
    }
    return result
  }

  companion object {
    private val TAG = OptionResultsListResponse::class.java.simpleName
  }
}
