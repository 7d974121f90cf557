/*
 * Holds a user's profile strings as a Parcelable. writeToParcel and createFromParcel handle the
 * six fields in the same order; changing one order without the other would shift every field read
 * after it.
 */
package com.quatador.flamingo.repositories.account

import android.os.Parcel
import android.os.Parcelable

data class User(
    val userName: String,
    private val primaryEmail: String,
    val imageUri: String,
    val firstName: String,
    val lastName: String,
    val nickName: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(userName)
            // primaryEmail is private but is still written, so it survives the parcel round trip.
            writeString(primaryEmail)
            writeString(imageUri)
            writeString(firstName)
            writeString(lastName)
            writeString(nickName)
        }
    }

    override fun describeContents() =
        0

    companion object {
        @JvmField
        val CREATOR = UserCreator()
    }

    class UserCreator : Parcelable.Creator<User> {
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): User {
            return User(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }
    }
}
