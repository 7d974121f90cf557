/*
 * Parcelable daily point limit tagged with the kind of activity it applies to.
 */
package com.quatador.flamingo.repositories.points

import android.os.Parcel
import android.os.Parcelable

data class DailyLimit(
    val points: Int,
    val type: DailyLimitType
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(points)
        // The enum constant name (for example WATCH) is written, not its value (watch), because
        // createFromParcel rebuilds it with valueOf, which throws on an unrecognised name.
        parcel.writeString(type.name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DailyLimit> {
        override fun createFromParcel(parcel: Parcel): DailyLimit {
            return DailyLimit(
                parcel.readInt(),
                DailyLimitType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<DailyLimit?> {
            return arrayOfNulls(size)
        }
    }

    enum class DailyLimitType(val value: String) {
        DROP("drop"),
        WATCH("watch"),
        UNKNOWN("unknown")
    }
}
