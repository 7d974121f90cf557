/*
 * Models one ad break in a live stream: fixed metadata plus a JSON payload that Gson parses lazily
 * into VastInfo records, each holding a verification script URL, a vendor key and verification
 * parameters. Parsing happens either on a new thread started by
 * startParsingMessageDataInBackground or on the caller's thread inside visitVastInfos. The parsed
 * flag, synchronized first-wins setters and two static counters shared by all instances coordinate
 * those two paths. visitVastInfos then hands a visitor either one parse error or each VastInfo in
 * order. The Parcel constructor must read fields in the order writeToParcel writes them, and
 * groupKey carries the playback state along.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerificationsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Instances stay mutable after construction through groupKey, creativeId, vastInfos and the
 * parse-state fields. The background parser thread and the caller's thread may touch these fields
 * at the same time.
 */
public class LiveInStreamBreakItem implements BreakItem {

    /**
     * Android uses this CREATOR to rebuild items from a Parcel. It delegates to the protected
     * Parcel constructor, which reads fields in exactly the order writeToParcel writes them.
     */
    public static final Creator<LiveInStreamBreakItem> CREATOR =
            new Creator<LiveInStreamBreakItem>() {
                @Override
                public LiveInStreamBreakItem createFromParcel(Parcel in) {
                    return new LiveInStreamBreakItem(in);
                }

                @Override
                public LiveInStreamBreakItem[] newArray(int size) {
                    // Only allocates the array; every slot is null until the caller fills it.
                    return new LiveInStreamBreakItem[size];
                }
            };

