package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryModule;
import com.yahoo.analytics.tracking.Yi13n;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEnvironment;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNLogLevel;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the forwarding store for logging to Flurry.
 */
@Deprecated
public class YSNFlurryForwardingStore implements YSNEventStore {

    // Constants
    private static final String GLOBAL_PARAM_EVENT_NAME = "GlobalParam";
    private static final String SCREENVIEW_EVENT_NAME = "ScreenView";
    private static final String YSN_FLURRY_SESSION_ID = "_flsess";
    // Max number of parameters that can be sent to Flurry
    private static final int YSN_MAX_PARAMS_LIMIT = 10;

    private YSNFlurryAgentProxy mFlurryAgentProxy;
    private YSNEnvironment mEnvironment;


    /**
     * Constructor for the YSNFlurryForwardingStore
     *
     * @param context Context
     * @param flurryApiKey String containing the flurry api key
     * @param logLevel YSNLogLevel to determine what messages needs to be logged
     * @param environment YSNEnvironment to determine whether production or development environment
     */
    @Deprecated
    public YSNFlurryForwardingStore(final Context context, final String flurryApiKey, final YSNLogLevel logLevel,
            final YSNEnvironment environment, boolean pulseEnabled) {
        // Each shorter constructor delegates to the next one with one more argument defaulted:
        // appVersion null, no modules, no location reporting, background sessions excluded, and
        // null consent.
        this(context, flurryApiKey, logLevel, environment, pulseEnabled, null);
    }

    /**
     * Constructor for the YSNFlurryForwardingStore
     *
     * @param context Context
     * @param flurryApiKey String containing the flurry api key
     * @param logLevel YSNLogLevel to determine what messages needs to be logged
     * @param environment YSNEnvironment to determine whether production or development environment
     * @param appVersion Version of the client app set explicitly
     */

    public YSNFlurryForwardingStore(final Context context, final String flurryApiKey, final YSNLogLevel logLevel,
            final YSNEnvironment environment, boolean pulseEnabled, String appVersion) {
        this(context, flurryApiKey, logLevel, environment, pulseEnabled, appVersion, null);
    }


    /**
     * Constructor for the YSNFlurryForwardingStore
     *
     * @param context Context
     * @param flurryApiKey String containing the flurry api key
     * @param logLevel YSNLogLevel to determine what messages needs to be logged
     * @param environment YSNEnvironment to determine whether production or development environment
     * @param appVersion Version of the client app set explicitly
     */
    public YSNFlurryForwardingStore(final Context context, final String flurryApiKey, final YSNLogLevel logLevel,
            final YSNEnvironment environment, boolean pulseEnabled, String appVersion, List<FlurryModule> flurryModules) {
        this(context, flurryApiKey, logLevel, environment, pulseEnabled, appVersion, flurryModules, false);
    }

    /**
     * Constructor for the YSNFlurryForwardingStore
     *
     * @param context Context
     * @param flurryApiKey String containing the flurry api key
     * @param logLevel YSNLogLevel to determine what messages needs to be logged
     * @param environment YSNEnvironment to determine whether production or development environment
     * @param appVersion Version of the client app set explicitly
     * @param reportLocation Location enabled
     */
    public YSNFlurryForwardingStore(final Context context, final String flurryApiKey, final YSNLogLevel logLevel,
            final YSNEnvironment environment, boolean pulseEnabled, String appVersion, List<FlurryModule> flurryModules,
            boolean reportLocation) {
        this(context, flurryApiKey, logLevel, environment, pulseEnabled, appVersion, flurryModules, reportLocation, false);
    }

    public YSNFlurryForwardingStore(final Context context, final String flurryApiKey, final YSNLogLevel logLevel,
            final YSNEnvironment environment, boolean pulseEnabled, String appVersion, List<FlurryModule> flurryModules,
            boolean reportLocation, boolean includeBackgroundSessionsInMetrics) {
        this(context, flurryApiKey, logLevel, environment, pulseEnabled, appVersion, flurryModules, reportLocation,
                includeBackgroundSessionsInMetrics, null);
    }

