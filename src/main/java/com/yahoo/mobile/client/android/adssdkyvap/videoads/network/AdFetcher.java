/*
 * Turns VAST replies into AdObjects. getAdObjects and fetchAdObject make a blocking HTTP call
 * through YHttpHandler, parse the XML into a DOM, and hand each Ad element to read. read gathers
 * the media files, tracking URLs, texts and redirect domain into one AdObject, or answers noAd()
 * when the Ad has no media link. The public methods catch any Exception, log it, and return an
 * empty list or noAd(), so callers get a value rather than an exception while they wait for the
 * reply.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Fetches VAST ad replies and reads each Ad of a reply into an AdObject (its linear media files,
 * duration, click-through, impression, error and tracking beacons). An ad that cannot be read
 * comes back as an AdObject of type "noad".
 */
public class AdFetcher {
    public static final String TYPE_AD = "ad";
    public static final String TYPE_NO_AD = "noad";

    private static final String TAG = "videoadsdk_";

    private final Context context;

    public AdFetcher(Context context) {
        this.context = context;
    }

    /**
     * Marks a missing or unreadable ad: type "noad", zero duration, and every other field null.
     */
    public static AdObject noAd() {
        return new AdObject(TYPE_NO_AD, null, null, 0L, null, null, null, null, null,
                null, null, null, null, null, null);
    }

