/*
 * Gson envelope pairing a status string with the option results list under data.
 */
package com.quatador.flamingo.interactivity.question.remote

import com.google.gson.annotations.SerializedName

class OptionResultsDataResponse(
  @SerializedName("data")
  val data: OptionResultsListResponse,
  @SerializedName("status")
  val status: String
)
