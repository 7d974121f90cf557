/*
 * Wraps one Gson-parsed stream entry as IContent and Identifiable, deriving ids, type, links, text
 * and counts from the nested content object with fallbacks, so callers get empty strings or
 * defaults instead of nulls. Instances travel through Parcel, where writeToParcel and the Parcel
 * constructor must keep one field order. A per-instance image cache built from slideshow slides
 * feeds both images() and the type decision.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.data.dataFetcher.model.common.Image
import com.quatador.doubleplay.muxer.interfaces.ContentRepository
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.muxer.interfaces.IContent.ContentUtils
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.util.CommonUtils

open class NCPStreamItem : IContent, Identifiable {

    @SerializedName("id")
    val uuid: String?

    @SerializedName("type")
    val itemType: String?

    @SerializedName("groupStreamName")
    var groupStreamName: String?

    @SerializedName("contentType")
    var topContentType: String?

    @SerializedName("editorialContent")
    var editorialContent: NCPEditorialContent?

    @SerializedName("content")
    var content: NCPContent?

    protected var streamIdValue: String? = null

    /**
     * Cache filled by images() from slide items; it is not parceled or copied, so an unparceled or
     * copied item rebuilds it on first call.
     */
    private var images: MutableList<Image>? = mutableListOf()

    constructor(uuid: String?, itemType: String?, streamName: String?, topContentType: String?, editorialContent: NCPEditorialContent?, content: NCPContent?) {
        this.uuid = uuid
        this.itemType = itemType
        this.groupStreamName = streamName
        this.topContentType = topContentType
        this.editorialContent = editorialContent
        this.content = content
    }

    /**
     * Reads in exactly the order writeToParcel writes; a null stream name comes back as an empty
     * string, and streamIdValue is read last in the body because the primary constructor takes no
     * parameter for it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readParcelable(NCPEditorialContent::class.java.classLoader),
        parcel.readParcelable(NCPContent::class.java.classLoader)) {
            streamIdValue = parcel.readString()
    }

    /**
     * Shallow copy: the new item shares the same editorialContent and content objects, so changes
     * through one, such as clearContentString, show in the other.
     */
    constructor(item: NCPStreamItem) : this(item.uuid, item.itemType, item.groupStreamName, item.topContentType, item.editorialContent, item.content) {
        this.streamIdValue = item.streamIdValue
    }

    open fun getMetaType(): String {
        return itemType ?: "CONTENT"
    }

    /**
     * Precedence: a non-empty topContentType wins, OFFNET becomes STORY, a SLIDESHOW with no
     * images becomes STORY, otherwise contentType or STORY when it is null. Example:
     * topContentType null, contentType SLIDESHOW and no slides gives images() size 0, so STORY;
     * this call also fills the image cache.
     */
    override val type: String get() {
        if( !TextUtils.isEmpty(topContentType) ){
            return topContentType as String
        }
        if(content?.contentType ?: "" == "OFFNET") {
            return "STORY"
        }
        if(content?.contentType ?: "" == "SLIDESHOW" && images()?.size ?: 0 == 0){
            return "STORY"
        }
        return content?.contentType ?: "STORY"
    }

    override val id: String get() {
        return uuid()
    }

    /**
     * Prefers the item's own id over content.itemId, the reverse of articleId(); both end in an
     * empty string when neither is set.
     */
    override fun uuid(): String {
        return uuid ?: content?.itemId ?: ""
    }

    override var streamId: String?
        get() = streamIdValue
        set(value) {
            streamIdValue = value
        }

    /**
     * Falls back to uuid(), which may come from content.itemId, while contextId() below falls back
     * only to the uuid field.
     */
    open fun getContextId(): String {
        return content?.canvass?.contextId ?: uuid()
    }

    override fun articleId(): String {
        return content?.itemId ?: uuid ?: ""
    }

    override val contentId: String get() {
        return articleId()
    }

    override fun category(): String {
        if (content != null && content!!.categories != null && content!!.categories!!.isNotEmpty()) {
            return content!!.categories!![0].code ?: "News"
        }

        return "News"
    }

    override fun title(): String {
        return content?.title ?: ""
    }

    override fun summary(): String {
        return content?.summary ?: ""
    }

    /**
     * A non-empty click-through URL wins; otherwise any canonicalUrl object ends the search,
     * returning its url or an empty string without trying providerContentUrl.
     */
    override fun link(): String {
        content?.clickThough?.url?.let { url ->
            if(!TextUtils.isEmpty(url)) {
                return url
            }
        }
        content?.canonicalUrl?.let { canonicalUrl ->
            return canonicalUrl.url ?: ""
        }
        return content?.providerContentUrl ?: ""
    }

    open fun cardImageUrl(): String {
        return content?.cardImageUrl ?: ""
    }

    fun thumbnailUrl(): String {
        return content?.thumbnailUrl ?: "";
    }

    fun largeCardUrl(): String {
        return content?.largeCardImageUrl ?: "";
    }

    override fun contentString(): String {
        return content?.storyBody ?: content?.coreBody ?: ""
    }

    /**
     * Sets both bodies to empty rather than null, so contentString() then returns an empty string
     * instead of falling from storyBody to coreBody.
     */
    override fun clearContentString() {
        content?.storyBody = ""
        content?.coreBody = ""
    }

    override fun commentCount(): Int {
        return content?.canvass?.count ?: 0
    }

    override fun isCommentingEnabled(): Boolean {
        return content?.canvass != null && content?.canvass?.contextId != null
    }

    override fun publisher(): String{
        return content?.provider?.displayName ?: ""
    }

    override fun published(): Long{
        // A missing pubDate is replaced by a fixed ISO timestamp string before parsing.
        return CommonUtils.parseIsoTimestamp(content?.pubDate ?: "2018-09-12T21:33:56Z")
    }

    override fun contextId(): String{
        return content?.canvass?.contextId ?: uuid ?: ""
    }

    open fun cardImageUrlHeight(): Int {
        return content?.cardImageUrlHeight() ?: 0
    }
    open fun cardImageUrlWidth(): Int {
        return content?.cardImageUrlWidth() ?: 0
    }

    override fun videoUuid(): String {
        return uuid()
    }


    override fun mainImage() : Image? {
        return content?.getMainImage()
    }

    /**
     * Slides are converted only while the cache is empty, so the list is built once per instance;
     * with content null the cached list is returned as is.
     */
    override fun images(): List<Image>? {
        content?.let{
            if(images == null)
                images = mutableListOf()
            if(images!!.isEmpty() &&
                it.slides?.slideItems != null) {
                it.slides?.slideItems?.forEach { image ->
                    images!!.add(Image(image))
                }
            }
        }
        return images
    }

    override fun isExternalArticle(contentRepository: ContentRepository): Boolean {
        return ContentUtils.needsContentFetch(this, contentRepository)
    }

    open fun isCaasContentAvailable(): Boolean {
        return !TextUtils.isEmpty(content?.body?.markup ?: "")
    }

    open fun getCaasContent(): String? {
        return content?.body?.markup
    }

    open fun getStreamName(): String {
        return groupStreamName ?: ""
    }

    override fun setStreamName(value: String?) {
        groupStreamName = value
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(itemType)
        parcel.writeString(groupStreamName)
        parcel.writeString(topContentType)
        parcel.writeParcelable(editorialContent, flags)
        parcel.writeParcelable(content, flags)
        parcel.writeString(streamIdValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NCPStreamItem> {
        override fun createFromParcel(parcel: Parcel): NCPStreamItem {
            return NCPStreamItem(parcel)
        }

        override fun newArray(size: Int): Array<NCPStreamItem?> {
            return arrayOfNulls(size)
        }
    }
}
