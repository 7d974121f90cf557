/*
 * Carries the parent layout state and the centered adapter position through a Parcel, so the
 * carousel can restore its center after being recreated.
 */
package com.quatador.flamingo.show.carousel

import android.os.Parcel
import android.os.Parcelable

internal data class CarouselSavedState(
        val superState: Parcelable? = null,
        var centerItemPosition: Int = 0
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written in the same order createFromParcel reads them, parent state first and then
        // center position; changing either side alone breaks restoring.
        parcel.writeParcelable(superState, flags)
        parcel.writeInt(centerItemPosition)
    }

    companion object CREATOR : Parcelable.Creator<CarouselSavedState> {
        override fun createFromParcel(parcel: Parcel): CarouselSavedState {
            return CarouselSavedState(
                    parcel.readParcelable(CarouselSavedState::class.java.classLoader),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CarouselSavedState?> = arrayOfNulls(size)
    }
}
