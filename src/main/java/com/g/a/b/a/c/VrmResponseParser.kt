/*
 * Turns VRM JSON text into a VrmResponse. invoke walks root, groups, items, ads and wrappers in
 * that nesting, using the string and array helpers, and wrapper picks each wrapper's source. Any
 * parse or shape error, including a wrapper with no source, is caught in invoke. The whole
 * response then becomes NoResult, so no partial tree is returned.
 */
package com.g.a.b.a.c

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.video.player.ads.vast.model.response.AdTrackingBlock
import com.video.player.ads.vast.model.response.AdTrackingBlock.AdTrackingGroup
import com.video.player.ads.vast.model.response.AdTrackingBlock.AdTrackingGroup.AdTrackingItem
import com.video.player.ads.vast.model.response.AdTrackingBlock.AdTrackingGroup.AdTrackingItem.VrmItemAd
import com.video.player.ads.vast.model.response.AdTrackingBlock.AdTrackingGroup.AdTrackingItem.VrmItemAd.VrmAdWrapper
import com.video.player.ads.vast.model.response.AdTrackingBlock.AdTrackingGroup.AdTrackingItem.VrmItemAd.VrmAdWrapper.VrmWrapperSource
import com.video.player.ads.vast.model.response.VrmResponse

/**
 * Reads a VRM response: groups of slot items, each with ads made of wrappers. A wrapper carries
 * its VAST document in "vast", a URL in "url", or both "vast" and "vastUrl". Anything that is not
 * such a document gives NoResult.
 */
internal class VrmResponseParser : Function1<String, VrmResponse> {

    override fun invoke(json: String): VrmResponse = try {
        // asJsonObject throws IllegalStateException when the text is valid JSON but not an object,
        // for example an array.
        val root = JsonParser.parseString(json).asJsonObject
        VrmResponse.AdDetailsSnapshot(
            vrmVersion = root.string("vrmVersion") ?: "",
            adType = root.string("adType") ?: "",
            tracking = AdTrackingBlock(root.array("groups").map { group ->
                AdTrackingGroup(group.string("id") ?: "", group.array("items").map { item ->
                    AdTrackingItem(item.string("title"), item.string("type") ?: "", item.string("url"),
                        item.array("ads").map { ad -> VrmItemAd(ad.array("wrappers").map(::wrapper)) })
                })
            }),
            vid = root.string("vid"),
            bcid = root.string("bcid") ?: "",
            pid = root.string("pid") ?: "",
            bckt = root.string("bckt"),
            expn = root.string("expn"),
            requestId = root.string("requestId"),
            adSystem = root.string("adSystem")
        )
    } catch (e: JsonParseException) {
        // Covers malformed text; JsonSyntaxException is a subclass of JsonParseException.
        VrmResponse.NoResult
    } catch (e: IllegalStateException) {
        VrmResponse.NoResult
    } catch (e: ClassCastException) {
        VrmResponse.NoResult
    } catch (e: UnsupportedOperationException) {
        VrmResponse.NoResult
    }

    private fun wrapper(json: JsonObject): VrmAdWrapper {
        val vast = json.string("vast")
        val url = json.string("url")
        val vastUrl = json.string("vastUrl")
        val source = when {
            // The order of the cases matters. vast with vastUrl gives Vast, vast alone gives Id,
            // and url counts only when vast is absent. So {vast:"x", url:"u"} gives Id("x") and
            // drops the url. With none of the three, the throw reaches invoke.
            vast != null && vastUrl != null -> VrmWrapperSource.Vast(vast, vastUrl)
            vast != null -> VrmWrapperSource.Id(vast)
            url != null -> VrmWrapperSource.Url(url)
            else -> throw IllegalStateException("wrapper without source")
        }
        return VrmAdWrapper(json.string("id") ?: "", source, json.string("adSystem"), json.string("vendor"),
            json.string("adTitle"), json.string("description"), json.string("impressionUrl"), json.string("clickUrl"))
    }

    /**
     * An absent member and a JSON null both give null. asString throws on an object, or on an
     * array that is not a single item, and invoke turns that into NoResult. Numbers and booleans
     * come back as text.
     */
    private fun JsonObject.string(name: String): String? =
        get(name)?.takeUnless { it.isJsonNull }?.asString

    /**
     * An absent member gives an empty list. A member that is not an array throws
     * ClassCastException, and an element that is not an object throws IllegalStateException;
     * invoke catches both.
     */
    private fun JsonObject.array(name: String): List<JsonObject> =
        getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()
}
