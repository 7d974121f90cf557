/*
 * Turns a VAST XML string into an AdResult2 holding one AdResult per Ad element, in document
 * order. parseVast makes a single pass with a pull parser. Boolean flags track which containers
 * are open (InLine, Wrapper, Linear, VideoClicks and TrackingEvents, plus icon and verification
 * markers). Tracking URLs are gathered into a beacons map keyed by tag or event name, while media
 * files, icons and verifications accumulate in local lists. When an Ad closes, these are assembled
 * into an inline result, a wrapper result or a PARSING error, and the Ad-level state is reset
 * before the next Ad. An empty input gives EMPTY_RESPONSE, and parse, number, null, I/O and XML
 * failures anywhere give a single PARSING result instead of a partial list.
 */
package com.g.a.b.a.c

import android.net.Uri
import android.util.Xml
import com.video.player.ads.vast.model.AdError
import com.video.player.ads.vast.model.AdResult
import com.video.player.ads.vast.model.AdResult2
import com.video.player.ads.vast.model.Dimensions
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.InlineAd
import com.video.player.ads.vast.model.MediaFile2
import com.video.player.ads.vast.model.Offset
import com.video.player.ads.vast.model.TrackingEvents
import com.video.player.ads.vast.model.TrackingGroup
import com.video.player.ads.vast.model.Verification
import java.io.IOException
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Implements Function1<String, AdResult2>, so an instance can be passed or called wherever a
 * (String) -> AdResult2 function is expected. It holds no fields, so each call starts from fresh
 * local state.
 */
internal class VastParser : Function1<String, AdResult2> {

    /**
     * Calling the parser as a function just runs parseVast on the whole XML string.
     */
    override fun invoke(xml: String): AdResult2 = parseVast(xml)