    /**
     * Requests the ads at adUrl on this thread and reads every Ad of the reply.
     */
    public List<AdObject> getAdObjects(VideoAdCallMetadata metadata, String adUrl) {
        // Ads read as noad are dropped. The list is empty on a null or empty body, an error status
        // or an early exception. Ads read before a later exception stay in the returned list.
        List<AdObject> ads = new ArrayList<>();
        try {
            String xml = YHttpHandler.getInstance().syncRequest(adUrl, null);
            if (TextUtils.isEmpty(xml)) {
                return ads;
            }
            // getElementsByTagName walks the whole document in order, so nested Ad elements are
            // included too; each one is read with adUrl as its redirect URL.
            for (Element ad : adElements(parse(xml))) {
                AdObject adObject = read(ad, adUrl, metadata);
                if (TYPE_AD.equals(adObject.getType())) {
                    ads.add(adObject);
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, "AdFetcher:getAdObjects: " + e, Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return ads;
    }

    /**
     * Requests the ad at adUrl on this thread and reads the reply's first Ad.
     */
    public AdObject fetchAdObject(String adUrl, VideoAdCallMetadata metadata) {
        try {
            String xml = YHttpHandler.getInstance().syncRequest(adUrl, null);
            if (TextUtils.isEmpty(xml)) {
                return noAd();
            }
            // AdUtil.extractFirstAd narrows the reply first. getAdObject then parses that text and
            // reads its first Ad, recording adUrl as the redirect URL.
            return getAdObject(AdUtil.extractFirstAd(xml), adUrl, metadata);
        } catch (Exception e) {
            YLog.e(TAG, "AdFetcher:fetchAdObject: " + e, Constants.LogSensitivity.YAHOO_SENSITIVE);
            return noAd();
        }
    }

    /**
     * Reads the first Ad of a VAST document.
     *
     * @param redirectUrl the URL the document came from, or null
     */
    public AdObject getAdObject(String vastXml, @Nullable String redirectUrl, VideoAdCallMetadata metadata) {
        // An empty document, a document with no Ad element and one that fails to parse all give
        // noAd().
        if (TextUtils.isEmpty(vastXml)) {
            return noAd();
        }
        try {
            List<Element> ads = adElements(parse(vastXml));
            if (ads.isEmpty()) {
                return noAd();
            }
            return read(ads.get(0), redirectUrl, metadata);
        } catch (Exception e) {
            YLog.e(TAG, "AdFetcher:getAdObject: " + e, Constants.LogSensitivity.YAHOO_SENSITIVE);
            return noAd();
        }
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Asks the parser to reject any DOCTYPE. A parser without that feature throws
            // ParserConfigurationException, which is ignored. In that case entity references stay
            // unexpanded, and the resolver below hands back a local reader instead of letting the
            // parser open an entity's systemId.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException unsupported) {
            // this parser does not offer the feature; entities are kept out below
        }
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Surrounding whitespace is trimmed first, since an XML declaration must be the very first
        // thing in the document.
        return builder.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
    }

    private static List<Element> adElements(Document document) {
        List<Element> ads = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName("Ad");
        for (int i = 0; i < nodes.getLength(); i++) {
            ads.add((Element) nodes.item(i));
        }
        return ads;
    }

    private AdObject read(Element ad, @Nullable String redirectUrl, @Nullable VideoAdCallMetadata metadata) {
        List<MediaFile> mediaFiles = new ArrayList<>();
        // Collects MediaFile elements anywhere below the Ad, across all its creatives. Entries
        // with no link text are skipped, and a missing width or height becomes 0.
        for (Element file : children(ad, "MediaFile")) {
            String link = text(file);
            if (!TextUtils.isEmpty(link)) {
                mediaFiles.add(new MediaFile(link, file.getAttribute("type"),
                        toInt(file.getAttribute("width")), toInt(file.getAttribute("height"))));
            }
        }
        // An Ad without a playable link counts as no ad, so getAdObjects drops it.
        if (mediaFiles.isEmpty()) {
            return noAd();
        }
        // Tracking URLs are grouped by event, in document order. The event attribute must match a
        // Constants.Tracking name exactly, because valueOf is case-sensitive, and a missing
        // attribute also ends in the catch. Unlike texts(), this loop keeps empty URLs.
        Map<Constants.Tracking, List<String>> tracking = new EnumMap<>(Constants.Tracking.class);
        for (Element event : children(ad, "Tracking")) {
            try {
                Constants.Tracking kind = Constants.Tracking.valueOf(event.getAttribute("event"));
                List<String> urls = tracking.get(kind);
                if (urls == null) {
                    urls = new ArrayList<>();
                    tracking.put(kind, urls);
                }
                urls.add(text(event));
            } catch (IllegalArgumentException unknownEvent) {
                // tracking events the SDK does not report are left out
            }
        }
        // The creative id comes from the first Creative descendant, or is null when there is none.
        Element creative = first(ad, "Creative");
        Map<String, String> dmn = new HashMap<>();
        // Both domain keys get the same value, taken from the redirect URL; with no redirect URL
        // the map stays empty.
        if (redirectUrl != null) {
            dmn.put("dmn_1", AdUtil.domainParser(redirectUrl));
            dmn.put("dmn_n", AdUtil.domainParser(redirectUrl));
        }
        // Single-valued fields take the first matching descendant and are null when it is absent.
        // List fields keep every non-empty match in document order.
        AdObject adObject = new AdObject(TYPE_AD, ad.getAttribute("id"),
                creative != null ? creative.getAttribute("id") : null,
                parseDuration(text(first(ad, "Duration"))), mediaFiles,
                text(first(ad, "ClickThrough")), redirectUrl,
                text(first(ad, "AdChoiceUrl")), text(first(ad, "AdChoiceIcon")),
                texts(ad, "Impression"), texts(ad, "Error"), texts(ad, "GeminiImpression"),
                texts(ad, "ClickTracking"), tracking, dmn);
        // the booking, creative and placement ids ride on the ad server's impression beacon
        for (String impression : adObject.getImpression()) {
            // Only impressions containing the marker are handed, together with adObject, to
            // AdUtil.parseCreativeBookingId; the others are skipped.
            if (impression.contains("bi$")) {
                AdUtil.parseCreativeBookingId(adObject, impression);
            }
        }
        return adObject;
    }

    /**
     * "hh:mm:ss" or "hh:mm:ss.mmm" in milliseconds; 0 when it cannot be read.
     */
    static long parseDuration(@Nullable String duration) {
        // Hours and minutes must be whole numbers, while seconds may carry a fraction. For
        // example, "00:01:05.250" gives 0*3600 + 1*60 + 5.25 = 65.25 s, rounded to 65250 ms. "90"
        // or "1:30" have the wrong number of parts and give 0, as does any non-numeric part.
        if (TextUtils.isEmpty(duration)) {
            return 0L;
        }
        String[] parts = duration.trim().split(":");
        if (parts.length != 3) {
            return 0L;
        }
        try {
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2]);
            return Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Absent attributes (getAttribute gives no digits) and non-numeric sizes become 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Searches all descendants, not only direct children, in document order.
     */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    @Nullable
    private static Element first(Element parent, String tag) {
        // Returns the first descendant in document order, or null; text() accepts that null, so an
        // optional element reads as null.
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    private static List<String> texts(Element parent, String tag) {
        List<String> list = new ArrayList<>();
        // Entries that are blank after trimming are left out.
        for (Element element : children(parent, tag)) {
            String text = text(element);
            if (!TextUtils.isEmpty(text)) {
                list.add(text);
            }
        }
        return list;
    }

    @Nullable
    private static String text(@Nullable Node node) {
        if (node == null) {
            return null;
        }
        // getTextContent joins the text of all descendants, CDATA included. Trimming the result
        // strips the whitespace and newlines that often wrap URLs in VAST.
        String text = node.getTextContent();
        return text != null ? text.trim() : null;
    }
}