    /**
     * Never null: the public constructor replaces a null argument with an empty HashMap, and the
     * Parcel constructor always builds a new one. A non-null map passed in is stored as given, so
     * later changes by the caller show through getCustomInfo.
     */
    private final Map<String, String> customInfo;
    private final InteractionConfig interactionConfig;
    /**
     * Break length in milliseconds; getDuration turns it into seconds as a float.
     */
    private final long durationMs;
    private final String type;
    private final Source source;
    /**
     * Numeric id; getId returns it as a decimal string and getLongId as the raw long, which is
     * also what VastVisitor.parseError receives.
     */
    private final long id;
    /**
     * Raw JSON text that parseMessageData2 hands to Gson. It is also copied into the parcel, into
     * toString and into the message of createParsingException, so a large payload makes all of
     * these large.
     */
    private final String jsonCdataPayload;
    /** A state written by ad playback: "AD_WATCHED" or "AD_DEACTIVATED"; null until then. */
    private String groupKey;
    /**
     * The public constructor starts it as "N/A", and parseMessageData2 replaces it with the
     * creative id of the parsed payload, which can be null. It is not part of the parcel, so a
     * copy rebuilt from a Parcel holds null until it is parsed again.
     */
    private String creativeId;
    private final String vastJsonString = "{\n" +
        "  \"mimeType\": \"uplynk/m3u8\",\n" +
        "  \"customer_events\": {},\n" +
        "  \"adID\": \"a1086779\",\n" +
        "  \"width\": 480,\n" +
        "  \"events\": {\n" +
        "    \"firstquartiles\": [\n" +
        "      \"https://log.adserver.example/log?3a=progressDisplay25&amp;14d=24&amp;25=413757&amp;5=1026732&amp;14=1086779&amp;11d=4409780362160810&amp;65=preroll&amp;6a=-2&amp;6b=-2&amp;optout=0&amp;3=-2&amp;5c=volcanotest-548&amp;5b=23900&amp;18=116657&amp;2e=publisher&amp;30=publisher&amp;32=1&amp;fd=404138&amp;171=1&amp;191=d670b93e-bd64-5696-9786-328e47487f67&amp;190=0&amp;42=false&amp;21=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;77=907080326&amp;d6=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;19d=1562619369487&amp;bf=0&amp;74=b&amp;d5=1&amp;d8=ip-10-99-102-245&amp;ae=1&amp;f0=-1&amp;161=0.00&amp;d7=o2broadcast&amp;c4=1&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;ee=Mac+OS+X&amp;b5=-1&amp;14b=0.0000&amp;14c=0.0000&amp;152=0.0000&amp;153=0.0000&amp;180=1&amp;197=1&amp;19e=0&amp;195=0&amp;120=0&amp;112=1&amp;172=33855&amp;18a=2&amp;33=97091824&amp;17d=30&amp;18a=2&amp;12d=12&amp;178=1&amp;173=5b0d84447985d80f23591997&amp;174=1&amp;175=1&amp;176=1&amp;179=5afb1f247cce6e4128a4e316&amp;a.cv=1\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-flow.gif?stg=q1&amp;rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=75485145240589874&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\"\n" +
        "    ],\n" +
        "    \"clicktrackings\": [\n" +
        "      \"https://conversions.adserver.example/conversion/wc?adSourceId=1026732&amp;bidId=1086779&amp;afppId=&amp;creativeId=413757&amp;mediaId=404138&amp;marketplaceId=&amp;key=volcanotest-548&amp;a.pvt=0&amp;a.rid=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;a.pub_id=&amp;nielsen_devid=optout&amp;a.platformDevice=ONLINE_VIDEO&amp;a.daPlatformDevice=ONLINE_VIDEO&amp;eov=97091824&amp;a.click=true\"\n" +
        "    ],\n" +
        "    \"midpoints\": [\n" +
        "      \"https://log.adserver.example/log?3a=progressDisplay50&amp;14d=24&amp;25=413757&amp;5=1026732&amp;14=1086779&amp;11d=4409780362160810&amp;65=preroll&amp;6a=-2&amp;6b=-2&amp;optout=0&amp;3=-2&amp;5c=volcanotest-548&amp;5b=23900&amp;18=116657&amp;2e=publisher&amp;30=publisher&amp;32=1&amp;fd=404138&amp;171=1&amp;191=d670b93e-bd64-5696-9786-328e47487f67&amp;190=0&amp;42=false&amp;21=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;77=907080326&amp;d6=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;19d=1562619369487&amp;bf=0&amp;74=b&amp;d5=1&amp;d8=ip-10-99-102-245&amp;ae=1&amp;f0=-1&amp;161=0.00&amp;d7=o2broadcast&amp;c4=1&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;ee=Mac+OS+X&amp;b5=-1&amp;14b=0.0000&amp;14c=0.0000&amp;152=0.0000&amp;153=0.0000&amp;180=1&amp;197=1&amp;19e=0&amp;195=0&amp;120=0&amp;112=1&amp;172=33855&amp;18a=2&amp;33=97091824&amp;17d=30&amp;18a=2&amp;178=1&amp;173=5b0d84447985d80f23591997&amp;174=1&amp;175=1&amp;176=1&amp;179=5afb1f247cce6e4128a4e316&amp;a.cv=1\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-flow.gif?stg=q2&amp;rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=27072735544799494&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\"\n" +
        "    ],\n" +
        "    \"impressions\": [\n" +
        "      \"https://video.adserver.example/ad-request.gif?rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=54778005992812985&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\",\n" +
        "      \"https://video.adserver.example/ad-start.gif?rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=22231230977616290&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-flow.gif?stg=win&amp;rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=53325460142057018&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-flow.gif?stg=loaded&amp;rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=76542957428633822&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-request.gif?rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=55739200491520213&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-response.gif?ar=yes&amp;aert=0&amp;rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=29554985026306015&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\",\n" +
        "      \"https://log.adserver.example/log?3a=adSuccess&amp;51=ZX4madbHHCc_&amp;50=ZX4madbHHCc_&amp;mtpbr=ZX4madbHHCc_&amp;b=-2&amp;2c=%2FEQb0MpSTLM_&amp;164=ZX4madbHHCc_&amp;156=FQWGacMWJK4_&amp;157=FQWGacMWJK4_&amp;16a=ZX4madbHHCc_&amp;165=ZX4madbHHCc_&amp;168=ZX4madbHHCc_&amp;28=qUsI3M4M68M_&amp;a8=oOt0lqLFswM_&amp;e5=oOt0lqLFswM_&amp;25=413757&amp;5=1026732&amp;14=1086779&amp;11d=4409780362160810&amp;65=preroll&amp;6a=-2&amp;6b=-2&amp;189=false&amp;ec=1&amp;17d=30&amp;19c=15e177cb5230498cc1cf22249b675b64415af0f1&amp;f6=iCSArrpvL%2FM_&amp;12e=-1.0000&amp;12f=-1.0000&amp;130=-1.0000&amp;131=-1.0000&amp;15b=-1&amp;162=qhkyH-vIFHEPh39udyGoSQ__&amp;163=CNCzRkR4JL4_&amp;fa=0&amp;ff=0&amp;15d=ZX4madbHHCc_&amp;10f=1562619369&amp;110=optout&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;121=0&amp;14d=24&amp;12c=0&amp;12d=12&amp;optout=0&amp;3=-2&amp;5c=volcanotest-548&amp;5b=23900&amp;18=116657&amp;2e=publisher&amp;30=publisher&amp;32=1&amp;fd=404138&amp;171=1&amp;191=d670b93e-bd64-5696-9786-328e47487f67&amp;190=0&amp;42=false&amp;21=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;77=907080326&amp;d6=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;19d=1562619369487&amp;bf=0&amp;74=b&amp;d5=1&amp;d8=ip-10-99-102-245&amp;ae=1&amp;f0=-1&amp;161=0.00&amp;d7=o2broadcast&amp;c4=1&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;ee=Mac+OS+X&amp;b5=-1&amp;14b=0.0000&amp;14c=0.0000&amp;152=0.0000&amp;153=0.0000&amp;180=1&amp;197=1&amp;19e=0&amp;195=0&amp;120=0&amp;112=1&amp;172=33855&amp;18a=2&amp;33=97091824&amp;137=1&amp;14e=aPGr1jL%2FbtLcFOhJofOd-w__&amp;colo=NA&amp;a.afv=-1&amp;a.dfv=-2&amp;16d=797012a&amp;16e=gayoncMgHis_&amp;bpTime=0&amp;UIDAdFreqCount=-1&amp;13b=0&amp;18a=2&amp;138=0&amp;18d=0&amp;isVpcInjected=0&amp;bsf.f=0&amp;178=1&amp;173=5b0d84447985d80f23591997&amp;174=1&amp;175=1&amp;176=1&amp;179=5afb1f247cce6e4128a4e316&amp;17a=30&amp;a.cv=1\",\n" +
        "      \"https://sb.scorecardresearch.com/b?c1=1&amp;c2=6034979&amp;c3=volcanotest-548&amp;c4=&amp;c5=090200&amp;c6=1026732\",\n" +
        "      \"https://secure-us.imrworldwide.com/cgi-bin/m?ci=us-305284&amp;c6=vc,b01&amp;cg=23900&amp;tl=dav0-%5B116657%5D1086779&amp;cc=1&amp;rnd=97091824&amp;c3=st,a\",\n" +
        "      \"https://conversions.adserver.example/conversion/wc?adSourceId=1026732&amp;bidId=1086779&amp;afppId=&amp;creativeId=413757&amp;mediaId=404138&amp;marketplaceId=&amp;key=volcanotest-548&amp;a.pvt=0&amp;a.rid=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;a.pub_id=&amp;nielsen_devid=optout&amp;a.platformDevice=ONLINE_VIDEO&amp;a.daPlatformDevice=ONLINE_VIDEO&amp;eov=97091824\",\n" +
        "      \"https://log.adserver.example/log?3a=progressDisplay0&amp;14d=24&amp;25=413757&amp;12d=12&amp;5=1026732&amp;14=1086779&amp;11d=4409780362160810&amp;65=preroll&amp;6a=-2&amp;6b=-2&amp;optout=0&amp;3=-2&amp;5c=volcanotest-548&amp;5b=23900&amp;18=116657&amp;2e=publisher&amp;30=publisher&amp;32=1&amp;fd=404138&amp;171=1&amp;191=d670b93e-bd64-5696-9786-328e47487f67&amp;190=0&amp;42=false&amp;21=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;77=907080326&amp;d6=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;19d=1562619369487&amp;bf=0&amp;74=b&amp;d5=1&amp;d8=ip-10-99-102-245&amp;ae=1&amp;f0=-1&amp;161=0.00&amp;d7=o2broadcast&amp;c4=1&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;ee=Mac+OS+X&amp;b5=-1&amp;14b=0.0000&amp;14c=0.0000&amp;152=0.0000&amp;153=0.0000&amp;180=1&amp;197=1&amp;19e=0&amp;195=0&amp;120=0&amp;112=1&amp;172=33855&amp;18a=2&amp;33=97091824&amp;17d=30&amp;178=1&amp;173=5b0d84447985d80f23591997&amp;174=1&amp;175=1&amp;176=1&amp;179=5afb1f247cce6e4128a4e316&amp;a.cv=1\",\n" +
        "      \"https://sb.scorecardresearch.com/p?c1=2&amp;c2=6000006&amp;ns_ap_sv=2.1511.10&amp;ns_type=hidden&amp;ns_st_it=a&amp;ns_st_sv=4.0.0&amp;ns_st_ad=1&amp;ns_st_sq=1&amp;ns_st_id=9219998090186938388&amp;ns_st_ec=1&amp;ns_st_cn=1&amp;ns_st_ev=play&amp;ns_st_ct=va11&amp;ns_st_cl=0&amp;ns_st_pt=0&amp;c3=*null&amp;c4=*null&amp;c6=*null&amp;ns_ts=*null\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-flow.gif?stg=started&amp;rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=19917753874329134&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\"\n" +
        "    ],\n" +
        "    \"thirdquartiles\": [\n" +
        "      \"https://log.adserver.example/log?3a=progressDisplay75&amp;14d=24&amp;25=413757&amp;5=1026732&amp;14=1086779&amp;11d=4409780362160810&amp;65=preroll&amp;6a=-2&amp;6b=-2&amp;optout=0&amp;3=-2&amp;5c=volcanotest-548&amp;5b=23900&amp;18=116657&amp;2e=publisher&amp;30=publisher&amp;32=1&amp;fd=404138&amp;171=1&amp;191=d670b93e-bd64-5696-9786-328e47487f67&amp;190=0&amp;42=false&amp;21=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;77=907080326&amp;d6=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;19d=1562619369487&amp;bf=0&amp;74=b&amp;d5=1&amp;d8=ip-10-99-102-245&amp;ae=1&amp;f0=-1&amp;161=0.00&amp;d7=o2broadcast&amp;c4=1&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;ee=Mac+OS+X&amp;b5=-1&amp;14b=0.0000&amp;14c=0.0000&amp;152=0.0000&amp;153=0.0000&amp;180=1&amp;197=1&amp;19e=0&amp;195=0&amp;120=0&amp;112=1&amp;172=33855&amp;18a=2&amp;33=97091824&amp;17d=30&amp;18a=2&amp;178=1&amp;173=5b0d84447985d80f23591997&amp;174=1&amp;175=1&amp;176=1&amp;179=5afb1f247cce6e4128a4e316&amp;a.cv=1\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-flow.gif?stg=q3&amp;rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=38917248095393753&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\"\n" +
        "    ],\n" +
        "    \"completes\": [\n" +
        "      \"https://log.adserver.example/log?3a=progressDisplay100&amp;14d=24&amp;25=413757&amp;5=1026732&amp;14=1086779&amp;11d=4409780362160810&amp;65=preroll&amp;6a=-2&amp;6b=-2&amp;optout=0&amp;3=-2&amp;5c=volcanotest-548&amp;5b=23900&amp;18=116657&amp;2e=publisher&amp;30=publisher&amp;32=1&amp;fd=404138&amp;171=1&amp;191=d670b93e-bd64-5696-9786-328e47487f67&amp;190=0&amp;42=false&amp;21=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;77=907080326&amp;d6=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;19d=1562619369487&amp;bf=0&amp;74=b&amp;d5=1&amp;d8=ip-10-99-102-245&amp;ae=1&amp;f0=-1&amp;161=0.00&amp;d7=o2broadcast&amp;c4=1&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;ee=Mac+OS+X&amp;b5=-1&amp;14b=0.0000&amp;14c=0.0000&amp;152=0.0000&amp;153=0.0000&amp;180=1&amp;197=1&amp;19e=0&amp;195=0&amp;120=0&amp;112=1&amp;172=33855&amp;18a=2&amp;33=97091824&amp;110=optout&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;f6=iCSArrpvL%2FM_&amp;12e=-1.0000&amp;12f=-1.0000&amp;130=-1.0000&amp;131=-1.0000&amp;15b=-1&amp;162=qhkyH-vIFHEPh39udyGoSQ__&amp;163=CNCzRkR4JL4_&amp;17d=30&amp;18a=2&amp;138=0&amp;18d=0&amp;178=1&amp;173=5b0d84447985d80f23591997&amp;174=1&amp;175=1&amp;176=1&amp;179=5afb1f247cce6e4128a4e316&amp;a.cv=1\",\n" +
        "      \"https://sb.scorecardresearch.com/p?c1=2&amp;c2=6000006&amp;ns_ap_sv=2.1511.10&amp;ns_type=hidden&amp;ns_st_it=a&amp;ns_st_sv=4.0.0&amp;ns_st_ad=1&amp;ns_st_sq=1&amp;ns_st_id=9219998090186938388&amp;ns_st_ec=2&amp;ns_st_cn=1&amp;ns_st_ev=end&amp;ns_st_ct=va11&amp;ns_st_cl=0&amp;ns_st_pt=0&amp;c3=*null&amp;c4=*null&amp;c6=*null&amp;ns_ts=*null\",\n" +
        "      \"https://trk.adtracker.example/trk/ad-engine-flow.gif?stg=finished&amp;rid=5b204552bf48852302a650ab&amp;rcid=59ae8b117cdce042713951b7&amp;v=5bae51ff523dc3561f59f84a&amp;cpm=&amp;aen=Volcano+Test+-+Live+-+Cases+9+and+10&amp;pid=5a134b6922421566a462e93f&amp;bcid=59ae8b117cdce042713951b7&amp;sid=&amp;vid=5b0d84447985d80f23591997&amp;pt=vrm-volcano&amp;at=All&amp;txid=2bae1d2b-c0ee-b016-5565-159864e2bfe8&amp;bid=56bcd17de4b0a5976ac0da12&amp;vvuid=&amp;pv=&amp;fpv=&amp;vpl=&amp;floatingPlayer=&amp;w=&amp;h=&amp;r=https%3A%2F%2Fportal.adtracker.example%2Fo2%2Fdemo-pages%2Fplayer%3Fpid%3D5930263c85eb427b8691ee2d&amp;ssai=true&amp;m.type=LIVE&amp;m.podmax=30046.625&amp;m.podmin=30046.625&amp;schid=5afb1f247cce6e4128a4e316&amp;cb=27688899524800202&amp;podId=5afb1f247cce6e4128a4e315&amp;slotSeq=1&amp;slotId=a1086779\"\n" +
        "    ],\n" +
        "    \"clickthroughs\": [\n" +
        "      \"https://log.adserver.example/log?3a=click&amp;25=413757&amp;5=1026732&amp;14=1086779&amp;11d=4409780362160810&amp;65=preroll&amp;6a=-2&amp;6b=-2&amp;110=optout&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;14d=24&amp;optout=0&amp;3=-2&amp;5c=volcanotest-548&amp;5b=23900&amp;18=116657&amp;2e=publisher&amp;30=publisher&amp;32=1&amp;fd=404138&amp;171=1&amp;191=d670b93e-bd64-5696-9786-328e47487f67&amp;190=0&amp;42=false&amp;21=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;77=907080326&amp;d6=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;19d=1562619369487&amp;bf=0&amp;74=b&amp;d5=1&amp;d8=ip-10-99-102-245&amp;ae=1&amp;f0=-1&amp;161=0.00&amp;d7=o2broadcast&amp;c4=1&amp;91=ONLINE_VIDEO&amp;17f=ONLINE_VIDEO&amp;ee=Mac+OS+X&amp;b5=-1&amp;14b=0.0000&amp;14c=0.0000&amp;152=0.0000&amp;153=0.0000&amp;180=1&amp;197=1&amp;19e=0&amp;195=0&amp;120=0&amp;112=1&amp;172=33855&amp;18a=2&amp;33=97091824&amp;138=0&amp;18d=0&amp;f6=iCSArrpvL%2FM_&amp;12e=-1.0000&amp;12f=-1.0000&amp;130=-1.0000&amp;131=-1.0000&amp;15b=-1&amp;162=qhkyH-vIFHEPh39udyGoSQ__&amp;163=CNCzRkR4JL4_&amp;178=1&amp;173=5b0d84447985d80f23591997&amp;174=1&amp;175=1&amp;176=1&amp;179=5afb1f247cce6e4128a4e316&amp;a.cv=1&amp;rUrl=publisher.example\"\n" +
        "    ]\n" +
        "  },\n" +
        "  \"height\": 352,\n" +
        "  \"fw_parameters\": {},\n" +
        "  \"api\": null,\n" +
        "  \"extensions\": [\n" +
        "    {\n" +
        "      \"OneSource creative\": [\n" +
        "        {\n" +
        "          \"CreativeId\": \"413757\"\n" +
        "        }\n" +
        "      ]\n" +
        "    },\n" +
        "    {\n" +
        "      \"adaptv_scripts\": []\n" +
        "    },\n" +
        "    {\n" +
        "      \"ad_chromes\": [\n" +
        "        {\n" +
        "          \"AdChromes\": [\n" +
        "            {\n" +
        "              \"AdChrome\": [\n" +
        "                {\n" +
        "                  \"orgId\": \"23900\"\n" +
        "                },\n" +
        "                {\n" +
        "                  \"buyerId\": \"23900\"\n" +
        "                },\n" +
        "                {\n" +
        "                  \"campaignId\": \"116657\"\n" +
        "                },\n" +
        "                {\n" +
        "                  \"adId\": \"1086779\"\n" +
        "                },\n" +
        "                {\n" +
        "                  \"marketplaceId\": null\n" +
        "                },\n" +
        "                {\n" +
        "                  \"pageUrl\": null\n" +
        "                },\n" +
        "                {\n" +
        "                  \"duration\": \"00:00:30.000\"\n" +
        "                },\n" +
        "                {\n" +
        "                  \"params\": \"&amp;creativeId=413757&amp;sellerDealId=&amp;doubleAuction=&amp;adSourceId=1026732&amp;bidId=1086779&amp;afppId=&amp;adSourceMediaId=4409780362160810&amp;adSpotId=&amp;pet=preroll&amp;pod=-2&amp;position=-2&amp;marketplaceId=&amp;optout=0&amp;adPlanId=-2&amp;adaptag=&amp;key=volcanotest-548&amp;buyerId=23900&amp;campaignId=116657&amp;pageUrl=publisher&amp;adapDetD=&amp;sellRepD=publisher&amp;urlDetMeth=&amp;targDSellRep=1&amp;mediaId=404138&amp;zid=&amp;url=&amp;id=&amp;duration=&amp;a.geostrings=&amp;uid=&amp;apid=&amp;pid=&amp;is_new_user=1&amp;proxyid=d670b93e-bd64-5696-9786-328e47487f67&amp;is_proxy_id=0&amp;htmlEnabled=false&amp;width=&amp;height=&amp;pub.uid=&amp;context=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;categories=&amp;sessionId=&amp;serverRev=907080326&amp;playerRev=&amp;a.rid=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;a.rtime=1562619369487&amp;a.beid=&amp;a.cluster=0&amp;rtype=b&amp;ext_id=&amp;a.ssc=1&amp;a.asn=ip-10-99-102-245&amp;a.profile_id=1&amp;p.vw.viewable=&amp;p.vw.viewableOpportunity=-1&amp;p.vw.viewableHistorical=0.00&amp;p.vw.psize=&amp;a.sdk=o2broadcast&amp;a.sdkType=&amp;pi.sdk=&amp;pi.sdkType=&amp;a.appReq=1&amp;a.platformDevice=ONLINE_VIDEO&amp;a.daPlatformDevice=ONLINE_VIDEO&amp;a.platformOs=Mac+OS+X&amp;p.vw.active=-1&amp;a.rtbexch=&amp;pi.sideview=&amp;pi.flashonpage=&amp;pi.mvoa=&amp;pi.avoa=&amp;pi.sound=&amp;pi.autoInitiation=&amp;esVr=0.0000&amp;esMvmr=0.0000&amp;sadVr=0.0000&amp;sadMvmr=0.0000&amp;p.vw.geometric=&amp;p.vw.framerate=&amp;gdpr=1&amp;euconsent=&amp;fnms=&amp;seqAuc=&amp;cdr=&amp;user_agent_source=1&amp;pubContentTopics=&amp;ipSrc=0&amp;a.pub_id=&amp;device_id_status=&amp;consent_given=0&amp;a.ts=0&amp;a.adSeq=&amp;isHttps=1&amp;pubSettingId=&amp;advertiser_id=33855&amp;pageDomain=&amp;bidType=2&amp;eov=97091824\"\n" +
        "                }\n" +
        "              ],\n" +
        "              \"type\": \"MoatChrome\"\n" +
        "            }\n" +
        "          ]\n" +
        "        }\n" +
        "      ]\n" +
        "    },\n" +
        "    {\n" +
        "      \"adaptv_iab_viewable_beacons\": [\n" +
        "        {\n" +
        "          \"Beacon\": \"https://log.adserver.example/log?event=iabViewable&amp;creativeId=413757&amp;sellerDealId=&amp;aud_demo_in_target=iCSArrpvL%2FM_&amp;convr=-1.0000&amp;ctr=-1.0000&amp;cr=-1.0000&amp;vr=-1.0000&amp;modelViewRates=&amp;viewModelId=-1&amp;mtbc=qhkyH-vIFHEPh39udyGoSQ__&amp;mtbt=CNCzRkR4JL4_&amp;adSourceId=1026732&amp;bidId=1086779&amp;afppId=&amp;adSourceMediaId=4409780362160810&amp;adSpotId=&amp;pet=preroll&amp;pod=-2&amp;position=-2&amp;marketplaceId=&amp;optout=0&amp;adPlanId=-2&amp;adaptag=&amp;key=volcanotest-548&amp;buyerId=23900&amp;campaignId=116657&amp;pageUrl=publisher&amp;adapDetD=&amp;sellRepD=publisher&amp;urlDetMeth=&amp;targDSellRep=1&amp;mediaId=404138&amp;zid=&amp;url=&amp;id=&amp;duration=&amp;a.geostrings=&amp;uid=&amp;apid=&amp;pid=&amp;is_new_user=1&amp;proxyid=d670b93e-bd64-5696-9786-328e47487f67&amp;is_proxy_id=0&amp;htmlEnabled=false&amp;width=&amp;height=&amp;pub.uid=&amp;context=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;categories=&amp;sessionId=&amp;serverRev=907080326&amp;playerRev=&amp;a.rid=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;a.rtime=1562619369487&amp;a.beid=&amp;a.cluster=0&amp;rtype=b&amp;ext_id=&amp;a.ssc=1&amp;a.asn=ip-10-99-102-245&amp;a.profile_id=1&amp;p.vw.viewable=&amp;p.vw.viewableOpportunity=-1&amp;p.vw.viewableHistorical=0.00&amp;p.vw.psize=&amp;a.sdk=o2broadcast&amp;a.sdkType=&amp;pi.sdk=&amp;pi.sdkType=&amp;a.appReq=1&amp;a.platformDevice=ONLINE_VIDEO&amp;a.daPlatformDevice=ONLINE_VIDEO&amp;a.platformOs=Mac+OS+X&amp;p.vw.active=-1&amp;a.rtbexch=&amp;pi.sideview=&amp;pi.flashonpage=&amp;pi.mvoa=&amp;pi.avoa=&amp;pi.sound=&amp;pi.autoInitiation=&amp;esVr=0.0000&amp;esMvmr=0.0000&amp;sadVr=0.0000&amp;sadMvmr=0.0000&amp;p.vw.geometric=&amp;p.vw.framerate=&amp;gdpr=1&amp;euconsent=&amp;fnms=&amp;seqAuc=&amp;cdr=&amp;user_agent_source=1&amp;pubContentTopics=&amp;ipSrc=0&amp;a.pub_id=&amp;device_id_status=&amp;consent_given=0&amp;a.ts=0&amp;a.adSeq=&amp;isHttps=1&amp;pubSettingId=&amp;advertiser_id=33855&amp;pageDomain=&amp;bidType=2&amp;eov=97091824&amp;doubleAuction=\",\n" +
        "          \"type\": \"iab_viewable\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"Beacon\": \"https://log.adserver.example/log?event=iabDetectionStarted&amp;creativeId=413757&amp;sellerDealId=&amp;adSourceId=1026732&amp;bidId=1086779&amp;afppId=&amp;adSourceMediaId=4409780362160810&amp;adSpotId=&amp;pet=preroll&amp;pod=-2&amp;position=-2&amp;marketplaceId=&amp;optout=0&amp;adPlanId=-2&amp;adaptag=&amp;key=volcanotest-548&amp;buyerId=23900&amp;campaignId=116657&amp;pageUrl=publisher&amp;adapDetD=&amp;sellRepD=publisher&amp;urlDetMeth=&amp;targDSellRep=1&amp;mediaId=404138&amp;zid=&amp;url=&amp;id=&amp;duration=&amp;a.geostrings=&amp;uid=&amp;apid=&amp;pid=&amp;is_new_user=1&amp;proxyid=d670b93e-bd64-5696-9786-328e47487f67&amp;is_proxy_id=0&amp;htmlEnabled=false&amp;width=&amp;height=&amp;pub.uid=&amp;context=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;categories=&amp;sessionId=&amp;serverRev=907080326&amp;playerRev=&amp;a.rid=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;a.rtime=1562619369487&amp;a.beid=&amp;a.cluster=0&amp;rtype=b&amp;ext_id=&amp;a.ssc=1&amp;a.asn=ip-10-99-102-245&amp;a.profile_id=1&amp;p.vw.viewable=&amp;p.vw.viewableOpportunity=-1&amp;p.vw.viewableHistorical=0.00&amp;p.vw.psize=&amp;a.sdk=o2broadcast&amp;a.sdkType=&amp;pi.sdk=&amp;pi.sdkType=&amp;a.appReq=1&amp;a.platformDevice=ONLINE_VIDEO&amp;a.daPlatformDevice=ONLINE_VIDEO&amp;a.platformOs=Mac+OS+X&amp;p.vw.active=-1&amp;a.rtbexch=&amp;pi.sideview=&amp;pi.flashonpage=&amp;pi.mvoa=&amp;pi.avoa=&amp;pi.sound=&amp;pi.autoInitiation=&amp;esVr=0.0000&amp;esMvmr=0.0000&amp;sadVr=0.0000&amp;sadMvmr=0.0000&amp;p.vw.geometric=&amp;p.vw.framerate=&amp;gdpr=1&amp;euconsent=&amp;fnms=&amp;seqAuc=&amp;cdr=&amp;user_agent_source=1&amp;pubContentTopics=&amp;ipSrc=0&amp;a.pub_id=&amp;device_id_status=&amp;consent_given=0&amp;a.ts=0&amp;a.adSeq=&amp;isHttps=1&amp;pubSettingId=&amp;advertiser_id=33855&amp;pageDomain=&amp;bidType=2&amp;eov=97091824&amp;doubleAuction=\",\n" +
        "          \"type\": \"iab_detection_started\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"Beacon\": \"https://log.adserver.example/log?event=iabDetectionFailed&amp;creativeId=413757&amp;sellerDealId=&amp;adSourceId=1026732&amp;bidId=1086779&amp;afppId=&amp;adSourceMediaId=4409780362160810&amp;adSpotId=&amp;pet=preroll&amp;pod=-2&amp;position=-2&amp;marketplaceId=&amp;optout=0&amp;adPlanId=-2&amp;adaptag=&amp;key=volcanotest-548&amp;buyerId=23900&amp;campaignId=116657&amp;pageUrl=publisher&amp;adapDetD=&amp;sellRepD=publisher&amp;urlDetMeth=&amp;targDSellRep=1&amp;mediaId=404138&amp;zid=&amp;url=&amp;id=&amp;duration=&amp;a.geostrings=&amp;uid=&amp;apid=&amp;pid=&amp;is_new_user=1&amp;proxyid=d670b93e-bd64-5696-9786-328e47487f67&amp;is_proxy_id=0&amp;htmlEnabled=false&amp;width=&amp;height=&amp;pub.uid=&amp;context=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;categories=&amp;sessionId=&amp;serverRev=907080326&amp;playerRev=&amp;a.rid=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;a.rtime=1562619369487&amp;a.beid=&amp;a.cluster=0&amp;rtype=b&amp;ext_id=&amp;a.ssc=1&amp;a.asn=ip-10-99-102-245&amp;a.profile_id=1&amp;p.vw.viewable=&amp;p.vw.viewableOpportunity=-1&amp;p.vw.viewableHistorical=0.00&amp;p.vw.psize=&amp;a.sdk=o2broadcast&amp;a.sdkType=&amp;pi.sdk=&amp;pi.sdkType=&amp;a.appReq=1&amp;a.platformDevice=ONLINE_VIDEO&amp;a.daPlatformDevice=ONLINE_VIDEO&amp;a.platformOs=Mac+OS+X&amp;p.vw.active=-1&amp;a.rtbexch=&amp;pi.sideview=&amp;pi.flashonpage=&amp;pi.mvoa=&amp;pi.avoa=&amp;pi.sound=&amp;pi.autoInitiation=&amp;esVr=0.0000&amp;esMvmr=0.0000&amp;sadVr=0.0000&amp;sadMvmr=0.0000&amp;p.vw.geometric=&amp;p.vw.framerate=&amp;gdpr=1&amp;euconsent=&amp;fnms=&amp;seqAuc=&amp;cdr=&amp;user_agent_source=1&amp;pubContentTopics=&amp;ipSrc=0&amp;a.pub_id=&amp;device_id_status=&amp;consent_given=0&amp;a.ts=0&amp;a.adSeq=&amp;isHttps=1&amp;pubSettingId=&amp;advertiser_id=33855&amp;pageDomain=&amp;bidType=2&amp;eov=97091824&amp;doubleAuction=\",\n" +
        "          \"type\": \"iab_detection_failed\"\n" +
        "        }\n" +
        "      ]\n" +
        "    },\n" +
        "    {\n" +
        "      \"onev_ad_attempt\": [\n" +
        "        {\n" +
        "          \"Attempt\": \"https://log.adserver.example/log?event=adAttempt&amp;sellerDealId=&amp;buyerDealId=&amp;creativeId=413757&amp;a.att1=0&amp;adSourceId=1026732&amp;bidId=1086779&amp;afppId=&amp;adSourceMediaId=4409780362160810&amp;adSpotId=&amp;pet=preroll&amp;pod=-2&amp;position=-2&amp;marketplaceId=&amp;app_storeurl_available=0&amp;app_bundle=&amp;a.serverquota=43&amp;a.actcnt=35&amp;a.descnt=4409&amp;nurl=&amp;location_available=0&amp;user_id_type=0&amp;ext_crid=&amp;adomain=&amp;adomainId=24&amp;a.abMeth=12&amp;platformDealId=&amp;optout=0&amp;adPlanId=-2&amp;adaptag=&amp;key=volcanotest-548&amp;buyerId=23900&amp;campaignId=116657&amp;pageUrl=publisher&amp;adapDetD=&amp;sellRepD=publisher&amp;urlDetMeth=&amp;targDSellRep=1&amp;mediaId=404138&amp;zid=&amp;url=&amp;id=&amp;duration=&amp;a.geostrings=&amp;uid=&amp;apid=&amp;pid=&amp;is_new_user=1&amp;proxyid=d670b93e-bd64-5696-9786-328e47487f67&amp;is_proxy_id=0&amp;htmlEnabled=false&amp;width=&amp;height=&amp;pub.uid=&amp;context=pblob%3Dlmsid%3A%3Bexpn%3A%3Bsys%3Avrm%3Bvid%3A5b0d84447985d80f23591997%3Bpbckt%3A%7Cpbbid%3AQFZCTVvRLamjXCsDlpIlWTdqERCgfazj%7C%7CVID%7C&amp;categories=&amp;sessionId=&amp;serverRev=907080326&amp;playerRev=&amp;a.rid=6ef334eb-9c63-4b94-8b76-4857a806b826&amp;a.rtime=1562619369487&amp;a.beid=&amp;a.cluster=0&amp;rtype=b&amp;ext_id=&amp;a.ssc=1&amp;a.asn=ip-10-99-102-245&amp;a.profile_id=1&amp;p.vw.viewable=&amp;p.vw.viewableOpportunity=-1&amp;p.vw.viewableHistorical=0.00&amp;p.vw.psize=&amp;a.sdk=o2broadcast&amp;a.sdkType=&amp;pi.sdk=&amp;pi.sdkType=&amp;a.appReq=1&amp;a.platformDevice=ONLINE_VIDEO&amp;a.daPlatformDevice=ONLINE_VIDEO&amp;a.platformOs=Mac+OS+X&amp;p.vw.active=-1&amp;a.rtbexch=&amp;pi.sideview=&amp;pi.flashonpage=&amp;pi.mvoa=&amp;pi.avoa=&amp;pi.sound=&amp;pi.autoInitiation=&amp;esVr=0.0000&amp;esMvmr=0.0000&amp;sadVr=0.0000&amp;sadMvmr=0.0000&amp;p.vw.geometric=&amp;p.vw.framerate=&amp;gdpr=1&amp;euconsent=&amp;fnms=&amp;seqAuc=&amp;cdr=&amp;user_agent_source=1&amp;pubContentTopics=&amp;ipSrc=0&amp;a.pub_id=&amp;device_id_status=&amp;consent_given=0&amp;a.ts=0&amp;a.adSeq=&amp;isHttps=1&amp;pubSettingId=&amp;advertiser_id=33855&amp;pageDomain=&amp;bidType=2&amp;eov=97091824&amp;doubleAuction=&amp;nextSeatbid=&amp;buyerSeatId=&amp;isMatchedUser=&amp;ads.c=&amp;ads.d=&amp;adPosition=&amp;fo.ab=&amp;fo.cpm=&amp;pricingInfo=&amp;mediaFee=&amp;eCPM=%2FEQb0MpSTLM_&amp;bidType=2&amp;a.wo.f=&amp;a.wo.f=0&amp;a.tp.m=0&amp;b.slotType=&amp;b.slotSeq=1&amp;b.videoId=5b0d84447985d80f23591997&amp;b.eventType=1&amp;b.breakType=1&amp;b.breakSeq=1&amp;b.schemaId=5afb1f247cce6e4128a4e316&amp;b.show=&amp;b.segment=\"\n" +
        "        }\n" +
        "      ]\n" +
        "    },\n" +
        "    {\n" +
        "      \"revenue\": [\n" +
        "        {\n" +
        "          \"currency\": \"USD\"\n" +
        "        }\n" +
        "      ]\n" +
        "    },\n" +
        "    {\n" +
        "      \"ad_duration\": []\n" +
        "    },\n" +
        "    {\n" +
        "      \"one_video_adomain\": []\n" +
        "    }\n" +
        "  ],\n" +
        "  \"duration\": 30.34812500000001,\n" +
        "  \"omsdk_id\": \"42f13d9568d2495b989883c81e0d8acc\",\n" +
        "  \"creativeID\": \"23900-413757\",\n" +
        "  \"creative\": \"b190fbc4f1bb4fcf8f27c814ed5299b6\",\n" +
        "  \"bitrate\": 388,\n" +
        "  \"fallback\": false,\n" +
        "  \"_duration\": 0,\n" +
        "  \"adParameters\": \"cd=%7B%22adTagUrl%22%3A%22%22%2C%22countdownText%22%3A%22Ad+will+end+in+__SECONDS__+seconds%22%2C%22companionId%22%3A%22%22%2C%22muteButtonEnabled%22%3Atrue%2C%22startMuted%22%3Afalse%2C%22showPlayButtonOnPause%22%3Afalse%2C%22skipAdEnabled%22%3Afalse%7D\"\n" +
        "}\n";


