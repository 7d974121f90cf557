/*
 * Describes one stream query and carries it between Android components as a Parcelable. The query
 * fields come through the primary constructor, while the size strings and base url are mutable
 * properties set afterwards. Parcel writes and reads must keep one fixed order, with those three
 * mutable strings last. buildParams turns the query fields, the current mapped locale and that
 * locale's region into request parameters.
 */
package com.quatador.doubleplay.data.common

import android.os.Parcel
import android.os.Parcelable
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.config.LocaleManager

class NCPStreamConfig(
    val nameSpace: String,
    val queryId: String,
    val queryVersion: String,
    val streamName: String,
    val title: String?,
    val category: String?,
    val inStreamConfigs: List<NCPStreamInStreamConfig>?,
    val filter: String? = null) : Parcelable {

    /**
     * Image sizes ("WxH,...") and logo sizes ("xH,...") sent with the stream request, and a base
     * url that replaces the SDK's own when not empty.
     */
    var thumbnailSizes: String? = null
    var logoSizes: String? = null
    var baseUrl: String? = null

    /**
     * Leaves title, category and inStreamConfigs null, and stores the value passed as
     * videoResolutions in logoSizes.
     */
    constructor(nameSpace: String, queryId: String, queryVersion: String, streamName: String,
                thumbnailSizes: String?, videoResolutions: String? = null) :
            this(nameSpace, queryId, queryVersion, streamName, null, null, null) {
        this.thumbnailSizes = thumbnailSizes
        this.logoSizes = videoResolutions
    }

    // Named arguments keep the read order in line with writeToParcel: all strings first, then the list.
    constructor(parcel: Parcel) : this(
            nameSpace = parcel.readString() ?: "",
            queryId = parcel.readString() ?: "",
            queryVersion = parcel.readString() ?: "",
            streamName = parcel.readString() ?: "",
            title = parcel.readString(),
            category = parcel.readString(),
            filter = parcel.readString(),
            inStreamConfigs = ArrayList<NCPStreamInStreamConfig>().apply {
        // readList fills the new list in place, and an empty result becomes null, so an empty
        // inStreamConfigs comes back as null.
        parcel.readList(this, NCPStreamInStreamConfig::class.java.classLoader)
    }.let { it.ifEmpty { null } }) {
        // These are read in the body because they are not constructor parameters, and they come
        // after the list to match the last three writes.
        thumbnailSizes = parcel.readString()
        logoSizes = parcel.readString()
        baseUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameSpace)
        parcel.writeString(queryId)
        parcel.writeString(queryVersion)
        parcel.writeString(streamName)
        parcel.writeString(title)
        parcel.writeString(category)
        parcel.writeString(filter)
        parcel.writeList(inStreamConfigs)
        parcel.writeString(thumbnailSizes)
        parcel.writeString(logoSizes)
        parcel.writeString(baseUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds a fresh map with six entries and leaves out title, category, filter, the size strings
     * and baseUrl; lang holds the mapped locale unchanged.
     */
    fun buildParams() : HashMap<String, String> {
        val device = "smartphone"
        val selectedLocale = DoublePlayCore.localeManager.getMappedLocale()
        val selectedRegion = LocaleManager.extractRegion(selectedLocale)
        val secondParams = hashMapOf<String, String>()
        secondParams["namespace"] = nameSpace
        secondParams["id"] = queryId
        secondParams["version"] = queryVersion
        secondParams["device"] = device
        secondParams["region"] = selectedRegion
        secondParams["lang"] = selectedLocale
        return secondParams
    }


    /**
     * Joins the query fields with dashes and appends the list, for example ns-q1-v1-main-null when
     * there are no in-stream configs.
     */
    override fun toString(): String {
        return nameSpace + "-" + queryId + "-" + queryVersion + "-" + streamName + "-" + inStreamConfigs
    }

    companion object CREATOR : Parcelable.Creator<NCPStreamConfig> {
        override fun createFromParcel(parcel: Parcel): NCPStreamConfig {
            return NCPStreamConfig(parcel)
        }

        override fun newArray(size: Int): Array<NCPStreamConfig?> {
            return arrayOfNulls(size)
        }
    }

}