    /**
     * Constructor for the YSNFlurryForwardingStore
     *
     * @param context Context
     * @param flurryApiKey String containing the flurry api key
     * @param logLevel YSNLogLevel to determine what messages needs to be logged
     * @param environment YSNEnvironment to determine whether production or development environment
     * @param appVersion Version of the client app set explicitly
     * @param consent User permission to report data to flurry
     */
    public YSNFlurryForwardingStore(final Context context, final String flurryApiKey, final YSNLogLevel logLevel,
            final YSNEnvironment environment, boolean pulseEnabled, String appVersion, List<FlurryModule> flurryModules,
            boolean reportLocation, boolean includeBackgroundSessionsInMetrics, Consent consent) {
        mEnvironment = environment;
        // The proxy is created before the key check, so store and setGlobalParameter still have a
        // proxy to call when the early return below skips building the Flurry agent.
        mFlurryAgentProxy = new YSNFlurryAgentProxy();

        // A null key is reported through logException, and the constructor returns without
        // building the agent. An empty key is not caught here.
        if (flurryApiKey == null) {
            IllegalArgumentException exception = new IllegalArgumentException("Cannot initialize without API key");
            SnoopyUtils.logException(exception, mEnvironment);
            return;
        }

        // Flurry's own logging is on at Basic level or above. This compares the numeric level
        // values.
        final boolean logFlurry = logLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal();

        // An explicit appVersion wins. A null or empty value falls back to the package manager,
        // which may itself return null.
        mFlurryAgentProxy.setVersionName(TextUtils.isEmpty(appVersion) ? getAppVersion(context) : appVersion);

        FlurryAgent.Builder builder = new FlurryAgent.Builder()
                .withLogEnabled(logFlurry)
                .withPulseEnabled(pulseEnabled)
                .withIncludeBackgroundSessionsInMetrics(includeBackgroundSessionsInMetrics)
                .withConsent(consent)
                .withCaptureUncaughtExceptions(true)
                .withListener(new FlurryAgentListener() {
                    // Each new Flurry session id is copied into the YI13N batch params under
                    // _flsess. This is skipped while YI13N has no instance yet.
                    @Override
                    public void onSessionStarted() {
                        Yi13n yi13N = YSNYI13NUtil.getYI13NInstance();
                        if (yi13N != null) {
                            yi13N.setBatchParam(YSN_FLURRY_SESSION_ID, FlurryAgent.getSessionId());
                        }
                    }
                });

        // A null module list just means no extra modules.
        if (flurryModules != null) {
            for (FlurryModule module : flurryModules) {
                builder.withModule(module);
            }
        }

        mFlurryAgentProxy.setReportLocation(reportLocation);
        // build is the last step, so every builder option and module must be added before this
        // line.
        builder.build(context, flurryApiKey);
    }

    /*
        YSNEventStore Methods
     */

    @Override
    public int getValidReasonCodeForStore() {
        // This is the reason code this store answers to; the YI13N store returns 2.
        return 1;
    }

