/*
 * Forwards Snoopy events to the shared Yi13n tracker held by YSNYI13NUtil. The full constructor
 * builds a Properties set from the app settings and initializes that tracker. store copies each
 * event and adds container, sequence and SDK fields to its params. It then turns the params into
 * PageParams and picks a Yi13n call by event type: logEvent, logScreenView, logLifecycleEvent or
 * logClick. Timed events use mTimedEventsByNameMap: TIMED_START saves a started copy under the
 * event name, and TIMED_END looks it up, logs the elapsed time and removes it. Global parameters
 * become Yi13n batch params.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.yahoo.analytics.tracking.ClickInfo;
import com.yahoo.analytics.tracking.LinkViews;
import com.yahoo.analytics.tracking.PageParams;
import com.yahoo.analytics.tracking.Yi13n;
import com.yahoo.mobile.client.android.snoopy.YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEnvironment;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventType;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNLogLevel;
import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This is the forwarding store for Yahoo specific services.
 */
@Deprecated
public class YSNYI13NForwardingStore implements YSNEventStore {

    // Constants
    private static final String TAG = YSNYI13NForwardingStore.class.getSimpleName();
    /**
     * Key under which TIMED_END adds the elapsed milliseconds between the matching start and end
     * events.
     */
    private static final String YSN_TIMED_EVENT_PARAM_NAME = "evtimed";
    private static final String SEQUENTIAL_ID = "snpy_event_seq_id";
    private static final String CONTAINER_TYPE = "container_type";
    private static final String CONTAINER_STATE = "container_state";
    private static final String SDK_NAME = "sdk_name";

    // Member variables
    private Map<String, YSNEvent> mTimedEventsByNameMap;
    /**
     * Starts at None, so every log-level check in this class is false until the full constructor
     * assigns the real level.
     */
    private YSNLogLevel mLogLevel = YSNLogLevel.YSNLogLevelNone;
    private YSNEnvironment mEnvironmentType;


    /**
     * Default constructor
     */
    public YSNYI13NForwardingStore() {

    }

