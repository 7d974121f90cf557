/*
 * Holds a brand's id, name, logo URL and disclaimer text as a value that can be passed in a
 * Parcel. writeToParcel writes the four strings in declaration order, and BrandCreator reads them
 * back in that same order, so the two must change together. InventoryItem embeds a brand by
 * calling writeToParcel directly and reading it back with CREATOR, so this layout is also part of
 * InventoryItem's parcel.
 */
package com.quatador.flamingo.repositories.shop.model

import android.os.Parcel
import android.os.Parcelable

class Brand(
    val id: String,
    val name: String,
    val logoUrl: String,
    val disclaimerText: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeString(logoUrl)
            writeString(disclaimerText)
        }
    }

    /**
     * Compares all four fields, including the name; hashCode combines the same fields so
     * equal brands hash equally.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Brand) return false
        val brand = o as Brand?
        return id == brand?.id &&
            name == brand.name &&
            logoUrl == brand.logoUrl &&
            disclaimerText == brand.disclaimerText
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + logoUrl.hashCode()
        result = 31 * result + disclaimerText.hashCode()
        return result
    }

    override fun toString(): String =
        "Brand(id=$id, name=$name, logoUrl=$logoUrl, disclaimerText=$disclaimerText)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Brand> = BrandCreator()
    }

    class BrandCreator : Parcelable.Creator<Brand> {
        /**
         * Kotlin evaluates these arguments left to right, so they match the write order: id, name,
         * logoUrl, disclaimerText.
         */
        override fun createFromParcel(parcel: Parcel): Brand = Brand(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<Brand?> = arrayOfNulls<Brand?>(size)
    }
}