    @Override
    public void store(YSNEvent event) {
        // Flurry takes string values, so the object map is converted first. A null result becomes
        // an empty map so the put calls below have a target.
        Map<String, String> params = SnoopyUtils.getStringMapFromObjectMap(event.mParams);
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Every branch caps the map at 10 entries. LIFECYCLE and SCREENVIEW cap at 9 first, so the
        // mandatory key added afterwards keeps the total at 10; for example, 12 params become 9
        // plus bcookie.
        switch (event.mEventType) {
            case STANDARD:
            case NOTIFICATION:
                // Get the map by prioritizing params based on client settings
                params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(params, event.mParamPriority,
                        YSN_MAX_PARAMS_LIMIT);
                mFlurryAgentProxy.logEvent(event.mEventName, params);
                break;
            case LIFECYCLE:
                // Leave one slot free for the mandatory 'bcookie' param
                params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(params, event.mParamPriority,
                        YSN_MAX_PARAMS_LIMIT - 1);
                // Add snoopy mandatory params, irrespective of priority list
                params.put("bcookie", YIDCookie.getCachedBcookie());
                mFlurryAgentProxy.logEvent(event.mEventName, params);
                break;
            case SCREENVIEW:
                // Leave one slot free for the mandatory 'screen_name' param
                params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(params, event.mParamPriority,
                        YSN_MAX_PARAMS_LIMIT - 1);
                // Add snoopy mandatory params, irrespective of priority list
                params.put("screen_name", event.mEventName);
                // All screen views go to Flurry under the single name ScreenView; the actual
                // screen travels in screen_name.
                mFlurryAgentProxy.logEvent(SCREENVIEW_EVENT_NAME, params);
                break;
            case TIMED_START:
                // Get the map by prioritizing params based on client settings
                params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(params, event.mParamPriority,
                        YSN_MAX_PARAMS_LIMIT);
                // TIMED_START events that are not YSNTimedEvent instances are not forwarded to
                // Flurry.
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent ysnTimedEvent = (YSNTimedEvent) event;
                    mFlurryAgentProxy.startTimedEvent(event.mEventName, params, ysnTimedEvent.isTimed());
                }
                break;
            case TIMED_END:
                // Get the map by prioritizing params based on client settings
                params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(params, event.mParamPriority,
                        YSN_MAX_PARAMS_LIMIT);
                // TIMED_END needs no YSNTimedEvent instance here; it ends by name.
                mFlurryAgentProxy.endTimedEvent(event.mEventName, params);
                break;
            // CLICK and any other type are not sent to Flurry.
            default:
                break;
        }

        // Log a helpful message to the Console if params put over the Flurry Limit without priority specified
        if (event.mParams.size() > YSN_MAX_PARAMS_LIMIT && event.mParamPriority == null) {
            Log.debug("Flurry limits the number of parameters;" + YSN_MAX_PARAMS_LIMIT
                    + " parameters were selected alphabetically. Set paramPriority to override.");
        }

    }

    @Override
    public void setGlobalParameter(String paramName, String paramValue) {
        mFlurryAgentProxy.setGlobalParameter(paramName, paramValue);
    }

    /**
     * Unlike the String overload, this logs a GlobalParam event with the value under paramName. A
     * null value logs the event with a null map.
     */
    @Override
    public void setGlobalParameter(String paramName, Integer paramValue) {
        Map<String, String> params = null;
        if (paramValue != null) {
            params = new HashMap<String, String>();
            params.put(paramName, String.valueOf(paramValue));
        }
        mFlurryAgentProxy.logEvent(GLOBAL_PARAM_EVENT_NAME, params);
    }

    /**
     * Helper method to get app version from package manager
     */
    private String getAppVersion(Context context) {
        // A null context, a null PackageManager or a null PackageInfo all yield null.
        if (context != null) {
            PackageInfo pi;
            try {
                PackageManager pm = context.getPackageManager();

                if (pm != null) {
                    pi = pm.getPackageInfo(context.getPackageName(), 0);
                    if (pi != null) {
                        // The result is versionName with versionCode appended, e.g. name 2.1 and
                        // code 45 give "2.1 (45)". With code 0 the bare name is returned, which
                        // may be null. A null name with a nonzero code falls through to null.
                        if (pi.versionName != null && pi.versionCode != 0) {
                            return (pi.versionName + " (" + pi.versionCode + ")");
                        } else if (pi.versionCode == 0) {
                            return pi.versionName;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.error("YSNFlurryForwardingStore", "Exception while parsing appverion " + e.getMessage());
            } catch (Exception ex) {
                // DeadObjectException is logged and yields null, like NameNotFoundException. Any
                // other exception is rethrown to the caller.
                if (ex instanceof DeadObjectException) {
                    Log.error("YSNFlurryForwardingStore", "DeadObjectException " + ex.getMessage());
                } else {
                    throw ex;
                }
            }
        }
        return null;
    }
}
