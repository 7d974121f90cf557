package com.quatador.flamingo.repositories.interactivity.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.ar.ARCardBody

/**
 * Minimal container for objects we need from AR card component
 */
data class ARCardBodyResponse(
    /**
     * Unique Interactivity component Id.
     */
    @SerializedName("id") val id: String?,

    /**
     * Duration for which the card is displayed.
     */
    @SerializedName("displayDuration") val displayDuration: Long?,

    /**
     * Android url
     */
    @SerializedName("androidUrl") val androidUrl: String?,

    /**
     * Text rendered on the AR experience button.
     */
    @SerializedName("buttonText") val buttonText: String?,

    /**
     * Text rendered on the AR card.
     */
    @SerializedName("displayText") val displayText: String?,

    /**
     * Type of the AR experience.
     */
    @SerializedName("experienceType") val experienceType: String?,

    /**
     * URL of the card's image.
     */
    @SerializedName("imageUrl") val imageUrl: String?,

    /**
     * Secondary text.
     */
    @SerializedName("secondaryText") val secondaryText: String?,

    /**
     * iOS url
     */
    @SerializedName("iosUrl") val iosUrl: String?
) : ResultMapper<ARCardBody>{

    /**
     * Only id and displayDuration are checked and carried into ARCardBody. The other fields are
     * parsed but never read here.
     */
    override fun map(): Result<ARCardBody> {
        if (id == null ) return Result.Failure(ResponseException("AR Card's id is null"))
        // An empty id is rejected separately from a null one, so the failure message tells the two
        // cases apart.
        if (id.isEmpty()) return Result.Failure(ResponseException("AR Card's id is empty"))
        if (displayDuration == null ) return Result.Failure(ResponseException("AR Card's display duration is null"))
        // Zero and negative durations both fail. The null check above has to come first so this
        // comparison works on a non-null Long.
        if (displayDuration <= 0 ) return Result.Failure(ResponseException("AR Card's display duration is invalid"))

        return Result.Success(ARCardBody(id, displayDuration))
    }
}
