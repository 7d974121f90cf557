/*
 * Keeps one CookieSnapshot that combines the B, AO and sync cookies with related IDs and flags,
 * and reads or writes it only inside tasks run by the provider's own ThreadConfinedExecutor.
 * Fetcher callbacks are re-submitted onto the provider before they touch state. Each fetch fans
 * out to several collaborators, counts finished callbacks in a locked one-element int array, and
 * submits a single merge task that rebuilds the snapshot with a fresh CookieStore. A follow-up
 * notification task checks whether every required field is present. The first time it is, the task
 * resumes the paused deferredQueue, which releases the readiness-gated work queued there, and from
 * then on each change is pushed to the registered CookieListeners.
 */
package com.yahoo.bcookie;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.quatador.mobile.privacy.ConsentManager;
import com.quatador.mobile.privacy.DeviceSessionManager;
import com.quatador.mobile.privacy.PrivacyListener;
import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieSnapshot;
import com.yahoo.cookie.provider.model.BCookieSourceData;
import com.yahoo.cookie.provider.model.CookieCallbacks;
import com.yahoo.cookie.provider.model.CookieConstants;
import com.yahoo.cookie.provider.util.CookieUtils;
import com.yahoo.executor.PooledTimerExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The provider is itself the executor. State below is touched only from tasks passed to this
 * object's submit or execute, or from tasks on deferredQueue. Collaborator callbacks hop back
 * through submit before writing any field.
 */
public class BCookieProvider extends ThreadConfinedExecutor implements CookieProvider {

    /**
     * Holds the current merged state. Every update builds a new CookieSnapshot and swaps this
     * reference, so this class never changes a snapshot object after it has been assigned here or
     * handed out.
     */
    CookieSnapshot cookieData = new CookieSnapshot();

    /**
     * Latches to true the first time a readiness check finds every required field set. No shown
     * code resets it, so after that every notification pass counts as a change and the field check
     * is skipped.
     */
    boolean cookiesReady = false;
    private Context appContext;

    /**
     * Collaborators are built in the constructor on the shared executor. The AO fetcher, the B
     * fetcher and the syncer also share bcookieStore, and each reports back through a callback
     * that this class re-submits onto itself.
     */
    private GpAdIdFetcher gpAdIdFetcher;
    private AoCookieActor aoCookieFetcher;
    BCookieActor bcookieFetcher;
    private BCookieStore bcookieStore;
    private CookieSyncer cookieSyncer;
    /**
     * Registered with ConsentManager. Each result it receives starts a cookieSyncer.refresh, whose
     * cookies arrive through cookieSyncCallback.
     */
    private PrivacyListener networkListener;

    /**
     * Holds the listeners waiting on the force refresh that is in progress. The first listener
     * added starts the refresh and later ones only join the list. The merge task calls all of them
     * with code 0 and then clears the list.
     */
    private ArrayList<CompletionListener> refreshCallbacks = new ArrayList<>();

    /**
     * Each observer receives onSnapshot after every change, but only once cookiesPaused has been
     * cleared. The list is only read or extended inside provider tasks.
     */
    protected List<CookieListener> observers;

    /**
     * Holds work that must see ready cookies: refreshCookies, refreshCookie, updateCookie and the
     * read in getSnapshot. The first readiness check that passes calls resume() on it.
     */
    ThreadConfinedExecutor.SerialExecutor deferredQueue;

    boolean cookiesPaused; // Keeps the deferred queue paused until all cookies are ready

    private Properties config;

    /**
     * Identity values that every rebuilt snapshot copies in, so a cookie merge never drops them.
     * refreshCookie clears esid and updateCookie clears elsid, so after either call at most one of
     * the two is non-empty. cookieSyncId is written by the sync callbacks.
     */
    String guid = "";
    String elsid = "";
    String esid= "";
    String adId = "";
    String cookieSyncId = "";

    /**
     * Holds the cookies from the last sync result. A sync callback may store null here, so every
     * reader checks for null before adding these to a store.
     */
    List<HttpCookie> extraCookies = new ArrayList<>();
    /**
     * Its values are added to every rebuilt CookieStore, after the B, Y and extra cookies.
     */
    Map<String, HttpCookie> cookieMap = new HashMap<>();

    private String[] cookieNames = {"ao","AO","B","b"};

    /**
     * This is the callback handed to cookieSyncer.refresh by networkListener. It merges the sync
     * id and cookies into a new snapshot and then queues the standard change notification.
     */
    private CookieCallbacks.CookiesCallback cookieSyncCallback;

    /**
     * Passes an empty Properties, so ConfigOptionTargetingOptOut falls back to its default of "0"
     * and targeting opt-out stays off until setConfig supplies another value.
     */
    public BCookieProvider(Context appContext) {
        this(appContext, new Properties());
    }

    /**
     * Passes nulls for the collaborators. The private constructor creates every collaborator
     * itself from the shared executor.
     */
    public BCookieProvider(Context appContext, Properties config) {
        this(appContext, config, null, null, null, null, null);

    }

