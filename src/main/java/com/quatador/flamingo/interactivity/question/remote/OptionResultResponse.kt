/*
 * Turns one deserialized option-result record into an OptionResult. Instead of throwing, it
 * returns a Failure holding a ResponseException whose message names the first field that is
 * missing or out of range.
 */
package com.quatador.flamingo.interactivity.question.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.interactivity.question.OptionResult

data class OptionResultResponse(
  @SerializedName("optionId")
  val id: String?,
  @SerializedName("count")
  val count: Int?,
  @SerializedName("percentage")
  val percentage: Int?
) : ResultMapper<OptionResult> {

  /**
   * The checks run in order and the first failure ends the mapping, so a record with a null count
   * and percentage 150 reports only the count. Count 0, and percentage 0 or 100, pass.
   */
  override fun map(): Result<OptionResult> {
    if (id == "") {
      return Result.Failure(ResponseException("OptionResult id is empty"))
    }
    if (count == null) {
      return Result.Failure(ResponseException("OptionResult count is null"))
    }
    if (count < 0) {
      return Result.Failure(ResponseException("OptionResult count is invalid(negative): $count"))
    }
    if (percentage == null) {
      return Result.Failure(ResponseException("OptionResult percentage is null"))
    }
    if (percentage < 0) {
      return Result.Failure(ResponseException("OptionResult percentage is invalid(negative): $percentage"))
    }
    if (percentage > 100) {
      return Result.Failure(ResponseException("OptionResult percentage is invalid(> 100): $percentage"))
    }

    return Result.Success(OptionResult(optionId = id, resultCount = count, percentage = percentage))
  }
}
