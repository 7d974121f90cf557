/*
 * Describes one shop item as a value that can be passed in a Parcel: its Brand, display text,
 * optional pricing and quantity numbers, and an item type. writeToParcel and CREATOR must handle
 * fields in the same sequence. Strings are written directly and the brand through Brand's own
 * parcel code. Each nullable Int is written as a presence flag plus its value, and the type is
 * written by its enum name. Several fields are private, and monetaryValue, vendorProductId and
 * vendor have no getter, so they appear only in equality, hashing, toString and the parcel.
 */
package com.quatador.flamingo.repositories.shop.model

import android.os.Parcel
import android.os.Parcelable

class InventoryItem(
    val id: String,
    val imageUrl: String,
    val brand: Brand,
    val title: String,
    val subtitle: String,
    val description: String,
    val redeemDetails: String,
    private val pointsPricing: Int?,
    private val availableQuantity: Int?,
    private val monetaryValue: Int?,
    private val price: String?,
    private val vendorProductId: String?,
    private val vendor: String?,
    private val inventoryItemType: InventoryItemType,
    private val affiliateUrl: String?
) : Parcelable {
    /**
     * Parcelled by constant name and restored with valueOf, which throws IllegalArgumentException
     * for a name that matches no constant.
     */
    enum class InventoryItemType {
        GIFT_CARD, COUPON_SINGLE_USE, COUPON_MULTI_USE, AFFILIATE
    }

    fun getPointsPricing(): Int? {
        return pointsPricing
    }

    fun getAvailableQuantity(): Int? {
        return availableQuantity
    }

    fun getPrice(): String? {
        return price
    }

    fun getInventoryItemType(): InventoryItemType {
        return inventoryItemType
    }

    fun getAffiliateUrl(): String? {
        return affiliateUrl
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(imageUrl)
        // The brand is written inline with no class marker, so the reader must call Brand.CREATOR
        // at exactly this position rather than a generic readParcelable.
        brand.writeToParcel(dest, 0)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(description)
        dest.writeString(redeemDetails)
        // A nullable Int is stored as a flag followed by its value: pointsPricing 500 writes 1
        // then 500, while null writes only 0. The reader reads the flag first and reads a value
        // only when the flag is non-zero.
        if (pointsPricing != null) {
            dest.writeInt(1)
            dest.writeInt(pointsPricing)
        } else {
            dest.writeInt(0)
        }
        if (availableQuantity != null) {
            dest.writeInt(1)
            dest.writeInt(availableQuantity)
        } else {
            dest.writeInt(0)
        }
        if (monetaryValue != null) {
            dest.writeInt(1)
            dest.writeInt(monetaryValue)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(price)
        dest.writeString(vendorProductId)
        dest.writeString(vendor)
        dest.writeString(inventoryItemType.name)
        dest.writeString(affiliateUrl)
    }

    /**
     * Compares all fifteen constructor properties, including the nested Brand through its own
     * equals.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is InventoryItem) return false
        val that = o as InventoryItem?
        return id == that?.id &&
            imageUrl == that.imageUrl &&
            brand == that.brand &&
            title == that.title &&
            subtitle == that.subtitle &&
            description == that.description &&
            redeemDetails == that.redeemDetails &&
            pointsPricing == that.pointsPricing &&
            availableQuantity == that.availableQuantity &&
            monetaryValue == that.monetaryValue &&
            price == that.price &&
            vendorProductId == that.vendorProductId &&
            vendor == that.vendor &&
            inventoryItemType == that.inventoryItemType &&
            affiliateUrl == that.affiliateUrl
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + brand.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + redeemDetails.hashCode()
        // Nullable fields add 0 when null, which keeps hashCode consistent with equals, since
        // equals treats two nulls as equal.
        result = 31 * result + if (pointsPricing != null) pointsPricing.hashCode() else 0
        result = 31 * result + if (availableQuantity != null) availableQuantity.hashCode() else 0
        result = 31 * result + if (monetaryValue != null) monetaryValue.hashCode() else 0
        result = 31 * result + if (price != null) price.hashCode() else 0
        result = 31 * result + if (vendorProductId != null) vendorProductId.hashCode() else 0
        result = 31 * result + if (vendor != null) vendor.hashCode() else 0
        result = 31 * result + inventoryItemType.hashCode()
        result = 31 * result + if (affiliateUrl != null) affiliateUrl.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "InventoryItem(id=$id, imageUrl=$imageUrl, brand=$brand, title=$title, subtitle=$subtitle, description=$description, redeemDetails=$redeemDetails, pointsPricing=$pointsPricing, availableQuantity=$availableQuantity, monetaryValue=$monetaryValue, price=$price, vendorProductId=$vendorProductId, vendor=$vendor, inventoryItemType=$inventoryItemType, affiliateUrl=$affiliateUrl)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InventoryItem?> = object : Parcelable.Creator<InventoryItem?> {
            override fun createFromParcel(`in`: Parcel): InventoryItem? {
                // Kotlin evaluates these arguments left to right, so each read takes the next
                // value in the order writeToParcel wrote them. Reordering parameters or writes
                // shifts every later field.
                return InventoryItem(
                    `in`.readString(),
                    `in`.readString(),
                    Brand.CREATOR.createFromParcel(`in`),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    InventoryItemType.valueOf(`in`.readString()),
                    `in`.readString()
                )
            }

            // The platform uses this to size arrays of parcelled items; every slot starts as null.
            override fun newArray(size: Int): Array<InventoryItem?> {
                return arrayOfNulls<InventoryItem?>(size)
            }
        }
    }
}