    private BCookieProvider(Context appContext, Properties config, BCookieActor bcookieFetcher,
                           AoCookieActor aoCookieFetcher,
                           GpAdIdFetcher gpAdIdFetcher,
                           CookieSyncer cookieSyncer,
                           PooledTimerExecutor executor) {
        super("BCookieProvider constructor", new PooledTimerExecutor("Executor queue for bcookie provider", 30));
        this.appContext = appContext;
            // The throw comes after super() and the field assignment, but before any collaborator
            // is built or any listener is registered. A null context therefore leaves nothing
            // registered with DeviceSessionManager or ConsentManager.
            if (appContext == null) {
                throw new IllegalArgumentException("Context should not be null");
            }
        observers = new ArrayList<>();
        deferredQueue = createSerialExecutor("CookiesAvailable deferred queue");

        // Starts true, so work queued on deferredQueue stays pending until a notification task
        // finds the snapshot complete.
        cookiesPaused = true;
        this.config = config;

        // this.executor, inherited from ThreadConfinedExecutor, is shared by all five
        // collaborators.
        bcookieStore = new BCookieStore(this.executor, appContext);
        this.gpAdIdFetcher = new GpAdIdFetcher(this.executor, appContext);
        this.aoCookieFetcher = new AoCookieActor(this.executor, bcookieStore, config);
        this.bcookieFetcher = new BCookieActor(this.executor, bcookieStore, appContext.getApplicationContext());
        this.cookieSyncer = new CookieSyncer(this.executor, this.appContext, bcookieStore);

        final BCookieProvider bcookieProvider = this;

        // Does no work on the caller's thread. The whole body is submitted onto the provider, so
        // cookieSyncId, extraCookies and cookieData are written only inside a provider task.
        cookieSyncCallback = new CookieCallbacks.CookiesCallback() {
            @Override
            public void onCookies(final String cookieId, final List<HttpCookie> cookies) {
                bcookieProvider.submit(new Runnable() {
                    @Override
                    public void run() {

                        // The fields are set before the store is built, so both this rebuild and
                        // any later merge or identity update pick up the new sync result.
                        cookieSyncId = cookieId;
                        extraCookies = cookies;
                        // Each rebuild uses a new in-memory store. java.net.CookieStore.add with a
                        // null URI files the cookie without tying it to a URI. The order B, Y,
                        // extra, then cookieMap repeats at every rebuild in this class.
                        CookieStore store = new CookieManager().getCookieStore();
                        if (cookieData.bCookie != null) {
                            store.add(null, cookieData.bCookie);
                        }

                        if (cookieData.yCookie != null) {
                            store.add(null, cookieData.yCookie);
                        }

                        if (extraCookies != null) {
                            for (HttpCookie cookie : extraCookies) {
                                store.add(null, cookie);
                            }
                        }

                        for (HttpCookie cookie : cookieMap.values()) {
                            store.add(null, cookie);
                        }

                        // Copies every cookie and device field unchanged. Only the sync id and the
                        // store differ from the previous snapshot, and guid, elsid, esid and adId
                        // come from the fields.
                        cookieData = new CookieSnapshot(cookieData.yCookie,
                                cookieData.bCookie,
                                cookieData.optOut,
                                cookieData.bcookieValue,
                                cookieData.targetingEnabled,
                                cookieData.yCookieId,
                                cookieData.bcookieSource,
                                cookieData.bcookieId,
                                cookieData.androidId,
                                cookieData.deviceId,
                                cookieData.bcookieSourceType,
                                cookieData.consentFlag,
                                cookieData.macAddress,
                                guid,
                                elsid,
                                esid,
                                adId,
                                cookieSyncId,
                                store);

                        // Queued as a separate task behind the merge. This is the same
                        // notification body that runs after every change: it latches readiness,
                        // resumes deferredQueue on the first ready pass, and returns without
                        // telling observers while still paused.
                        bcookieProvider.submit(new Runnable() {
                            @Override
                            public void run() {

                                Log.d("BCookieProvider", "Cookie did change notification received");

                                boolean changed = false;
                                // Once readiness has latched, the field check below is skipped and
                                // every pass counts as changed.
                                if (cookiesReady) {
                                    changed = true;
                                } else {
                                    // Readiness needs every listed reference field non-null,
                                    // including locale, and bcookieSourceType non-zero. Example:
                                    // if macAddress is still null, changed stays false, the queue
                                    // stays paused and no observer is told.
                                    if (cookieData.yCookie != null && cookieData.bCookie != null &&
                                            cookieData.optOut != null && cookieData.bcookieValue != null &&
                                            cookieData.targetingEnabled != null && cookieData.yCookieId != null && cookieData.bcookieSource != null && cookieData.bcookieId !=null &&
                                            cookieData.androidId != null && cookieData.deviceId != null && cookieData.bcookieSourceType != 0 && cookieData.consentFlag != null &&
                                            cookieData.macAddress != null && cookieData.locale != null){
                                        changed = true;
                                        cookiesReady = true;
                                    }
                                }

                                //If cookie is ready, and observers are not ready, resume the queue
                                if (changed && cookiesPaused) {

                                    // Resuming happens at most once, because cookiesPaused is
                                    // cleared right after and no shown code sets it back.
                                    deferredQueue.resume();
                                    cookiesPaused = false;
                                    Log.d("BCookieProvider", "Cookies available queue resumed");
                                }


                                // Still being paused means readiness has never been reached.
                                // Returning here keeps observers from seeing any snapshot before
                                // the first complete one.
                                if (cookiesPaused) {
                                    Log.d("BCookieProvider", "Cookies available queue is still paused");
                                    return;
                                }

                                // Builds a second store and a new snapshot object for observers
                                // instead of passing the cookieData reference.
                                CookieStore extstore = new CookieManager().getCookieStore();
                                if (cookieData.bCookie != null) {
                                    extstore.add(null, cookieData.bCookie);
                                }

                                if (cookieData.yCookie != null) {
                                    extstore.add(null, cookieData.yCookie);
                                }

                                if (extraCookies != null) {
                                    for (HttpCookie extraCookie : extraCookies) {
                                        extstore.add(null, extraCookie);
                                    }
                                }

                                for (HttpCookie cookie : cookieMap.values()) {
                                    extstore.add(null, cookie);
                                }

                                CookieSnapshot outgoingData = new CookieSnapshot(cookieData.yCookie,
                                        cookieData.bCookie,
                                        cookieData.optOut,
                                        cookieData.bcookieValue,
                                        cookieData.targetingEnabled,
                                        cookieData.yCookieId,
                                        cookieData.bcookieSource,
                                        cookieData.bcookieId,
                                        cookieData.androidId,
                                        cookieData.deviceId,
                                        cookieData.bcookieSourceType,
                                        cookieData.consentFlag,
                                        cookieData.macAddress,
                                        guid,
                                        elsid,
                                        esid,
                                        adId,
                                        cookieSyncId,
                                        extstore);

                                // Every observer receives the same outgoingData instance, and the
                                // log line repeats once per observer.
                                for (CookieListener listener : observers) {
                                    Log.d("BCookieProvider", "Going through the external observers to send out notifications");
                                    listener.onSnapshot(outgoingData);
                                }
                            }
                        });

                    }
                });
            }
        };

        // Each consent result triggers a fresh cookie sync. Its outcome flows through
        // cookieSyncCallback and then into the usual notification.
        networkListener = new PrivacyListener() {
            @Override
            public void onResult() {
                BCookieProvider.this.cookieSyncer.refresh(cookieSyncCallback);
            }
        };

        // These registrations come last, after every field the callbacks use has been set.
        DeviceSessionManager.register(this);

        ConsentManager.getInstance(this.appContext).addListener(networkListener, null);
    }


