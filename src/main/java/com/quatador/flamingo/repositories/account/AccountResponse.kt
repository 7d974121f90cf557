/*
 * Carries the login flag and user details as a Parcelable. The flag is written as an int (1 or 0)
 * and the user's fields follow in the same parcel, so reading must keep that order.
 */
package com.quatador.flamingo.repositories.account

import android.os.Parcel
import android.os.Parcelable

data class AccountResponse(private val isLoggedIn: Boolean, val user: User)
    : Parcelable {
    /**
     * The no-argument form is logged out, with an all-empty User.
     */
    constructor() : this(false, User("", "", "", "", "", ""))

    override fun describeContents() =
        0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(if(isLoggedIn) {1} else {0})
            user.writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = AccountResponseCreator()
    }

    class  AccountResponseCreator : Parcelable.Creator<AccountResponse> {
        override fun createFromParcel(source: Parcel): AccountResponse {
            return AccountResponse(source.readInt()!= 0, User.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int): Array<AccountResponse?> {
            return arrayOfNulls(size)
        }

    }
}