    /**
     * Converts an HH:mm:ss clock string into seconds by parsing it into a Date and reading back
     * the hour, minute and second fields; for example "01:02:03" gives 3600 + 120 + 3 = 3723. Text
     * the pattern cannot match at its start, including an empty string, throws ParseException,
     * which parseVast maps to PARSING. Text after the seconds, such as ".500", is ignored by
     * DateFormat.parse.
     */
    private fun parseTimeToSeconds(string: String): Int {
        // A new formatter is built on every call, and both it and the Calendar use the default
        // time zone, so the fields read back are the ones parsed. The formatter is lenient by
        // default, so "25:00:00" rolls into the next day and yields 3600.
        val formatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val calendar = Calendar.getInstance().apply {
            time = formatter.parse(string)
        }
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)
    }

    /**
     * Appends url to the list stored under key, building a new list with plus rather than changing
     * the old one. A null url leaves the map untouched, so a key only appears once it has a URL.
     * Repeated URLs for the same key are kept in document order; for example, two Impression
     * elements give a two-item list.
     */
    private fun addTracking(url: String?, key: String, beacons: HashMap<String, List<String>>) {
        val values = beacons[key] ?: emptyList()
        if (url != null) {
            beacons[key] = values.plus(url)
        }
    }

    /**
     * Strips leading and trailing characters at or below the space character. It returns null only
     * for a null receiver, so an empty or all-whitespace value comes back as an empty string.
     */
    private fun String?.trimToNull(): String? {
        return this?.trim { it <= ' ' }
    }

    /**
     * Maps a tag event to a container flag: an opening tag sets it, a closing tag clears it, and
     * any other event type leaves it unchanged. The flag is a plain boolean rather than a depth
     * count, so the first closing tag with that name clears it.
     */
    private fun updateNestingFlag(eventType: Int, nestingFlag: Boolean) =
        if (eventType == XmlPullParser.START_TAG) {
            true
        } else if (eventType == XmlPullParser.END_TAG) {
            false
        } else {
            nestingFlag
        }

    /**
     * Structural tags update flags first and skip the rest of the loop body. Other tags are then
     * handled according to which containers are open, and the order of these checks decides which
     * block gets to consume an element's text with nextText.
     */
    private fun parseVast(xml: String): AdResult2 {
        try {
            // Empty input returns EMPTY_RESPONSE without creating a parser. A string of only
            // whitespace passes this check and then fails at nextTag, which gives PARSING.
            if (xml.isEmpty()) {
                return AdResult2(AdResult.ErrorResult(ErrorCode.EMPTY_RESPONSE))
            }

            // Holds the current Ad's tracking URLs, keyed by tag name (Impression, Error,
            // ClickTracking) or by a Tracking element's event attribute. It is a var because every
            // closing Ad tag replaces it with a fresh map.
            var beacons = HashMap<String, List<String>>()

            // The "5" query parameter taken from the current Ad's impression URLs, passed on as
            // impressionTracking in the built result.
            var currentImpression: String? = null

            // These container flags are combined by later blocks; for example, MediaFile is read
            // only while both inLine and linear are set.
            var inLine = false
            var wrapper = false
            var linear = false
            var videoClicks = false
            var inTrackingEvents = false

            // Ad-level values collected while the current Ad is open. The closing Ad tag checks
            // which of them are non-null to choose between an inline result, a wrapper result and
            // an error, then sets them back to null.
            var adSequence: Int? = null
            var adSystem: String? = null
            var adId: String? = null
            var clickThrough: String? = null
            var adDuration: Int? = null
            var wrapperUrl: String? = null
            var skipOffset: Offset? = null

            /** temporary icon attributes **/
            var isIconOpen = false
            // Icon attributes stay at these defaults (null or 0) when an Icon element omits them,
            // and they return to these defaults after each closing Icon tag.
            var program: String? = null
            var width = 0
            var height = 0
            var xPosition: String? = null
            var yPosition: String? = null
            var offset = 0
            var duration = 0
            var apiFramework: String? = null
            var pxratio: String? = null

            // Values from an Icon's child elements. The two tracking lists get one entry per
            // element, and an empty element adds an empty string.
            var staticResource: String? = null
            var creativeType: String? = null
            var iconClickThrough: String? = null
            var iconClickTrackings: MutableList<String?> = mutableListOf()
            var iconViewTrackings: MutableList<String?> = mutableListOf()


            /** temporary verification attributes **/
            var isVerificationOpen = false
            // Verification entries built at each closing Verification tag that had a
            // JavaScriptResource; the list is replaced with a new one at every closing Ad tag.
            var verifications: MutableList<Verification> = mutableListOf()
            var vendor: String? = null
            var parameters: String? = null
            var javascriptResource: String? = null
            // verificationNotExecuted URLs for the Verification that is currently open. The list
            // is handed to the Verification object and then replaced with a new one.
            var verificationNotExecuted: MutableList<String> = mutableListOf()

            // One TrackingGroup per closed Icon in the current Ad.
            var trackingGroups: MutableList<TrackingGroup> = mutableListOf()
            // Media files of the current Ad; at least one is required for an inline result.
            var mediaFiles: MutableList<MediaFile2> = mutableListOf()
            // One AdResult per closing Ad tag, in document order. This list is the successful
            // return value, and it stays empty when the document has no Ad elements.
            val result = LinkedList<AdResult>()

            Xml.newPullParser().apply {
                // With namespace processing off, prefixed names keep their prefix in getName, so
                // only unprefixed tags match the string comparisons below.
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(StringReader(xml))
                // nextTag skips whitespace and comments to the first tag. require then throws
                // XmlPullParserException unless that tag is an opening VAST tag, and the catch
                // turns this into PARSING.
                nextTag()
                require(XmlPullParser.START_TAG, null, "VAST")

                // Each iteration sees one event. nextText calls in the body move the parser on to
                // the matching closing tag, so that closing tag is consumed inside the body and
                // the next iteration starts after it.
                while (next() != XmlPullParser.END_DOCUMENT) {

                    // Events without a name, such as text, are skipped here.
                    val tagName = name ?: continue

                    // Structural elements are handled first and end the iteration with continue,
                    // so InLine, VideoClicks, Linear, Wrapper, Ad and TrackingEvents never reach
                    // the content handling below.
                    when {

                        tagName == "InLine" -> {
                            inLine = updateNestingFlag(eventType, inLine)
                            continue
                        }
                        tagName == "VideoClicks" -> {
                            videoClicks = updateNestingFlag(eventType, videoClicks)
                            continue
                        }
                        tagName == "Linear" -> {
                            linear = updateNestingFlag(eventType, linear)

                            // skipoffset is read on the opening Linear tag. A value containing a
                            // percent sign becomes a PERCENT offset ("25%" gives 25), and any
                            // other value is read as a clock time ("00:00:05" gives a SECOND
                            // offset of 5). A non-numeric percentage throws NumberFormatException
                            // and a non-clock value throws ParseException; both end as PARSING.
                            if (eventType == XmlPullParser.START_TAG) {
                                for (i in 0 until attributeCount) {
                                    when (getAttributeName(i)) {
                                        "skipoffset" -> {
                                            val skipoffset: String = getAttributeValue(i).trimToNull()!!
                                            skipOffset = when {
                                                skipoffset.contains("%") -> {
                                                    val percent =
                                                        skipoffset.replace("%", "").toInt()
                                                    Offset(Offset.OffsetUnit.PERCENT, percent)
                                                }
                                                else -> Offset(Offset.OffsetUnit.SECOND, parseTimeToSeconds(skipoffset))
                                            }
                                            // Only skipoffset is needed from this tag, so the
                                            // attribute scan stops once it is found.
                                            break
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }
                            continue
                        }
                        tagName == "Wrapper" -> {
                            wrapper = updateNestingFlag(eventType, wrapper)
                            continue
                        }

                        // The opening Ad tag records sequence and id; the closing tag turns
                        // everything gathered since then into one AdResult.
                        tagName == "Ad" -> {
                            when (eventType) {

                                XmlPullParser.START_TAG -> {
                                    // sequence must be an integer, and a blank or non-numeric
                                    // value throws NumberFormatException, which fails the whole
                                    // document with PARSING. id is stored untrimmed.
                                    for (i in 0 until attributeCount) {
                                        when (getAttributeName(i)) {
                                            "sequence" -> adSequence =
                                                getAttributeValue(i).trimToNull()?.toInt()
                                                    ?: throw XmlPullParserException("sequence is empty")

                                            "id" -> adId = getAttributeValue(i)
                                            else -> {
                                            }
                                        }
                                    }
                                }

                                XmlPullParser.END_TAG -> {
                                    // Keys missing from beacons become empty lists, so
                                    // TrackingEvents always receives twelve non-null lists. URLs
                                    // stored under any other event name are not passed on.
                                    val impressionTracking = beacons["Impression"] ?: emptyList()
                                    val errorTracking = beacons["Error"] ?: emptyList()
                                    val clickTracking = beacons["ClickTracking"] ?: emptyList()
                                    val creativeView = beacons["creativeView"] ?: emptyList()
                                    val start = beacons["start"] ?: emptyList()
                                    val firstQuartile = beacons["firstQuartile"] ?: emptyList()
                                    val midpoint = beacons["midpoint"] ?: emptyList()
                                    val thirdQuartile = beacons["thirdQuartile"] ?: emptyList()
                                    val complete = beacons["complete"] ?: emptyList()
                                    val pause = beacons["pause"] ?: emptyList()
                                    val resume = beacons["resume"] ?: emptyList()
                                    val skip = beacons["skip"] ?: emptyList()

                                    val tracking = TrackingEvents(
                                        impressionTracking,
                                        errorTracking,
                                        clickTracking,
                                        creativeView,
                                        start,
                                        firstQuartile,
                                        midpoint,
                                        thirdQuartile,
                                        complete,
                                        pause,
                                        resume,
                                        skip
                                    )
                                    // The Ad becomes an inline result when it has at least one
                                    // media file, a Duration, an AdSystem and an id. Otherwise a
                                    // VASTAdTagURI makes it a wrapper result. Otherwise this Ad
                                    // alone becomes a PARSING error entry and parsing continues
                                    // with the next Ad; for example, an InLine Ad with media files
                                    // but no id attribute and no wrapper URL yields
                                    // ErrorResult(PARSING).
                                    val errorCode: AdResult = when {
                                        mediaFiles.isNotEmpty() && adDuration != null && adSystem != null && adId != null ->
                                            AdResult.InlineResult(
                                                InlineAd(
                                                    sequence = adSequence,
                                                    adSystem = adSystem!!,
                                                    adId = adId!!,
                                                    clickThrough = clickThrough,
                                                    mediaFiles = mediaFiles,
                                                    trackingEvents = tracking,
                                                    duration = adDuration!!,
                                                    skipOffset = skipOffset,
                                                    verications = verifications,
                                                    trackingGroups = trackingGroups,
                                                    impressionTracking = currentImpression
                                                )
                                            )
                                        wrapperUrl != null -> AdResult.WrapperResult(
                                            AdError(
                                                sequence = adSequence,
                                                wrapperUrl = wrapperUrl!!,
                                                trackingEvents = tracking,
                                                verifications = verifications,
                                                trackingGroups = trackingGroups,
                                                impressionTracking = currentImpression
                                            )
                                        )
                                        else -> AdResult.ErrorResult(ErrorCode.PARSING)
                                    }
                                    // The result is appended even when it is an error, so the list
                                    // gets exactly one entry per closing Ad tag.
                                    result.add(errorCode)

                                    // currentImpression is cleared too, so each Ad reports only
                                    // the value found in its own impressions.
                                    currentImpression = null
                                    // Ad-level values and flags return to their starting state so
                                    // nothing carries into the next Ad. The collections are
                                    // replaced with new instances rather than cleared, which
                                    // leaves the lists already passed into the built result
                                    // untouched.
                                    adSequence = null
                                    adSystem = null
                                    adId = null
                                    wrapperUrl = null
                                    adDuration = null
                                    clickThrough = null
                                    skipOffset = null

                                    mediaFiles = mutableListOf()

                                    beacons = HashMap()
                                    verifications = mutableListOf()
                                    trackingGroups = mutableListOf()

                                    inLine = false
                                    linear = false
                                    videoClicks = false
                                    wrapper = false
                                    inTrackingEvents = false
                                }
                            }
                            continue
                        }

                        // TrackingEvents only toggles its flag; its Tracking children are read
                        // later, and only while both this flag and linear are set.
                        tagName == "TrackingEvents" -> {
                            inTrackingEvents = updateNestingFlag(eventType, inTrackingEvents)
                            continue
                        }
                    }

                    // Icon and Verification elements count only inside InLine or Wrapper. Their
                    // opening tag collects attributes and opens a capture window, and their
                    // closing tag stores the result and resets the temporaries.
                    if (inLine || wrapper) {

                        when {
                            tagName == "Icon" -> {
                                when (eventType) {

                                    XmlPullParser.START_TAG -> {
                                        for (i in 0 until attributeCount) {
                                            // width and height must be integers, and offset and
                                            // duration must be clock strings ("00:00:03" gives 3).
                                            // A malformed value throws, and the whole document
                                            // becomes PARSING.
                                            when (getAttributeName(i)) {
                                                "program" -> program =
                                                    getAttributeValue(i).trimToNull()

                                                "width" -> width =
                                                    getAttributeValue(i).trimToNull()?.toInt()
                                                        ?: throw XmlPullParserException("width is empty")

                                                "height" -> height =
                                                    getAttributeValue(i).trimToNull()?.toInt()
                                                        ?: throw XmlPullParserException("height is empty")

                                                "xPosition" -> xPosition =
                                                    getAttributeValue(i)?.trimToNull()
                                                        ?: throw XmlPullParserException("xPosition is empty")

                                                "yPosition" -> yPosition =
                                                    getAttributeValue(i)?.trimToNull()
                                                        ?: throw XmlPullParserException("yPosition is empty")

                                                "offset" -> offset =
                                                    parseTimeToSeconds(getAttributeValue(i).trimToNull()!!)

                                                "duration" -> duration =
                                                    parseTimeToSeconds(getAttributeValue(i).trimToNull()!!)

                                                "apiFramework" -> apiFramework =
                                                    getAttributeValue(i).trimToNull()

                                                "pxratio" -> pxratio =
                                                    getAttributeValue(i).trimToNull()
                                            }
                                        }
                                        // Marks an icon as open, so its IconClickTracking,
                                        // IconViewTracking, StaticResource and IconClickThrough
                                        // children are read further down.
                                        isIconOpen = true
                                    }

                                    XmlPullParser.END_TAG -> {
                                        // The tracking lists are copied with toList before new
                                        // empty lists replace them.
                                        trackingGroups.add(
                                            TrackingGroup(
                                                program = program,
                                                width = width,
                                                height = height,
                                                xPosition = xPosition,
                                                yPosition = yPosition,
                                                offset = offset,
                                                duration = duration,
                                                apiFramework = apiFramework,
                                                pxratio = pxratio,
                                                staticResource = staticResource,
                                                creativeType = creativeType,
                                                iconClickThrough = iconClickThrough,
                                                iconClickTrackings = iconClickTrackings.toList(),
                                                iconViewTrackings = iconViewTrackings.toList()
                                            )
                                        )
                                        /** reset values **/
                                        iconClickTrackings = mutableListOf()
                                        iconViewTrackings = mutableListOf()

                                        // Every icon field returns to its default, so an attribute
                                        // or child missing from the next Icon does not inherit
                                        // this one's value.
                                        staticResource = null
                                        creativeType = null
                                        iconClickThrough = null
                                        isIconOpen = false
                                        program = null
                                        width = 0
                                        height = 0
                                        xPosition = null
                                        yPosition = null
                                        offset = 0
                                        duration = 0
                                        apiFramework = null
                                        pxratio = null
                                    }
                                    else -> {
                                        isIconOpen = true
                                    }
                                }
                            }
                            tagName == "Verification" -> {
                                when (eventType) {
                                    // vendor is read from the opening tag. JavaScriptResource,
                                    // VerificationParameters and the verificationNotExecuted
                                    // Tracking children are read only while isVerificationOpen is
                                    // set.
                                    XmlPullParser.START_TAG -> {
                                        for (i in 0 until attributeCount) {
                                            when (getAttributeName(i)) {
                                                "vendor" -> vendor = getAttributeValue(i)
                                                    .trimToNull()
                                                else -> {
                                                }
                                            }
                                        }
                                        isVerificationOpen = true
                                    }

                                    XmlPullParser.END_TAG -> {
                                        // A Verification without a JavaScriptResource is dropped,
                                        // but its temporaries are still reset below.
                                        if (javascriptResource != null) {
                                            verifications.add(
                                                Verification(
                                                    vendor = vendor,
                                                    javascriptResource = javascriptResource,
                                                    parameters = parameters,
                                                    notExecuted = verificationNotExecuted
                                                )
                                            )
                                        }
                                        /** reset values **/
                                        verificationNotExecuted = mutableListOf()
                                        // verificationNotExecuted is reassigned rather than
                                        // cleared just above, so the list already held by the
                                        // added Verification keeps its URLs.
                                        javascriptResource = null
                                        vendor = null
                                        parameters = null
                                        isVerificationOpen = false
                                    }
                                }
                            }
                        }
                    }

                    // Content elements are read only on their opening tag. The blocks below are
                    // checked in order, and whichever one calls nextText first consumes the
                    // element's text.
                    if (eventType == XmlPullParser.START_TAG) {

                        if (inLine || wrapper) {

                            when (tagName) {

                                "Impression" -> {
                                    // nextText returns the element's text and leaves the parser on
                                    // its closing tag. Every Impression URL is stored in beacons
                                    // under "Impression".
                                    val impressionurl = nextText().trimToNull()
                                    addTracking(impressionurl, tagName, beacons)

                                    val queryParam = Uri.parse(impressionurl)
                                        .getQueryParameter("5")

                                    // the first non-empty "5" query parameter of an impression URL is kept
                                    if (currentImpression.isNullOrEmpty() && !queryParam.isNullOrEmpty())
                                        currentImpression = queryParam
                                }

                                "Error" -> {
                                    // Error URLs accumulate under "Error" in the same way.
                                    val errurl = nextText().trimToNull()
                                    addTracking(errurl, tagName, beacons)
                                }
                                "AdSystem" -> adSystem = nextText().trimToNull()
                                "Duration" -> {
                                    // An empty Duration element becomes "" here, which makes
                                    // parseTimeToSeconds throw ParseException and turns the
                                    // document into PARSING. As an example, "00:00:30" gives
                                    // adDuration 30.
                                    val durString = nextText().trimToNull() ?: ""
                                    adDuration = parseTimeToSeconds(durString)
                                }
                            }
                            // These children count only between an opening and a closing Icon tag,
                            // and each IconClickTracking or IconViewTracking element adds one
                            // entry.
                            if (isIconOpen) {
                                when (tagName) {
                                    "IconClickTracking" -> {
                                        val url = nextText().trimToNull()
                                        iconClickTrackings.add(url)
                                    }
                                    "IconViewTracking" -> {
                                        val url = nextText().trimToNull()
                                        iconViewTrackings.add(url)
                                    }
                                    "StaticResource" -> {
                                        // creativeType must be read before nextText, because
                                        // attributes are only available while the parser sits on
                                        // the opening tag. The scan stops at the first
                                        // creativeType.
                                        for (i in 0 until attributeCount) {
                                            when (getAttributeName(i)) {
                                                "creativeType" -> {
                                                    creativeType = getAttributeValue(i).trimToNull()
                                                    break
                                                }
                                                else -> {
                                                }
                                            }
                                        }
                                        staticResource = nextText().trimToNull()
                                    }
                                    "IconClickThrough" -> {
                                        iconClickThrough = nextText().trimToNull()
                                    }
                                }
                            }
                            // Within an open Verification, a repeated JavaScriptResource or
                            // VerificationParameters replaces the earlier value.
                            if (isVerificationOpen) {
                                when (tagName) {
                                    "JavaScriptResource" -> javascriptResource =
                                        nextText().trimToNull()

                                    "Tracking" -> {
                                        // A URL is collected only when the element's first
                                        // attribute is event with the value
                                        // verificationNotExecuted.
                                        if (getAttributeName(0) == "event" && getAttributeValue(0) == "verificationNotExecuted") {
                                            val notExecutedUrl = nextText().trimToNull()!!
                                            verificationNotExecuted.add(notExecutedUrl)
                                        }
                                        // continue ends the iteration for every Tracking element
                                        // inside a Verification, so these elements never reach the
                                        // Linear tracking block and are never added to beacons.
                                        continue
                                    }

                                    "VerificationParameters" -> parameters =
                                        nextText().trimToNull()
                                }
                            }

                            // A Tracking element inside TrackingEvents stores its URL under its
                            // event attribute; for example, event="midpoint" appends to
                            // beacons["midpoint"]. Keys are matched case-sensitively at the
                            // closing Ad tag, so only the nine event names read there reach
                            // TrackingEvents.
                            if (linear) {
                                when (tagName) {
                                    "Tracking" -> {
                                        if (inTrackingEvents) {

                                            var event: String? = null
                                            for (i in 0 until attributeCount) {
                                                when (getAttributeName(i)) {
                                                    "event" -> event = getAttributeValue(i)
                                                }
                                            }
                                            // Without an event attribute, or with an empty one,
                                            // the URL text is not read and nothing is stored.
                                            if (event != null && event.isNotEmpty()) {
                                                val trackingUrl = nextText().trimToNull()
                                                addTracking(trackingUrl, event, beacons)
                                            }
                                        }
                                    }

                                    "ClickTracking" -> if (videoClicks) {
                                        // ClickTracking counts only inside VideoClicks; it is
                                        // stored under the "ClickTracking" key.
                                        val clickTracking = nextText().trimToNull()
                                        addTracking(clickTracking, tagName, beacons)
                                    }
                                }
                            }
                        }

                        // MediaFile and ClickThrough are taken only from a Linear creative inside
                        // InLine, never from a Wrapper.
                        if (inLine && linear) {

                            when (tagName) {
                                "MediaFile" -> {
                                    // These defaults apply when the MediaFile omits an attribute:
                                    // scalable true, maintainAspectRatio false and a size of 0 x
                                    // 0.
                                    var mediaType: String? = null
                                    var mediaWidth = 0
                                    var mediaHeight = 0
                                    var mediaScalable = true
                                    var maintainAspectRatio = false

                                    var i = 0
                                    // All attributes are read before nextText moves off the
                                    // opening tag. width and height must be integers. scalable and
                                    // maintainAspectRatio become true only for the text "true" in
                                    // any letter case, so scalable="1" turns the default true into
                                    // false.
                                    while (i < attributeCount) {
                                        when (getAttributeName(i)) {
                                            "type" -> mediaType = getAttributeValue(i).trimToNull()

                                            "width" -> mediaWidth =
                                                getAttributeValue(i).trimToNull()?.toInt()
                                                    ?: throw XmlPullParserException("width is empty")

                                            "height" -> mediaHeight =
                                                getAttributeValue(i).trimToNull()?.toInt()
                                                    ?: throw XmlPullParserException("height is empty")

                                            "scalable" -> mediaScalable =
                                                getAttributeValue(i).trimToNull().toBoolean()
                                            "maintainAspectRatio" -> maintainAspectRatio =
                                                getAttributeValue(i).trimToNull().toBoolean()
                                        }
                                        i++
                                    }
                                    // A MediaFile without a type attribute fails on mediaType!!
                                    // with NullPointerException. The catch below maps that to
                                    // PARSING.
                                    val src = nextText().trimToNull()
                                    val resolution = Dimensions(mediaWidth, mediaHeight)

                                    // The media URL is the element's trimmed text. Adding the file
                                    // to mediaFiles is what makes the inline branch possible at
                                    // the closing Ad tag.
                                    if (src != null) {
                                        mediaFiles.add(
                                            MediaFile2(
                                                resolution,
                                                src,
                                                mediaType!!,
                                                mediaScalable,
                                                maintainAspectRatio
                                            )
                                        )
                                    }
                                }
                                "ClickThrough" -> {
                                    // Only the first ClickThrough of an Ad is kept, and
                                    // clickThrough returns to null at the closing Ad tag.
                                    if (clickThrough == null) {
                                        clickThrough = nextText().trimToNull()
                                    }
                                }
                            }
                        }

                        // A VASTAdTagURI inside a Wrapper sets the wrapper URL, and a later one in
                        // the same Ad replaces an earlier one. The closing Ad tag uses it only
                        // when the inline conditions fail.
                        if (wrapper && "VASTAdTagURI" == tagName) {
                            wrapperUrl = nextText().trimToNull()
                        }
                    }
                }
            }

            // Returns the per-Ad results in document order, possibly an empty list.
            return AdResult2(result)

        } catch (e: Exception) {
            // Parse, I/O and XML errors become PARSING, as does a NumberFormatException from a
            // non-numeric attribute or a NullPointerException from a missing required value.
            when (e) {
                is ParseException,
                is NumberFormatException,
                is NullPointerException,
                is IOException,
                is XmlPullParserException -> return AdResult2(AdResult.ErrorResult(ErrorCode.PARSING))
                else -> throw e
            }
        }
    }
}