    /**
     * Applies incoming B and AO cookies. The task runs only after deferredQueue has been resumed.
     * Both fetchers then run, a counter waits for their two callbacks, and complete merges the
     * results, reports 0 or 1 to the listener and queues a notification if anything changed.
     */
    @Override
    public final void refreshCookies(final HttpCookie bCookieIn,
                                  final HttpCookie aoCookieIn,
                                  final CompletionListener listener) {

        final BCookieProvider bCookieProvider = this;

        deferredQueue.submit(new Runnable() {
            @Override
            public void run() {


                // Read inside the deferred task, after readiness, so the first updateBCookie call
                // receives the ad ID already held in the snapshot's yCookieId.
                final String gpAdId = cookieData.yCookieId;

                // Will grab the data from the bcookieGen and the AO cookie generator
                final BCookieSourceData cookieSources = new BCookieSourceData();

                // This will track the status of the individual set operations, since we have multiple things to set
                // and signal when they all off them are finished
                final int setOperations [] = new int[1];

                // The merge task, submitted when the counter reaches 2. The B path adds one count
                // (on code 0, on code 4, or after the retry) and the AO path adds one. The
                // increments are locked on the array itself because the callbacks do not run
                // through the provider's executor.
                final Runnable complete = new Runnable() {
                    @Override
                    public void run() {

                        // This holds because complete is only ever handed to
                        // bCookieProvider.submit.
                        assert (ThreadConfinedExecutor.current() == bCookieProvider);

                        //any change we need to notify the external observers
                        boolean dataChanged = false;

                        // localBCookie holds cookieData.bCookie and localYCookie holds
                        // cookieData.yCookie. They go back to the snapshot constructor in that
                        // swapped order, so the pairing must stay as written.
                        HttpCookie localBCookie = cookieData.bCookie;
                        HttpCookie localYCookie = cookieData.yCookie;
                        Boolean localOptOut = cookieData.optOut;
                        String localECookie = cookieData.bcookieValue;
                        Boolean localTargetingEnabled = cookieData.targetingEnabled;
                        String localGpAdId = cookieData.yCookieId;
                        String localBcookieSource = cookieData.bcookieSource;
                        String localBcookieId = cookieData.bcookieId;
                        String localMacAddress = cookieData.macAddress;
                        String localAndroidId = cookieData.androidId;
                        String localDeviceId = cookieData.deviceId;
                        int localBcookieSourceType = cookieData.bcookieSourceType;
                        Boolean localConsentFlag = cookieData.consentFlag;

                        // The B cookie result is compared against localYCookie and stored there.
                        // It replaces the old value only when CookieUtils.cookiesEqual reports a
                        // difference.
                        if (cookieSources.bCookie != null && !CookieUtils.cookiesEqual(cookieSources.bCookie, localYCookie)) {
                            dataChanged = true;
                            localYCookie = cookieSources.bCookie;
                        }

                        // From here on, each comparison is skipped once dataChanged is true, but
                        // the value is still assigned whenever the source is non-null. Example: a
                        // new B cookie sets dataChanged, so the AO comparison is skipped, yet
                        // localBCookie still takes the AO result.
                        if (cookieSources.aoCookie != null) {
                            if (!dataChanged && !CookieUtils.cookiesEqual(cookieSources.aoCookie, localBCookie)) {
                                dataChanged = true;
                            }
                            localBCookie = cookieSources.aoCookie;
                        }


                        // aoOptValue, optOut and consentFlag are filled only when the AO call
                        // returned code 0. A failed AO call therefore leaves these and the AO
                        // cookie as they were.
                        if (cookieSources.aoOptValue != null) {
                            if (!dataChanged && !cookieSources.aoOptValue.equals(localECookie)) {
                                dataChanged = true;
                            }
                            localECookie = cookieSources.aoOptValue;
                        }

                        if (cookieSources.optOut != null) {
                            if (!dataChanged && !cookieSources.optOut.equals(localOptOut)) {
                                dataChanged = true;
                            }
                            localOptOut = cookieSources.optOut;
                        }

                        if (cookieSources.consentFlag != null) {
                            if (!dataChanged && !cookieSources.consentFlag.equals(localConsentFlag)) {
                                dataChanged = true;
                            }
                            localConsentFlag = cookieSources.consentFlag;
                        }


                        // Built from the merged locals rather than from cookieData, so the store
                        // holds the cookies that were just applied.
                        CookieStore store = new CookieManager().getCookieStore();


                        if (localBCookie != null) {
                            store.add(null, localBCookie);
                        }

                        if (localYCookie != null) {
                            store.add(null, localYCookie);
                        }

                        if (extraCookies != null) {
                            for (HttpCookie cookie : extraCookies) {
                                store.add(null, cookie);
                            }
                        }

                        for (HttpCookie cookie : cookieMap.values()) {
                            store.add(null, cookie);
                        }

                        // Fields the two set calls never touch are copied from the old snapshot:
                        // ad ID, sources, device and Android IDs, MAC address, source type and
                        // targeting.
                        cookieData = new CookieSnapshot(localYCookie,
                                localBCookie,
                                localOptOut,
                                localECookie,
                                localTargetingEnabled,
                                localGpAdId,
                                localBcookieSource,
                                localBcookieId,
                                localAndroidId,
                                localDeviceId,
                                localBcookieSourceType,
                                localConsentFlag,
                                localMacAddress,
                                guid,
                                elsid,
                                esid,
                                adId,
                                cookieSyncId,
                                store);

                        // The listener is called before any notification is queued. It gets 0 only
                        // when both aoCookieSet and bcookieSet are true. Example: updateBCookie
                        // returning 4 leaves bcookieSet false, so the result is 1 even when the AO
                        // call succeeded.
                        if (listener != null) {
                            Log.d("BCookieProvider", "External Cookie set callback triggered");
                            //If and only if both cookies are set, return code 0.
                            if (cookieSources.aoCookieSet && cookieSources.bcookieSet) {
                                listener.onCompleted(0, bCookieProvider);
                            } else {
                                listener.onCompleted(1, bCookieProvider);
                            }
                        }



                        // With no change, no notification task is queued, so observers hear
                        // nothing from this call.
                        if (dataChanged) {
                            bCookieProvider.submit(new Runnable() {
                                @Override
                                public void run() {

                                    Log.d("BCookieProvider", "Cookie did change notification received");

                                    boolean changed = false;
                                    if (cookiesReady) {
                                        changed = true;
                                    } else {
                                        // Same readiness rule as in every other notification task.
                                        // A change from this refresh can be the one that first
                                        // completes the snapshot.
                                        if (cookieData.yCookie != null && cookieData.bCookie != null &&
                                                cookieData.optOut != null && cookieData.bcookieValue != null &&
                                                cookieData.targetingEnabled != null && cookieData.yCookieId != null && cookieData.bcookieSource != null && cookieData.bcookieId !=null &&
                                                cookieData.androidId != null && cookieData.deviceId != null && cookieData.bcookieSourceType != 0 && cookieData.consentFlag != null &&
                                                cookieData.macAddress != null && cookieData.locale != null){
                                            changed = true;
                                            cookiesReady = true;
                                        }
                                    }

                                    //If cookie is ready, and observers are not ready, resume the queue
                                    if (changed && cookiesPaused) {

                                        deferredQueue.resume();
                                        cookiesPaused = false;
                                        Log.d("BCookieProvider", "Cookies available queue resumed");
                                    }


                                    // The snapshot is already updated even when this returns.
                                    // Observers only see it once a later pass finds the cookies
                                    // ready.
                                    if (cookiesPaused) {
                                        Log.d("BCookieProvider", "Cookies available queue is still paused");
                                        return;
                                    }

                                    CookieStore extstore = new CookieManager().getCookieStore();
                                    if (cookieData.bCookie != null) {
                                        extstore.add(null, cookieData.bCookie);
                                    }

                                    if (cookieData.yCookie != null) {
                                        extstore.add(null, cookieData.yCookie);
                                    }

                                    if (extraCookies != null) {
                                        for (HttpCookie extraCookie : extraCookies) {
                                            extstore.add(null, extraCookie);
                                        }
                                    }

                                    for (HttpCookie cookie : cookieMap.values()) {
                                        extstore.add(null, cookie);
                                    }

                                    CookieSnapshot outgoingData = new CookieSnapshot(cookieData.yCookie,
                                            cookieData.bCookie,
                                            cookieData.optOut,
                                            cookieData.bcookieValue,
                                            cookieData.targetingEnabled,
                                            cookieData.yCookieId,
                                            cookieData.bcookieSource,
                                            cookieData.bcookieId,
                                            cookieData.androidId,
                                            cookieData.deviceId,
                                            cookieData.bcookieSourceType,
                                            cookieData.consentFlag,
                                            cookieData.macAddress,
                                            guid,
                                            elsid,
                                            esid,
                                            adId,
                                            cookieSyncId,
                                            extstore);

                                    for (CookieListener listener : observers) {
                                        Log.d("BCookieProvider", "Going through the external observers to send out notifications");
                                        listener.onSnapshot(outgoingData);
                                    }
                                }
                            });
                        }


                    }
                };

                // Code 0 records the new B cookie and falls through to the shared count at the
                // end. Code 4 counts and returns at once, with no retry. Any other code defers its
                // count to the retry below.
                bcookieFetcher.updateBCookie(bCookieIn, new CookieCallbacks.CodeCallback() {
                    @Override
                    public void onCode(int code, String cookieString) {

                        if (code == 0) {
                            cookieSources.bcookieSet = true;
                            cookieSources.bCookie = CookieUtils.createCookie("B", cookieString, CookieConstants.expiry);
                        } else if (code == 4) {
                            Log.d("BCookieProvider", "Incoming bcookie is not valid. Will not try to refresh the google play ad id");
                            Log.d("BCookieProvider", "BCookie set callback triggered");
                            // Counted here because the return below skips the shared count.
                            synchronized(setOperations) {
                                setOperations[0] = setOperations[0] + 1;
                                if (setOperations[0] == 2) {
                                    bCookieProvider.submit(complete);
                                }
                            }

                            return;

                        } else {
                            //retry after a forced refresh
                            bCookieProvider.addCompletionListener(new CompletionListener() {
                                // The retry runs only after a full force refresh has merged,
                                // because addCompletionListener invokes this from its merge task.
                                // If a force refresh is already under way, this listener joins it
                                // instead of starting another one.
                                @Override
                                public void onCompleted(int code, CookieProvider provider) {


                                    // This holds because refresh listeners are called from the
                                    // merge task, which runs through the provider's submit.
                                    assert(ThreadConfinedExecutor.current() == bCookieProvider);

                                    // The retry passes cookieData.yCookieId as it stands after the
                                    // forced refresh, not the gpAdId captured when the task began,
                                    // so an ad ID fetched by that refresh is the one used.
                                    bcookieFetcher.updateBCookie(bCookieIn, new CookieCallbacks.CodeCallback() {
                                        @Override
                                        public void onCode(int code, String cookieString) {
                                            // Only code 0 records the cookie. Any other code still
                                            // counts below, so complete runs and the caller's
                                            // listener receives 1.
                                            if (code == 0) {
                                                cookieSources.bcookieSet = true;
                                                cookieSources.bCookie = CookieUtils.createCookie("B", cookieString, CookieConstants.expiry);
                                                Log.d("BCookieProvider", "Successfully set bcookie after 2nd attempt");
                                            }

                                            Log.d("BCookieProvider", "BCookie set callback triggered");
                                            synchronized(setOperations) {
                                                setOperations[0] = setOperations[0] + 1;
                                                if (setOperations[0] == 2) {
                                                    bCookieProvider.submit(complete);
                                                }
                                            }
                                        }
                                    }, cookieData.yCookieId);
                                }
                            });
                            // Returns so that the shared count after this if-chain is not added a
                            // second time for a call that is being retried.
                            return;
                        }

                        // Reached only for code 0, since code 4 and the retry path both return
                        // earlier.
                        Log.d("BCookieProvider", "BCookie set callback triggered");
                        synchronized(setOperations) {
                            setOperations[0] = setOperations[0] + 1;
                            if (setOperations[0] == 2) {
                                    bCookieProvider.submit(complete);
                            }
                        }


                    }
                }, gpAdId);

                // Runs alongside the B update, and whichever of the two callbacks arrives second
                // submits complete. Only code 0 copies values into cookieSources. Other codes
                // still count but leave aoCookieSet false, so the listener receives 1.
                aoCookieFetcher.refreshFromCookie(aoCookieIn, new CookieCallbacks.OptionsCallback() {
                    @Override
                    public void onOptions(int code, String aoCookieString, String optValue, boolean optout, boolean consentFlag) {

                        if (code == 0) {
                            cookieSources.aoCookieSet = true;
                            cookieSources.aoCookie = CookieUtils.createCookie("AO", aoCookieString, CookieConstants.expiry);
                            cookieSources.aoOptValue = optValue;
                            cookieSources.optOut = optout;
                            cookieSources.consentFlag = consentFlag;
                        }

                        Log.d("BCookieProvider", "AOCookie set callback triggered" );
                        synchronized(setOperations) {
                            setOperations[0] = setOperations[0] + 1;
                            if (setOperations[0] == 2) {
                                bCookieProvider.submit(complete);
                            }
                        }
                    }
                });
            }
        });

    }