    /**
     * Constructor for the YSNYI13NForwardingStore
     *
     * @param application Application
     * @param context Context
     * @param appSpid long containing the appSpid
     * @param environmentType YSNEnvironment to determine whether production or development environment
     * @param locationLogging check if location logging is enabled
     * @param logLevel YSNLogLevel to determine what messages needs to be logged
     * @param uploadBatchEveryHour If true, the flush frequency is set to one hour.
     */
    public YSNYI13NForwardingStore(final Application application, final Context context, long appSpid,
            final YSNEnvironment environmentType, boolean locationLogging, final YSNLogLevel logLevel, boolean uploadBatchEveryHour) {
        // mEnvironmentType must be set before initProperties runs, because initProperties reads it
        // to choose devmode.
        mEnvironmentType = environmentType;
        mLogLevel = logLevel;
        mTimedEventsByNameMap = new HashMap<String, YSNEvent>();

        // getApplicationName calls context.getApplicationInfo() directly, so context must be
        // non-null here.
        Properties props = initProperties(appSpid, getApplicationName(context), locationLogging, logLevel, uploadBatchEveryHour);

        // An exception during initialization is rewrapped as an IllegalStateException carrying
        // only its message and handed to logException. Construction then goes on with no rethrow.
        try {
            YSNYI13NUtil.initYI13NInstance(application, props);
        } catch (Exception e) {
            IllegalStateException exception = new IllegalStateException(e.getMessage());
            SnoopyUtils.logException(exception, environmentType);
        }

        if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            Log.debug(TAG, "Forwarding store initialized");
        }
    }

    private Properties initProperties(long appSpid, String applicationName, boolean locationLogging,
            YSNLogLevel logLevel, boolean uploadBatchEveryHour) {

        // Initialize some basic parameters we want from the Clients
        Properties props = new Properties();
        // The space id is stored as a decimal string, for example 12345 becomes "12345".
        props.setProperty("appspid", Long.toString(appSpid));

        // Set environment type
        if (mEnvironmentType == YSNEnvironment.DEVELOPMENT) {
            props.setProperty("devmode", Yi13n.DevMode.STAGING.toString());
        } else {
            // Any environment other than DEVELOPMENT, including null, selects PROD.
            props.setProperty("devmode", Yi13n.DevMode.PROD.toString());
        }

        // When uploadBatchEveryHour is false, no flushfreq property is written at all. When true,
        // the value is 3600, which is 60 × 60.
        if (uploadBatchEveryHour) {
            props.setProperty("flushfreq", String.valueOf(3600));   // Flush every one hour
        }

        props.setProperty("enable_location_logging", String.valueOf(locationLogging));

        // Set application name
        props.setProperty("appname", applicationName);

        // Turn off console logging in the payload if logLevel is not verbose
        if (logLevel.getVal() < YSNLogLevel.YSNLogLevelVerbose.getVal()) {
            // Console logging is on only at Verbose or above; Basic, for example, gives "false".
            props.setProperty("enable_console_logging", "false");
        } else {
            props.setProperty("enable_console_logging", "true");
        }

        return props;
    }

    /*
        YSNEventStore Methods
     */

    @Override
    public void store(YSNEvent event) {

        // Make sure the params map exists
        if (event.mParams == null) {
            // This writes to the caller's event before the copy below is made.
            event.mParams = new HashMap<String, Object>();
        }

        // The copy keeps the runtime type, so the instanceof checks in the TIMED branches still
        // hold. A copied YSNTimedEvent starts with mCreatedAt at 0.
        if (event instanceof YSNTimedEvent) {
            event = new YSNTimedEvent(event);
        } else {
            event = new YSNEvent(event);
        }

        // The name is captured here and used as the key in mTimedEventsByNameMap for both the
        // start and the end of a timed event.
        String eventName = event.mEventName;
        putExtraParams(event);
        // PageParams are built after putExtraParams, so container_type, container_state and
        // snpy_event_seq_id are included.
        PageParams params = getStandardEventParameters(event);
        LinkViews viewIds = null;
        if (event.mLinkViews != null) {
            viewIds = new LinkViews(event.mLinkViews);
        }

        switch (event.mEventType) {
            case STANDARD:
            case NOTIFICATION:
                // A positive space id selects the overloads that take it. For zero or a negative
                // id, the name-only call is used and any link views are not sent.
                if (event.mSpaceid > 0) {
                    if (viewIds != null) {
                        YSNYI13NUtil.getYI13NInstance().logEvent(event.mSpaceid, event.mEventName, params, viewIds);
                    } else {
                        YSNYI13NUtil.getYI13NInstance().logEvent(event.mSpaceid, event.mEventName, params);
                    }
                } else {
                    YSNYI13NUtil.getYI13NInstance().logEvent(event.mEventName, params);
                }

                break;

            case LIFECYCLE:
                // valueOf throws IllegalArgumentException when the event name is not a
                // LIFECYCLE_EVENT constant. A constant outside the four mapped ones yields null.
                YSNYI13NUtil.getYI13NInstance().logLifecycleEvent(getLifecycleEventType(event), params);
                break;

            case SCREENVIEW:
                if (event.mSpaceid > 0) {
                    if (viewIds != null) {
                        YSNYI13NUtil.getYI13NInstance().logScreenView(event.mEventName, event.mSpaceid, params, viewIds);

                    } else {
                        YSNYI13NUtil.getYI13NInstance().logScreenView(event.mEventName, event.mSpaceid, params);
                    }
                } else {
                    YSNYI13NUtil.getYI13NInstance().logScreenView(event.mEventName, params);
                }
                break;

            case TIMED_START:
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) event;
                    // Stamping the start time on the copy and storing it means a second
                    // TIMED_START with the same name replaces the first and restarts the clock.
                    timedEvent.start();
                    mTimedEventsByNameMap.put(eventName, timedEvent);

                    YSNYI13NUtil.getYI13NInstance().logEvent(eventName, getStandardEventParameters(timedEvent));
                }
                break;

            case TIMED_END:
                if (event instanceof YSNTimedEvent) {
                    // The instanceof check applies to the end event. A TIMED_END with no saved
                    // start under the same name logs nothing.
                    YSNTimedEvent timedEvent = (YSNTimedEvent) mTimedEventsByNameMap.get(eventName);
                    if (timedEvent != null) {
                        long durationMillis = timedEvent.getTimeSinceEventCreation();
                        // The duration is added before PageParams are rebuilt, so evtimed reaches
                        // Yi13n. For example, a start at 1000 ms and an end at 3500 ms gives 2500.
                        event.mParams.put(YSN_TIMED_EVENT_PARAM_NAME, durationMillis);

                        YSNYI13NUtil.getYI13NInstance().logEvent(eventName, getStandardEventParameters(event));
                        mTimedEventsByNameMap.remove(eventName);
                    }
                }
                break;

            case CLICK:
                // Click events are logged with mSpaceid whatever its sign, unlike the STANDARD and
                // SCREENVIEW branches.
                ClickInfo clickInfo = SnoopyUtils.getClickInfoFromMap(event.mClickInfoMap);
                YSNYI13NUtil.getYI13NInstance().logClick(event.mSpaceid, params, clickInfo);
                break;

            default:
                break;
        }

        // Log the event to the console if the log level is at least basic
        if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            // The logged event is the copy, so it shows the extra params and any evtimed value.
            YSNLogger.logEvent(event);
        }

    }

    /**
     * Converts mParams to PageParams, or starts an empty set if conversion returns null. It adds
     * scrnname for screen views, plus usergenf and etrg for every event type.
     */
    private PageParams getStandardEventParameters(YSNEvent event) {
        PageParams params = SnoopyUtils.getPageParamsFromMap(event.mParams);
        if (params == null) {
            params = new PageParams();
        }
        if (event.mEventType == YSNEventType.SCREENVIEW) {
            params.put("scrnname", event.mEventName);
        }
        params.put("usergenf", event.mFromUserInteraction);
        params.put("etrg", event.mEventTrigger);
        return params;
    }

    /**
     * This method adds the following to extra params of the event: container type, container state, sequential id
     * and, if set, sdk name
     */
    private void putExtraParams(YSNEvent event) {
        // A null event or a null params map is skipped silently. store itself always gives the
        // original event a map before copying it.
        if (event != null && event.mParams != null) {
            event.mParams.put(CONTAINER_TYPE, event.mContainerType);
            event.mParams.put(CONTAINER_STATE, event.mContainerState);
            // The sequence id goes in as a boxed long value, not as a string.
            event.mParams.put(SEQUENTIAL_ID, event.mSeqId);

            if (event.mSdkName != null) {
                event.mParams.put(SDK_NAME, event.mSdkName);
            }
        }
    }

    @Override
    public void setGlobalParameter(String paramName, String paramValue) {
        // Sent to the same Yi13n instance that store uses, as a batch param.
        YSNYI13NUtil.getYI13NInstance().setBatchParam(paramName, paramValue);
        if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - " + paramName + ":" + paramValue);
        }
    }

    @Override
    public void setGlobalParameter(String paramName, Integer paramValue) {
        YSNYI13NUtil.getYI13NInstance().setBatchParam(paramName, paramValue);
        if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - " + paramName + ":" + paramValue);
        }
    }

    /**
     * Helper method to get the app name
     */
    private String getApplicationName(final Context context) {
        // The label string resource is tried first. loadLabel is the fallback when labelRes is 0
        // or the resource is missing. The result is null only when there is no ApplicationInfo.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String appName = null;

        if (applicationInfo != null) {
            if (applicationInfo.labelRes != 0) {
                try {
                    appName = context.getString(applicationInfo.labelRes);
                } catch (Resources.NotFoundException re) {
                    Log.d(TAG, "Resource id not found!");
                }
            }
            if (appName == null) {
                appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
            }
        }
        return appName;
    }

    private Yi13n.LifecycleEvent getLifecycleEventType(YSNEvent event) {
        LIFECYCLE_EVENT lifecycleEvent = LIFECYCLE_EVENT.valueOf(event.mEventName);
        if (lifecycleEvent == LIFECYCLE_EVENT.app_act) {
            return Yi13n.LifecycleEvent.APP_ACTIVE;
        } else if (lifecycleEvent == LIFECYCLE_EVENT.app_inact) {
            return Yi13n.LifecycleEvent.APP_INACTIVE;
        } else if (lifecycleEvent == LIFECYCLE_EVENT.app_start) {
            return Yi13n.LifecycleEvent.APP_START;
        } else if (lifecycleEvent == LIFECYCLE_EVENT.app_stop) {
            return Yi13n.LifecycleEvent.APP_STOP;
        }
        return null;
    }

    @Override
    public int getValidReasonCodeForStore() {
        // Fixed code for this store, distinct from the 1 returned by YSNFlurryForwardingStore.
        return 2;
    }
}