    /**
     * True once any state string has been set, whether it marks the ad as watched or as
     * deactivated.
     */
    @Override
    public boolean hasGroupKey() {
        return groupKey != null;
    }

    /**
     * Accepts any string. Null makes hasGroupKey false again, and only the exact text
     * "AD_DEACTIVATED" is recognised by isDeactivated.
     */
    @Override
    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    @Override
    public boolean isDeactivated() {
        // Comparing from the constant side means a null groupKey yields false instead of throwing.
        return "AD_DEACTIVATED".equals(groupKey);
    }

    @Override
    public void deactivate() {
        // Overwrites any earlier state, so an item marked watched becomes deactivated and stays so
        // until setGroupKey changes it.
        groupKey = "AD_DEACTIVATED";
    }

    /**
     * Immutable record for one verification vendor. parseMessageData2 builds it from the helper's
     * per-index lookups, and visitVastInfos passes its three strings to VastVisitor.accept. It is
     * Parcelable so the whole list can travel inside the parent item's parcel through writeList
     * and readList.
     */
    static class VastInfo implements Parcelable {
        final String verificationScriptURL;
        final String vendorKey;
        final String verificationParameters;

        public VastInfo(
            String verificationScriptURL, String vendorKey, String verificationParameters) {
            this.verificationScriptURL = verificationScriptURL;
            this.vendorKey = vendorKey;
            this.verificationParameters = verificationParameters;
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them. Swapping any two
         * would silently mix up the URL, the vendor and the parameters without any error.
         */
        protected VastInfo(Parcel in) {
            verificationScriptURL = in.readString();
            vendorKey = in.readString();
            verificationParameters = in.readString();
        }

        /**
         * Lets Parcel.readList rebuild VastInfo entries. The parent's Parcel constructor passes
         * VastInfo's class loader so that this class can be resolved during reading.
         */
        public static final Creator<VastInfo> CREATOR = new Creator<VastInfo>() {
            @Override
            public VastInfo createFromParcel(Parcel in) {
                return new VastInfo(in);
            }

            @Override
            public VastInfo[] newArray(int size) {
                return new VastInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order here is URL, vendor key, parameters, matching the Parcel constructor above
            // field for field.
            dest.writeString(verificationScriptURL);
            dest.writeString(vendorKey);
            dest.writeString(verificationParameters);
        }

        /**
         * Used when the parent's toString prints vastInfos, so each vendor appears with all three
         * strings.
         */
        @Override
        public String toString() {
            return ("VastInfo{" +
                "verificationScriptURL='" + verificationScriptURL + '\'' +
                ", vendorKey='" + vendorKey + '\'' +
                ", verificationParameters='" + verificationParameters + '\'' +
                '}');
        }
    }

    /**
     * Parsed vendor list, null until parsing stores one. It is set to an empty list when the
     * payload has no verifications and is a non-null list after the Parcel constructor. Readers
     * take a local copy of the reference before iterating.
     */
    private List<VastInfo> vastInfos;

    /**
     * Log tag for every message this class writes, from both the background and the foreground
     * paths.
     */
    static final String TAG = "LiveInStreamBreakItem";
    /**
     * Background parsing is skipped once more than this many parser tasks are running, that is, at
     * four or more.
     */
    private static final int BACKGROUND_THREAD_LIMIT = 3;
    /**
     * Background parsing stops for every instance once visitVastInfos has found more than this
     * many background parses unfinished, that is, at six.
     */
    private static final int BACKGROUND_NOT_FINISHED_LIMIT = 5;

    /**
     * Shared by all instances. It is incremented when a parser task begins running and decremented
     * in that task's finally block, so it counts tasks currently inside the runnable rather than
     * threads created.
     */
    private static final AtomicInteger BackgroundThreadsStarted = new AtomicInteger();
    /**
     * Shared by all instances and only ever incremented in this class, so crossing the limit turns
     * background parsing off for the rest of the process.
     */
    private static final AtomicInteger BackgroundThreadNotFinishedInTime = new AtomicInteger();

    /**
     * Set to true in parseMessageData's finally block whether parsing succeeds or fails, so a
     * failed payload is not parsed again on this item. A copy rebuilt from a Parcel starts false.
     */
    private AtomicBoolean parsed = new AtomicBoolean();
    /**
     * Set only when a thread is really started; the early returns in
     * startParsingMessageDataInBackground leave it false. It guards against a second start and
     * tells visitVastInfos whether a foreground parse means a background one was late.
     */
    private boolean startedBackgroundParser;
    /**
     * First parse error message, kept by updateParseError. It is also parceled, so a copy rebuilt
     * from a Parcel reports the error again without parsing.
     */
    private String parseError = null;
    /**
     * The exception behind parseError, used as the cause in createParsingException. It is not
     * parceled, so a rebuilt copy reports a null cause.
     */
    private Throwable parseErrorThrowable;

    public LiveInStreamBreakItem(final Map<String, String> customInfo,
                                 final InteractionConfig interactionConfig,
                                 final long durationMs, final String type,
                                 final Source source, final long id,
                                 final String jsonCdataPayload) {
        // A null argument becomes an empty mutable map, so getCustomInfo, toString and
        // writeToParcel never deal with null.
        if (customInfo == null) {
            this.customInfo = new HashMap<>();
        } else {
            this.customInfo = customInfo;
        }

        this.interactionConfig = interactionConfig;
        this.durationMs = durationMs;
        this.type = type;
        this.source = source;
        this.id = id;
        this.jsonCdataPayload = jsonCdataPayload;
        // Placeholder that log lines and error messages show until parseMessageData2 reads the
        // real creative id.
        creativeId = "N/A";
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: map size, each key and value,
     * config, duration, type, source, id, payload, vendor list, parse error, group key.
     */
    protected LiveInStreamBreakItem(Parcel in) {
        int customInfoSize = in.readInt();
        // The size read first gives the number of key/value string pairs that follow; for example,
        // 2 means four strings are read.
        customInfo = new HashMap<>(customInfoSize);
        for (int i = 0; i < customInfoSize; i++) {
            customInfo.put(in.readString(), in.readString());
        }
        interactionConfig = in.readParcelable(InteractionConfig.class.getClassLoader());
        durationMs = in.readLong();
        type = in.readString();
        source = in.readParcelable(Source.class.getClassLoader());
        id = in.readLong();
        jsonCdataPayload = in.readString();
        // Starts from an empty list that readList appends into, so vastInfos is never null on a
        // rebuilt copy even though the parsed flag is false.
        vastInfos = new ArrayList<>();
        in.readList(vastInfos, VastInfo.class.getClassLoader());
        parseError = in.readString();
        // Restoring the group key keeps a watched or deactivated mark across the parcel round
        // trip.
        groupKey = in.readString();
    }

    public String getJsonCdataPayload() {
        return jsonCdataPayload;
    }

    @Override
    public String getId() {
        // Decimal string of the long id; for example, 42 becomes "42". Used in log lines, error
        // messages and the parsing exception text.
        return String.valueOf(id);
    }

    /**
     * "N/A" before parsing on an item built by the public constructor; otherwise whatever creative
     * id the payload carried.
     */
    public String getCreativeId() {
        return creativeId;
    }

    public long getLongId() {
        return id;
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public float getDuration() {
        return getDurationAsFloat();
    }

    private float getDurationAsFloat() {
        // Divides as a double before narrowing, so 30500 ms gives 30.5 seconds rather than the 30
        // that long division would give.
        return (float) (durationMs / 1000.0);
    }

    public long getDurationMS() {
        return durationMs;
    }

    @Override
    public InteractionConfig getConfig() {
        return interactionConfig;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    /**
     * Starts parsing the JSON in a separate thread.
     */
    public void startParsingMessageDataInBackground() {

        // Once six late background parses have been counted across all items, this returns at
        // once. The item is then parsed on the caller's thread the first time visitVastInfos runs.
        if (BackgroundThreadNotFinishedInTime.get() > BACKGROUND_NOT_FINISHED_LIMIT) {
            return;
        }

        // Caps concurrent parser tasks for all items. At four or more running, this item gets no
        // thread and visitVastInfos will parse it when first called.
        if (BackgroundThreadsStarted.get() > BACKGROUND_THREAD_LIMIT) {

            // let this item be parsed in foreground
            return;
        }

        // A second call throws only when it gets past both limit checks above. When either limit
        // returns early, repeated calls are silently ignored.
        if (startedBackgroundParser) {
            throw new IllegalStateException("asked to startParsingMessageDataInBackground twice");
        }

        final LiveInStreamBreakItem item = this;
        // The task bumps the counter itself, so the count rises only once the new thread actually
        // runs. The finally block keeps it balanced even when parsing throws.
        final Runnable task = () -> {

            BackgroundThreadsStarted.getAndIncrement();

            try {

                // Lowers this thread's scheduling priority so parsing competes less with other
                // work on the device.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                Log.d(TAG, "started background parsing for:" + item.getId());

                // Runs the same once-only parse that visitVastInfos would otherwise run on its
                // caller's thread.
                item.parseMessageData();
            } finally {
                BackgroundThreadsStarted.getAndDecrement();
                Log.d(TAG, "ended background parsing for:" + item.getId());
            }
        };


        Thread thread = new Thread(task);
        startedBackgroundParser = true;
        // Each call that reaches here creates a fresh unpooled thread that ends when the parse
        // returns.
        thread.start();
    }


    /*
     *   Parses the JSON payload once; later calls return immediately.
     */
    private void parseMessageData() {

        // Only a finished parse sets the flag, so two threads that both arrive before either
        // finishes will both parse. The synchronized setters below decide which result remains.
        boolean parsed = this.parsed.get();
        if (parsed) {
            return;
        }

        try {

            // Any Exception thrown while parsing is caught below and stored as an error instead of
            // reaching the caller, whether the caller is the background task or visitVastInfos.
            parseMessageData2();

        } catch (Exception my_exception) {

            Log.w(TAG, "failed to parse message data for event.id=" + getId() + ", "
                    + "creativeId=" + creativeId + " ", my_exception);
            // The message carries the exception text plus the id and creative id. For example, it
            // ends in "event.id=42, creativeId=N/A" when the failure happens before the creative
            // id is read.
            updateParseError(my_exception.toString() + " event.id=" + getId()
                    + ", creativeId=" + creativeId);
            updateParseErrorThrowable(my_exception);

        } finally {
            // This runs in finally, so even an Error that escapes the catch marks the item parsed
            // and later calls return at once.
            this.parsed.set(true);
        }
    }

    /**
     * Synchronized first-wins rule: if background and foreground parses both fail, the message
     * recorded first is kept and the second is dropped.
     */
    private synchronized void updateParseError(String newParseError) {
        if (parseError == null) {
            parseError = newParseError;
        }
    }

    /**
     * The same first-wins rule applies to the exception later used as the cause in
     * createParsingException.
     */
    private synchronized void updateParseErrorThrowable(Throwable newThrowable) {
        if (parseErrorThrowable == null) {
            parseErrorThrowable = newThrowable;
        }
    }


    /**
     * Fills creativeId and vastInfos from the payload. Any exception thrown here is handled by
     * parseMessageData, which records it as the parse error.
     */
    private void parseMessageData2() {
        // These timestamps bracket Gson construction (time to time2) and construction plus
        // fromJson (time to the first log line) for the two debug log lines.
        long time = System.currentTimeMillis();

        final Gson gson = new Gson();

        long time2 = System.currentTimeMillis();

        // Maps the whole JSON text onto VastResponseWithAdVerifications in one call.
        final VastResponseWithAdVerifications vastDataModelGSON =
                gson.fromJson(jsonCdataPayload, VastResponseWithAdVerifications.class);
        // Copied out at once so that error messages from later steps already name the creative id.
        // Gson returns null for a null or empty payload, so this line then throws
        // NullPointerException, which becomes a stored parse error.
        creativeId = vastDataModelGSON.creativeId;

        Log.d(TAG, "GSON total time parsing =" + (System.currentTimeMillis() - time));
        Log.d(TAG, "GSON creation time =" + (time2 - time));

        // The helper gives indexed access to the verification entries. The loop below uses
        // getAdVerificationsSize as the bound for the indexes it passes to the other getters.
        final VastResponseWithAdVerificationsHelper helper =
                new VastResponseWithAdVerificationsHelper(vastDataModelGSON);

        final int vendorsCount = helper.getAdVerificationsSize();

        // A count of zero or less stores an empty list directly rather than through
        // updateVastInfos, and still counts as a successful parse with no vendors.
        if (vendorsCount <= 0) {
            vastInfos = new ArrayList<>();
            Log.d(TAG, "No Verifications found, Ignoring creative id = "
                    + vastDataModelGSON.creativeId + " in EventMessage.id" + getId());
            return;
        }

        // Presized to the vendor count. Entries keep the helper's index order, which is the order
        // visitors later receive them in.
        final List<VastInfo> vendors = new ArrayList<>(vendorsCount);

        for (int vendorIndex = 0; vendorIndex < vendorsCount; vendorIndex++) {
            final VastInfo info = new VastInfo(
                    helper.getJavaScriptResource(vendorIndex),
                    helper.getVendor(vendorIndex),
                    helper.getVerificationParameters(vendorIndex));
            vendors.add(info);
        }

        // Publishes the finished list in one reference assignment, so readers never see a partly
        // filled list from this path.
        updateVastInfos(vendors);
    }

    private synchronized void updateVastInfos(List<VastInfo> newVastInfos) {
        // background and foreground parsing may both get here; the first non-empty result is kept
        if (vastInfos == null || vastInfos.isEmpty()) {
            vastInfos = newVastInfos;
        }

        // Logs the size of whichever list is kept, which may be an earlier one rather than the
        // list just passed in.
        Log.d(TAG, "vastInfos.size()=" + vastInfos.size());
    }

    @Override
    public String toString() {
        // Includes the full payload and parse error, so log lines built from this can be very
        // long.
        return "LiveInStreamBreakItem{" +
                "customInfo=" + customInfo +
                ", interactionConfig=" + interactionConfig +
                ", durationMs=" + durationMs +
                ", type='" + type + '\'' +
                ", source=" + source +
                ", id=" + id +
                ", vastInfos=" + vastInfos +
                ", jsonCdataPayload=" + jsonCdataPayload +
                ", parseError=" + parseError +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size goes first so the reader knows how many key/value string pairs follow.
        dest.writeInt(customInfo.size());
        for (Map.Entry<String, String> entry : customInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeParcelable(interactionConfig, flags);
        dest.writeLong(durationMs);
        dest.writeString(type);
        dest.writeParcelable(source, flags);
        dest.writeLong(id);
        dest.writeString(jsonCdataPayload);
        // writeList writes each VastInfo through its own writeToParcel, and the reader rebuilds
        // them with VastInfo.CREATOR.
        dest.writeList(vastInfos);
        // The error text is carried, but its Throwable, the creative id and the parsed flag are
        // not.
        dest.writeString(parseError);
        // The watched or deactivated mark goes along, so the copy does not play the ad again.
        dest.writeString(groupKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Callback used by visitVastInfos. In a single call the visitor receives either one
     * parseError, or one accept per stored vendor, or nothing, never a mix.
     */
    public interface VastVisitor {
        /**
         * Called once per VastInfo in list order with the three stored strings.
         */
        void accept(String script, String vendorKey, String verificationParameters);

        /**
         * Receives the stored message, the long id and a fresh RuntimeException whose cause is the
         * original parse failure when this item still holds one.
         */
        void parseError(String errorMessage, long eventId,
                        RuntimeException thingThatHappened);
    }

    /**
     * visit all vastInfo objects
     */
    public void visitVastInfos(/* non-null */ VastVisitor visitor) {

        // A stored error, possibly restored from a parcel, is reported before any parsing is
        // tried, so a failed item is never parsed again here.
        String parseErrorCopy = parseError;
        if (parseErrorCopy != null) {
            visitor.parseError(parseErrorCopy, getLongId(), createParsingException());
            return;
        }

        // Not parsed yet means either no parse started or a background one is still running. In
        // both cases the caller's thread parses now instead of waiting.
        if (!parsed.get()) {
            if (startedBackgroundParser) {

                // Each visit that finds a started background parse unfinished counts as one late
                // parse. The sixth such count, across all items, switches background parsing off.
                BackgroundThreadNotFinishedInTime.getAndIncrement();
                if (BackgroundThreadNotFinishedInTime.get() > BACKGROUND_NOT_FINISHED_LIMIT) {
                    Log.w(TAG, "No more Background thread parsing since "
                            + "BackgroundThreadNotFinishedInTime count >" + BACKGROUND_NOT_FINISHED_LIMIT);
                }
            }

            Log.d(TAG, "started foreground parsing for:" + getId());

            // Runs synchronously. If the background thread has finished by then, this call returns
            // at once because parsed is already true.
            parseMessageData();
        }

        parseErrorCopy = parseError;  // trying to be done in a thread safe way
        // The foreground parse may have just failed, so the error is checked again after parsing
        // and reported in place of any vendors.
        if (parseErrorCopy != null) {
            //  parsing encountered exceptions
            visitor.parseError(parseErrorCopy, getLongId(),
                                createParsingException());
            return;
        }

        List<VastInfo> vastInfosCopy = vastInfos; // trying to be done in a thread safe way
        // Null only when no list has been stored; the visitor then receives no call at all.
        if (vastInfosCopy == null) {
            return;
        }

        // An empty list also produces no call, for example when the payload has no verifications.
        for (final VastInfo info : vastInfosCopy) {
            visitor.accept(
                    info.verificationScriptURL,
                    info.vendorKey,
                    info.verificationParameters);
        }
    }

    /**
     * Builds a new exception on each call, with the id, the creative id and the full payload in
     * its message. It is chained to the stored Throwable, which is null on a copy rebuilt from a
     * Parcel.
     */
    private RuntimeException createParsingException() {
        return new RuntimeException("GSON parsing error."
                + " event.id=" + getId() + " creativeId ="
                + getCreativeId() + " JSON source=" + jsonCdataPayload, parseErrorThrowable);
    }
}