    /**
     * Does not read cookieData and does not go through the provider's executor. It returns
     * whatever bcookieStore gives, or an empty CookieSnapshot when bcookieStore is unset.
     */
    @Override
    public final CookieSnapshot getLatestSnapshot() {
        if (bcookieStore==null) {
            Log.e("BCookieProvider", "BCookie provider not initialized");
            return new CookieSnapshot();
        }

        return bcookieStore.getLatestSnapshot();
    }


    /**
     * Forces a full refresh in three parts: sync cookies, the ad ID (with a B cookie refresh when
     * it changed) and targeting (with an AO refresh when needed). The third callback to finish
     * submits complete, which merges the results, calls every waiting listener with 0 and notifies
     * observers on change. Concurrent callers are folded into one refresh through
     * refreshCallbacks.
     */
    @Override
    public final void addCompletionListener(final CompletionListener listener) {

        final BCookieProvider bcookieProvider = this;
        // Shared by all callbacks of this one refresh. A field left null, or a source type left at
        // 0, means no new value, and the merge keeps the old one.
        final BCookieSourceData cookieSources = new BCookieSourceData();

        final Runnable complete = new Runnable() {
            @Override
            public void run() {

                //Whatever changed, update the cookies also
                //Then update all the observers once.


                Log.d("BCookieProvider", "Async force refresh finished");

                //any change we need to notify the external observers
                boolean dataChanged = false;

                HttpCookie localBCookie = cookieData.bCookie;
                HttpCookie localYCookie = cookieData.yCookie;
                Boolean localOptOut = cookieData.optOut;
                String localECookie = cookieData.bcookieValue;
                Boolean localTargetingEnabled = cookieData.targetingEnabled;
                String localGpAdId = cookieData.yCookieId;
                String localBcookieSource = cookieData.bcookieSource;
                String localBcookieId = cookieData.bcookieId;
                String localMacAddress = cookieData.macAddress;
                String localAndroidId = cookieData.androidId;
                String localDeviceId = cookieData.deviceId;
                int localBcookieSourceType = cookieData.bcookieSourceType;
                Boolean localConsentFlag = cookieData.consentFlag;
                // Seeded from the snapshot's locale and used only in the change check against the
                // synced id. The rebuilt snapshot takes the cookieSyncId field, which the sync
                // callback has already set.
                String localCookieSyncId = cookieData.locale;

                if (cookieSources.bCookie != null && !CookieUtils.cookiesEqual(cookieSources.bCookie, localYCookie)) {
                    dataChanged = true;
                    localYCookie = cookieSources.bCookie;
                }

                if (cookieSources.aoCookie != null) {
                    if (!dataChanged && !CookieUtils.cookiesEqual(cookieSources.aoCookie, localBCookie)) {
                        dataChanged = true;
                    }
                    localBCookie = cookieSources.aoCookie;
                }

                // A new ad ID also recomputes bcookieSource as its SHA-1 hex, or as empty when the
                // ID is blank. Example: an ad ID of "" sets bcookieSource to "", so that field
                // stays non-null for the readiness check.
                if (cookieSources.gpAdId != null) {
                    if (!dataChanged && !cookieSources.gpAdId.equals(localGpAdId)) {
                        dataChanged = true;
                    }
                    localGpAdId = cookieSources.gpAdId;
                    if (CookieUtils.isBlank(localGpAdId)) {
                        localBcookieSource = "";
                    } else {
                        localBcookieSource = CookieUtils.sha1Hex(localGpAdId);
                    }
                }

                if (cookieSources.targetingEnabled != null) {
                    if (!dataChanged && !cookieSources.targetingEnabled.equals(localTargetingEnabled)) {
                        dataChanged = true;
                    }
                    localTargetingEnabled = cookieSources.targetingEnabled;
                }

                if (cookieSources.optOut != null) {
                    if (!dataChanged && !cookieSources.optOut.equals(localOptOut)) {
                        dataChanged = true;
                    }
                    localOptOut = cookieSources.optOut;
                }

                if (cookieSources.aoOptValue != null) {
                    if (!dataChanged && !cookieSources.aoOptValue.equals(localECookie)) {
                        dataChanged = true;
                    }
                    localECookie = cookieSources.aoOptValue;
                }

                // Likewise, androidId becomes the SHA-1 hex of bcookieId, or empty for a blank
                // bcookieId.
                if (cookieSources.bcookieId != null) {
                    if (!dataChanged && !cookieSources.bcookieId.equals(localBcookieId)) {
                        dataChanged = true;
                    }
                    localBcookieId = cookieSources.bcookieId;
                    if (CookieUtils.isBlank(localBcookieId)) {
                        localAndroidId = "";
                    } else {
                        localAndroidId = CookieUtils.sha1Hex(localBcookieId);
                    }
                }

                if (cookieSources.deviceId != null) {
                    if (!dataChanged && !cookieSources.deviceId.equals(localDeviceId)) {
                        dataChanged = true;
                    }
                    localDeviceId = cookieSources.deviceId;
                }

                if (cookieSources.macAddress != null) {
                    if (!dataChanged && !cookieSources.macAddress.equals(localMacAddress)) {
                        dataChanged = true;
                    }
                    localMacAddress = cookieSources.macAddress;
                }

                // 0 means not set for the int source type, matching the readiness check that
                // treats 0 as missing.
                if (cookieSources.bcookieSourceType != 0) {
                    if (!dataChanged && cookieSources.bcookieSourceType != localBcookieSourceType) {
                        dataChanged = true;
                    }
                    localBcookieSourceType = cookieSources.bcookieSourceType;
                }

                if (cookieSources.consentFlag != null) {
                    if (!dataChanged && !cookieSources.consentFlag.equals(localConsentFlag)) {
                        dataChanged = true;
                    }
                    localConsentFlag = cookieSources.consentFlag;
                }

                if (cookieSources.cookieSyncId != null) {
                    if (!dataChanged && !cookieSources.cookieSyncId.equals(localCookieSyncId)) {
                        dataChanged = true;
                    }
                    localCookieSyncId = cookieSources.cookieSyncId;
                }

                CookieStore store = new CookieManager().getCookieStore();


                if (localBCookie != null) {
                    store.add(null, localBCookie);
                }

                if (localYCookie != null) {
                    store.add(null, localYCookie);
                }

                if (extraCookies != null) {
                    for (HttpCookie cookie : extraCookies) {
                        store.add(null, cookie);
                    }
                }

                for (HttpCookie cookie : cookieMap.values()) {
                    store.add(null, cookie);
                }

                cookieData = new CookieSnapshot(localYCookie,
                        localBCookie,
                        localOptOut,
                        localECookie,
                        localTargetingEnabled,
                        localGpAdId,
                        localBcookieSource,
                        localBcookieId,
                        localAndroidId,
                        localDeviceId,
                        localBcookieSourceType,
                        localConsentFlag,
                        localMacAddress,
                        guid,
                        elsid,
                        esid,
                        adId,
                        cookieSyncId,
                        store);

                // Every waiting listener receives 0 here, whatever the individual fetches
                // returned. The list is then cleared so that the next addCompletionListener starts
                // a new refresh.
                if (refreshCallbacks != null) {
                    Log.d("BCookieProvider", "Force refresh finished. Callback triggered.");
                    for (CompletionListener refreshCallback : refreshCallbacks) {
                        refreshCallback.onCompleted(0, bcookieProvider);
                    }
                }

                //Need to clear list after you finish
                refreshCallbacks.clear();

                // Observers are notified only if one of the compared fields differed. A refresh
                // that brought back identical values ends after the listeners are called.
                if (dataChanged) {
                    bcookieProvider.submit(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("BCookieProvider", "Cookie did change notification received");

                            boolean changed = false;
                            if (cookiesReady) {
                                changed = true;
                            } else {
                                // Same readiness rule as elsewhere. Often it is this merge that
                                // first fills the device fields and lets the queue resume.
                                if (cookieData.yCookie != null && cookieData.bCookie != null &&
                                        cookieData.optOut != null && cookieData.bcookieValue != null &&
                                        cookieData.targetingEnabled != null && cookieData.yCookieId != null && cookieData.bcookieSource != null && cookieData.bcookieId !=null &&
                                        cookieData.androidId != null && cookieData.deviceId != null && cookieData.bcookieSourceType != 0 && cookieData.consentFlag != null &&
                                        cookieData.macAddress != null && cookieData.locale != null){
                                    changed = true;
                                    cookiesReady = true;
                                }
                            }

                            //If cookie is ready, and observers are not ready, resume the queue
                            if (changed && cookiesPaused) {

                                deferredQueue.resume();
                                cookiesPaused = false;
                                Log.d("BCookieProvider", "Cookies available queue resumed");
                            }


                            if (cookiesPaused) {
                                Log.d("BCookieProvider", "Cookies available queue is still paused");
                                return;
                            }

                            CookieStore extstore = new CookieManager().getCookieStore();
                            if (cookieData.bCookie != null) {
                                extstore.add(null, cookieData.bCookie);
                            }

                            if (cookieData.yCookie != null) {
                                extstore.add(null, cookieData.yCookie);
                            }

                            if (extraCookies != null) {
                                for (HttpCookie extraCookie : extraCookies) {
                                    extstore.add(null, extraCookie);
                                }
                            }

                            for (HttpCookie cookie : cookieMap.values()) {
                                extstore.add(null, cookie);
                            }

                            CookieSnapshot outgoingData = new CookieSnapshot(cookieData.yCookie,
                                    cookieData.bCookie,
                                    cookieData.optOut,
                                    cookieData.bcookieValue,
                                    cookieData.targetingEnabled,
                                    cookieData.yCookieId,
                                    cookieData.bcookieSource,
                                    cookieData.bcookieId,
                                    cookieData.androidId,
                                    cookieData.deviceId,
                                    cookieData.bcookieSourceType,
                                    cookieData.consentFlag,
                                    cookieData.macAddress,
                                    guid,
                                    elsid,
                                    esid,
                                    adId,
                                    cookieSyncId,
                                    extstore);

                            for (CookieListener listener : observers) {
                                Log.d("BCookieProvider", "Going through the external observers to send out notifications");
                                listener.onSnapshot(outgoingData);
                            }
                        }
                    });
                }
            }
        };

        // Runs as a provider task, like the merge that clears the list, so adding a listener and
        // checking the list size happen on the provider.
        submit(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    refreshCallbacks.add(listener);
                }

                // A size over one means a refresh is already running, and this listener will be
                // called by its merge. A null listener is never added, so it starts a refresh
                // whenever the list holds fewer than two entries.
                if (refreshCallbacks.size() > 1) {
                    Log.d("BCookieProvider", "Another refresh is coming in while one in ongoing");
                    return;
                }

                // Counts the three parts: the sync result, the ad ID path and the targeting path.
                // Each path adds exactly one, whether or not it made a further fetch.
                final int[] forceRefreshOperations = new int[1]; //3 async callbacks

                // Sync results go into the fields at once and into cookieSources for the change
                // check against the previous id.
                cookieSyncer.forceRefresh(new CookieCallbacks.CookiesCallback() {
                    @Override
                    public void onCookies(final String cookieId, final List<HttpCookie> cookies) {

                        bcookieProvider.submit(new Runnable() {
                            @Override
                            public void run() {
                                cookieSyncId = cookieId;
                                extraCookies = cookies;

                                cookieSources.cookieSyncId = cookieId;
                                cookieSources.extraCookies = cookies;


                                synchronized(forceRefreshOperations) {
                                    forceRefreshOperations[0] = forceRefreshOperations[0] + 1;
                                    if (forceRefreshOperations[0] == 3) {
                                        bcookieProvider.submit(complete);
                                    }
                                }
                            }
                        });
                    }
                });

                // One callback spawns two provider tasks. The first handles the ad ID and the B
                // cookie, the second handles targeting and AO, and each adds one to the counter.
                gpAdIdFetcher.fetchGpAdId(new CookieCallbacks.BooleanCallback() {
                    @Override
                    public void onBoolean(final String googleAdId, final Boolean returnedAdTrackingValue) {


                        Log.d("BCookieProvider", "GP force refresh callback triggered");


                        bcookieProvider.submit(new Runnable() {
                            @Override
                            public void run() {

                                String oldGoogleId = cookieData.yCookieId;
                                // Takes the new ID only if it differs and would not blank out an
                                // existing one. Example: old "" and new "x" refreshes the B cookie
                                // with "x". Old "x" and new "" counts without fetching, so the
                                // snapshot keeps "x".
                                if (!googleAdId.equals(oldGoogleId) && (CookieUtils.isBlank(oldGoogleId) || !CookieUtils.isBlank(googleAdId))) {
                                    cookieSources.gpAdId = googleAdId;
                                    bcookieFetcher.refreshBCookie(new CookieCallbacks.TripleCallback() {
                                        @Override
                                        public void onResult(String content, String deviceId, String bcookieId, String macAddress, int sourceType) {
                                            cookieSources.bCookie = CookieUtils.createCookie("B", content, CookieConstants.expiry);
                                            cookieSources.bcookieId = bcookieId;
                                            cookieSources.deviceId = deviceId;
                                            cookieSources.macAddress = macAddress;
                                            cookieSources.bcookieSourceType = sourceType;

                                            Log.d("BCookieProvider", "BCookie force refresh callback triggered");
                                            synchronized(forceRefreshOperations) {
                                                forceRefreshOperations[0] = forceRefreshOperations[0] + 1;
                                                if (forceRefreshOperations[0] == 3) {
                                                    bcookieProvider.submit(complete);
                                                }
                                            }

                                        }
                                    }, googleAdId);
                                } else {
                                    synchronized(forceRefreshOperations) {
                                        forceRefreshOperations[0] = forceRefreshOperations[0] + 1;
                                        if (forceRefreshOperations[0] == 3) {
                                            bcookieProvider.submit(complete);
                                        }
                                    }
                                }

                            }
                        });

                        bcookieProvider.submit(new Runnable() {
                            @Override
                            public void run() {


                                // "1" or "true", in any letter case, turns targeting opt-out on.
                                // Any other value, or a missing key, leaves it off. The value is
                                // read from whichever Properties setConfig last installed.
                                String configOptionOptOut = config.getProperty("ConfigOptionTargetingOptOut", "0");
                                boolean targetingOptOut = false;
                                if (configOptionOptOut.equalsIgnoreCase("1") || configOptionOptOut.equalsIgnoreCase("true")) {
                                    targetingOptOut = true;
                                }

                                Boolean cookieTargeting = cookieData.targetingEnabled;

                                // Skips the AO refresh when the stored targeting flag is known,
                                // matches the returned value (or no value came back), and config
                                // opt-out is off. Example: stored true, returned true and config
                                // "0" counts and returns. A stored null always goes on to refresh.
                                if ((cookieTargeting != null && (cookieTargeting.equals(returnedAdTrackingValue) || returnedAdTrackingValue == null)) && !targetingOptOut) {
                                    synchronized(forceRefreshOperations) {
                                        forceRefreshOperations[0] = forceRefreshOperations[0] + 1;
                                        if (forceRefreshOperations[0] == 3) {
                                            bcookieProvider.submit(complete);
                                        }
                                    }
                                    return;
                                }

                                // A null return becomes false. The result is stored as
                                // targetingEnabled and passed to refreshAoCookie together with the
                                // config opt-out.
                                Boolean newTargetingOptOut;
                                if (returnedAdTrackingValue != null) {
                                    newTargetingOptOut = returnedAdTrackingValue;
                                } else {
                                    newTargetingOptOut = false;
                                }
                                cookieSources.targetingEnabled = newTargetingOptOut;

                                aoCookieFetcher.refreshAoCookie(new CookieCallbacks.ConsentCallback() {
                                    @Override
                                    public void onConsent(String aoCookieString, String optValue, boolean optout, boolean isConsentPageNew) {

                                        cookieSources.aoCookie = CookieUtils.createCookie("AO", aoCookieString, CookieConstants.expiry);
                                        cookieSources.aoOptValue = optValue;
                                        cookieSources.optOut = optout;
                                        cookieSources.consentFlag = isConsentPageNew;

                                        Log.d("BCookieProvider", "AOCookie force refresh callback triggered");
                                        synchronized(forceRefreshOperations) {
                                            forceRefreshOperations[0] = forceRefreshOperations[0] + 1;
                                            if (forceRefreshOperations[0] == 3) {
                                                bcookieProvider.submit(complete);
                                            }
                                        }
                                    }
                                }, newTargetingOptOut, targetingOptOut);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Null listeners are ignored. The listener is added to observers, then a second task sends it
     * alone the current snapshot. That task also runs the readiness check, so adding a listener
     * can itself resume deferredQueue, and if cookies are not ready the listener waits for a later
     * notification.
     */
    @Override
    public final void addCookieListener(final CookieListener listener) {
        if (listener == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                //add the listener to the observers, and then resume the queue
                observers.add(listener);

                // Trigger the incoming instantly
                submit(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("BCookieProvider", "Cookie did change notification received");

                        boolean changed = false;
                        if (cookiesReady) {
                            changed = true;
                        } else {
                            if (cookieData.yCookie != null && cookieData.bCookie != null &&
                                    cookieData.optOut != null && cookieData.bcookieValue != null &&
                                    cookieData.targetingEnabled != null && cookieData.yCookieId != null && cookieData.bcookieSource != null && cookieData.bcookieId !=null &&
                                    cookieData.androidId != null && cookieData.deviceId != null && cookieData.bcookieSourceType != 0 && cookieData.consentFlag != null &&
                                    cookieData.macAddress != null && cookieData.locale != null){
                                changed = true;
                                cookiesReady = true;
                            }
                        }

                        //If cookie is ready, and observers are not ready, resume the queue
                        if (changed && cookiesPaused) {

                            deferredQueue.resume();
                            cookiesPaused = false;
                            Log.d("BCookieProvider", "Cookies available queue resumed");
                        }


                        if (cookiesPaused) {
                            Log.d("BCookieProvider", "Cookies available queue is still paused");
                            return;
                        }

                        CookieStore extstore = new CookieManager().getCookieStore();
                        if (cookieData.bCookie != null) {
                            extstore.add(null, cookieData.bCookie);
                        }

                        if (cookieData.yCookie != null) {
                            extstore.add(null, cookieData.yCookie);
                        }

                        if (extraCookies != null) {
                            for (HttpCookie extraCookie : extraCookies) {
                                extstore.add(null, extraCookie);
                            }
                        }

                        for (HttpCookie cookie : cookieMap.values()) {
                            extstore.add(null, cookie);
                        }

                        CookieSnapshot outgoingData = new CookieSnapshot(cookieData.yCookie,
                                cookieData.bCookie,
                                cookieData.optOut,
                                cookieData.bcookieValue,
                                cookieData.targetingEnabled,
                                cookieData.yCookieId,
                                cookieData.bcookieSource,
                                cookieData.bcookieId,
                                cookieData.androidId,
                                cookieData.deviceId,
                                cookieData.bcookieSourceType,
                                cookieData.consentFlag,
                                cookieData.macAddress,
                                guid,
                                elsid,
                                esid,
                                adId,
                                cookieSyncId,
                                extstore);

                        // Only the new listener receives this snapshot. Existing observers are not
                        // notified again.
                        listener.onSnapshot(outgoingData);

                    }
                });
            }
        });
    }


    /**
     * Get cookies to be used for network connection.
     *
     * Note: This method SHOULD NOT be called in the Main UI thread.
     * @return A Cookie is used for network connection.
     */
    @Override
    public final CookieSnapshot getSnapshot() {

        // The read below waits on deferredQueue, which can stay paused until a refresh completes,
        // so the main thread is refused with IllegalArgumentException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // your on the main thread
            throw new IllegalArgumentException("Get cookie data should not be triggered from main ui thread");
        }

        // Uses execute rather than submit, and reads the flag right after execute returns. This
        // relies on execute having run the task by then.
        final boolean[] cookiesReadyFinal = new boolean[1];
        execute(new Runnable() {
            @Override
            public void run() {
                if (cookiesReady == true) {
                    cookiesReadyFinal[0] = true;
                } else {
                    if (cookieData.yCookie != null && cookieData.bCookie != null &&
                            cookieData.optOut != null && cookieData.bcookieValue != null &&
                            cookieData.targetingEnabled != null && cookieData.yCookieId != null && cookieData.bcookieSource != null && cookieData.bcookieId !=null &&
                            cookieData.androidId != null && cookieData.deviceId != null && cookieData.bcookieSourceType != 0 && cookieData.consentFlag != null &&
                            cookieData.macAddress != null && cookieData.locale != null){
                        cookiesReady = true;
                        cookiesReadyFinal[0] = true;
                    } else {
                        cookiesReadyFinal[0] = false;
                    }
                }
            }
        });


        // When the cookies are not ready, starts a force refresh with no listener. Its merge is
        // what can complete the snapshot and let a notification resume the queue.
        if (!cookiesReadyFinal[0]) {
            addCompletionListener(null);
        }


        // Queued on deferredQueue, so the snapshot is read only after readiness has resumed the
        // queue and after any refreshCookies, refreshCookie or updateCookie work queued ahead of
        // it.
        final CookieSnapshot[] finalData = new CookieSnapshot[1];
        deferredQueue.execute(new Runnable() {
            @Override
            public void run() {
                finalData[0] = cookieData;
            }
        });

        return finalData[0];
    }


    /**
     * Reads config on the provider, so it sees whichever Properties setConfig has swapped in by
     * then. It uses the same rule as the force refresh: "1" or "true", in any letter case.
     */
    public final boolean isTargetingOptOut() {
        final boolean[] result = new boolean[1];

        execute(new Runnable() {
            @Override
            public void run() {

                String configOptionOptOut = config.getProperty("ConfigOptionTargetingOptOut", "0");
                if (configOptionOptOut.equalsIgnoreCase("1") || configOptionOptOut.equalsIgnoreCase("true")) {
                    result[0] = true;
                    return;
                }

                result[0] = false;
            }
        });

        return result[0];
    }

    /**
     * Replaces the whole Properties object inside a submitted task. Tasks that run after it see
     * the new object; the swap need not have happened when this method returns.
     */
    public final void setConfig(final Properties configIn) {
        submit(new Runnable() {
            @Override
            public void run() {
                config = configIn;
            }
        });
    }

    /**
     * Returns a map with at most one key, "bcookie", holding the value of the snapshot's bCookie
     * field. If the current snapshot has none, it falls back to bcookieStore, and an empty map
     * means neither source had one.
     */
    @Override
    public final Map<String, String> getMetadata() {
        Map<String, String> metadata = new HashMap<>();
        final CookieSnapshot[] snapshot = new CookieSnapshot[1];

        execute(new Runnable() {
            @Override
            public void run() {
                snapshot[0] = cookieData;
            }
        });

        if (snapshot[0].bCookie != null) {
            metadata.put("bcookie", snapshot[0].bCookie.getValue());
            return metadata;
        }

        final CookieSnapshot latest = getLatestSnapshot();
        if (latest != null && latest.bCookie != null) {
            metadata.put("bcookie", latest.bCookie.getValue());
        }
        return metadata;
    }

    /**
     * Runs on deferredQueue, so it applies only after readiness. A guid with a blank elsid is
     * refused with code 3 and nothing changes. Otherwise guid and elsid are stored, esid is
     * cleared, the snapshot is rebuilt and the listener receives 0. Example: guid "" with elsid ""
     * is accepted and leaves all three empty.
     */
    @Override
    public final void refreshCookie(final String guid, final String elsid,
                                    final CompletionListener listener) {
        final BCookieProvider provider = this;

        deferredQueue.submit(new Runnable() {
            @Override
            public void run() {
                if (CookieUtils.isBlank(elsid)) {
                    if (!CookieUtils.isBlank(guid)) {
                        Log.d("BCookieProvider", "Can not set guid with elsid");
                        CompletionListener finalListener = listener;
                        if (finalListener != null) {
                            finalListener.onCompleted(3, provider);
                        }

                        return;
                    }
                }
                BCookieProvider.this.guid = guid;
                BCookieProvider.this.elsid = elsid;
                esid = "";
                CookieStore br = new CookieManager().getCookieStore();
                if (cookieData.bCookie != null)
                    br.add(null, cookieData.bCookie);
                if (cookieData.yCookie != null)
                    br.add(null, cookieData.yCookie);
                if (extraCookies != null) {
                    for (HttpCookie cookie : extraCookies) {
                        br.add(null, cookie);
                    }
                }

                for (HttpCookie cookie: cookieMap.values()) {
                    br.add(null, cookie);
                }

                // Only guid, elsid, esid and the store change. Every cookie and device field is
                // copied.
                cookieData = new CookieSnapshot(cookieData.yCookie,
                        cookieData.bCookie,
                        cookieData.optOut,
                        cookieData.bcookieValue,
                        cookieData.targetingEnabled,
                        cookieData.yCookieId,
                        cookieData.bcookieSource,
                        cookieData.bcookieId,
                        cookieData.androidId,
                        cookieData.deviceId,
                        cookieData.bcookieSourceType,
                        cookieData.consentFlag,
                        cookieData.macAddress,
                        BCookieProvider.this.guid,
                        BCookieProvider.this.elsid,
                        BCookieProvider.this.esid,
                        adId,
                        cookieSyncId,
                        br);

                // The listener hears 0 before observers are notified, because notification is a
                // later task.
                CompletionListener finalListener = listener;
                if (finalListener != null) {
                    finalListener.onCompleted(0, provider);
                }

                // The unqualified submit goes to the provider, not to deferredQueue, so the
                // notification runs as a provider task like the others.
                submit(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("BCookieProvider", "Cookie did change notification received");

                        boolean changed = false;
                        if (cookiesReady) {
                            changed = true;
                        } else {
                            if (cookieData.yCookie != null && cookieData.bCookie != null &&
                                    cookieData.optOut != null && cookieData.bcookieValue != null &&
                                    cookieData.targetingEnabled != null && cookieData.yCookieId != null && cookieData.bcookieSource != null && cookieData.bcookieId !=null &&
                                    cookieData.androidId != null && cookieData.deviceId != null && cookieData.bcookieSourceType != 0 && cookieData.consentFlag != null &&
                                    cookieData.macAddress != null && cookieData.locale != null){
                                changed = true;
                                cookiesReady = true;
                            }
                        }

                        //If cookie is ready, and observers are not ready, resume the queue
                        if (changed && cookiesPaused) {

                            deferredQueue.resume();
                            cookiesPaused = false;
                            Log.d("BCookieProvider", "Cookies available queue resumed");
                        }


                        // Reached only if readiness was lost between queue release and this pass,
                        // which cannot happen once cookiesReady has latched.
                        if (cookiesPaused) {
                            Log.d("BCookieProvider", "Cookies available queue is still paused");
                            return;
                        }

                        CookieStore extstore = new CookieManager().getCookieStore();
                        if (cookieData.bCookie != null) {
                            extstore.add(null, cookieData.bCookie);
                        }

                        if (cookieData.yCookie != null) {
                            extstore.add(null, cookieData.yCookie);
                        }

                        if (extraCookies != null) {
                            for (HttpCookie extraCookie : extraCookies) {
                                extstore.add(null, extraCookie);
                            }
                        }

                        for (HttpCookie cookie : cookieMap.values()) {
                            extstore.add(null, cookie);
                        }

                        CookieSnapshot outgoingData = new CookieSnapshot(cookieData.yCookie,
                                cookieData.bCookie,
                                cookieData.optOut,
                                cookieData.bcookieValue,
                                cookieData.targetingEnabled,
                                cookieData.yCookieId,
                                cookieData.bcookieSource,
                                cookieData.bcookieId,
                                cookieData.androidId,
                                cookieData.deviceId,
                                cookieData.bcookieSourceType,
                                cookieData.consentFlag,
                                cookieData.macAddress,
                                BCookieProvider.this.guid,
                                BCookieProvider.this.elsid,
                                BCookieProvider.this.esid,
                                adId,
                                cookieSyncId,
                                extstore);

                        // Observers receive the updated identity values together with the
                        // unchanged cookies.
                        for (CookieListener listener : observers) {
                            Log.d("BCookieProvider", "Going through the external observers to send out notifications");
                            listener.onSnapshot(outgoingData);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mirrors refreshCookie with esid in place of elsid. A guid with a blank esid is refused with
     * code 4. Otherwise guid and esid are stored and elsid is cleared, so the two identity values
     * never both survive an update.
     */
    @Override
    public final void updateCookie(final String guid, final String esid,
                                   final CompletionListener listener) {
        final BCookieProvider provider = this;

        deferredQueue.submit(new Runnable() {
            @Override
            public void run() {
                if (CookieUtils.isBlank(esid)) {
                    if (!CookieUtils.isBlank(guid)) {
                        Log.d("BCookieProvider", "Can not set guid with esid");
                        CompletionListener finalListener = listener;
                        if (finalListener != null) {
                            finalListener.onCompleted(4, provider);
                        }

                        return;
                    }
                }
                BCookieProvider.this.guid = guid;
                BCookieProvider.this.esid = esid;
                elsid = "";
                CookieStore br = new CookieManager().getCookieStore();
                if (cookieData.bCookie != null)
                    br.add(null, cookieData.bCookie);
                if (cookieData.yCookie != null)
                    br.add(null, cookieData.yCookie);
                if (extraCookies != null) {
                    for (HttpCookie cookie : extraCookies) {
                        br.add(null, cookie);
                    }
                }

                for (HttpCookie cookie: cookieMap.values()) {
                    br.add(null, cookie);
                }

                // Only guid, elsid, esid and the store change. Every cookie and device field is
                // copied.
                cookieData = new CookieSnapshot(cookieData.yCookie,
                        cookieData.bCookie,
                        cookieData.optOut,
                        cookieData.bcookieValue,
                        cookieData.targetingEnabled,
                        cookieData.yCookieId,
                        cookieData.bcookieSource,
                        cookieData.bcookieId,
                        cookieData.androidId,
                        cookieData.deviceId,
                        cookieData.bcookieSourceType,
                        cookieData.consentFlag,
                        cookieData.macAddress,
                        BCookieProvider.this.guid,
                        BCookieProvider.this.elsid,
                        BCookieProvider.this.esid,
                        adId,
                        cookieSyncId,
                        br);

                // The listener hears 0 before the notification task below is queued on the
                // provider.
                CompletionListener finalListener = listener;
                if (finalListener != null) {
                    finalListener.onCompleted(0, provider);
                }

                // Queued on the provider itself, so observers receive the new identity only after
                // this deferred task has finished.
                submit(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("BCookieProvider", "Cookie did change notification received");

                        boolean changed = false;
                        if (cookiesReady) {
                            changed = true;
                        } else {
                            if (cookieData.yCookie != null && cookieData.bCookie != null &&
                                    cookieData.optOut != null && cookieData.bcookieValue != null &&
                                    cookieData.targetingEnabled != null && cookieData.yCookieId != null && cookieData.bcookieSource != null && cookieData.bcookieId !=null &&
                                    cookieData.androidId != null && cookieData.deviceId != null && cookieData.bcookieSourceType != 0 && cookieData.consentFlag != null &&
                                    cookieData.macAddress != null && cookieData.locale != null){
                                changed = true;
                                cookiesReady = true;
                            }
                        }

                        //If cookie is ready, and observers are not ready, resume the queue
                        if (changed && cookiesPaused) {

                            deferredQueue.resume();
                            cookiesPaused = false;
                            Log.d("BCookieProvider", "Cookies available queue resumed");
                        }


                        if (cookiesPaused) {
                            Log.d("BCookieProvider", "Cookies available queue is still paused");
                            return;
                        }

                        CookieStore extstore = new CookieManager().getCookieStore();
                        if (cookieData.bCookie != null) {
                            extstore.add(null, cookieData.bCookie);
                        }

                        if (cookieData.yCookie != null) {
                            extstore.add(null, cookieData.yCookie);
                        }

                        if (extraCookies != null) {
                            for (HttpCookie extraCookie : extraCookies) {
                                extstore.add(null, extraCookie);
                            }
                        }

                        for (HttpCookie cookie : cookieMap.values()) {
                            extstore.add(null, cookie);
                        }

                        CookieSnapshot outgoingData = new CookieSnapshot(cookieData.yCookie,
                                cookieData.bCookie,
                                cookieData.optOut,
                                cookieData.bcookieValue,
                                cookieData.targetingEnabled,
                                cookieData.yCookieId,
                                cookieData.bcookieSource,
                                cookieData.bcookieId,
                                cookieData.androidId,
                                cookieData.deviceId,
                                cookieData.bcookieSourceType,
                                cookieData.consentFlag,
                                cookieData.macAddress,
                                BCookieProvider.this.guid,
                                BCookieProvider.this.elsid,
                                BCookieProvider.this.esid,
                                adId,
                                cookieSyncId,
                                extstore);

                        for (CookieListener listener : observers) {
                            Log.d("BCookieProvider", "Going through the external observers to send out notifications");
                            listener.onSnapshot(outgoingData);
                        }
                    }
                });
            }
        });


    }

}
