/*
 * Runs a bound service through which another app can change experiment bucket selections stored on
 * disk, provided its signing certificate matches a fixed expected value. Every binder transaction
 * first resolves the caller's packages and compares their certificates, and unmatched callers get
 * false. The request Bundle carries a command string plus experiment and bucket strings. The
 * cleanup, optin and optout commands, and the form with no command, are each queued on a
 * single-thread executor. File changes therefore run one at a time, in arrival order, off the
 * binder thread. onDestroy shuts the executor down, and later submissions are rejected and only
 * logged.
 */
package com.yahoo.android.yconfig;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.yahoo.android.yconfig.internal.YConfigImpl;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.util.StringUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.security.AccessController;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class OptInService extends Service {
    private static String TAG = "OptInService";
    /**
     * The single binder returned from every non-null bind; all requests arrive through its
     * onTransact.
     */
    final Binder binder = new OptInBinder();
    /**
     * One worker thread, so queued file operations never overlap and run in submission order.
     */
    private ExecutorService executor;
    private Messenger messenger;


    public OptInService() {
        // Created in the constructor, so it already exists when the first bind or transaction
        // arrives.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent yields a null binder, so that bind gets no interface.
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            // The messenger is stored only for an authorized caller with extras, but the binder is
            // returned either way, because each transaction repeats the check.
            if (extras != null && !StringUtils.isEmpty(getAuthorizedPackage())) {
                messenger = (Messenger) extras.get("MESSENGER");
            }
            return binder;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // shutdown lets already-queued tasks finish but makes later execute calls throw
        // RejectedExecutionException, which the transaction handlers catch and log.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Returns the calling package whose signing certificate matches the expected one, or null.
     */
    private String getAuthorizedPackage() {
        // Uid of the process that sent the current binder call; the package and signature lookups
        // below are keyed on it.
        int uid = Binder.getCallingUid();
        if (AccessController.getContext() == null) {
            return null;
        }

        final PackageManager pm = getBaseContext().getPackageManager();
        if (pm != null) {
            String[] pkgNames = pm.getPackagesForUid(uid);
            // A uid can map to more than one package; when none is found, no package is
            // authorized.
            if (pkgNames == null || pkgNames.length <= 0) {
                return null;
            }

            // Checks every package under the uid and returns the first one that has any matching
            // certificate.
            for (int i = 0; i < pkgNames.length; i++) {
                PackageInfo pkgInfo;
                try {
                    // GET_SIGNATURES fills in the signing certificates; a package that cannot be
                    // found is logged and skipped instead of ending the loop.
                    pkgInfo = pm.getPackageInfo(pkgNames[i], PackageManager.GET_SIGNATURES);
                } catch (PackageManager.NameNotFoundException e) {
                    pkgInfo = null;
                    Log.error(TAG, "Select action rejected");
                }

                if (pkgInfo != null && pkgInfo.signatures != null &&
                        pkgInfo.signatures.length > 0) {
                    for (int j = 0; j < pkgInfo.signatures.length; j++) {
                        // Compares each certificate's hex string form with the expected
                        // certificate; one matching certificate is enough.
                        if ("30820333308202f102044b887daa300b06072a8648ce3804030500307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341301e170d3130303232373032303432365a170d3430303232363032303432365a307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818500028181009927bea77680905b22a0da8806087c8bc97332bac16527d0d6aaafcce7d0425db9ef357ef2a85cba985636a98b4364a052130913b3859787b416d06b87a0dd3e0b65c74b67876687439ed444a1f1d95f1d0acc64d6ac6598d59abd5495452660c0b273bbb26d15e52dd14295b414d49160a91aebc3ca6242d660e8905b10ad1b300b06072a8648ce3804030500032f00302c0214346ed096f5206e9ba969235f426676f100cf7eaf02141c1d9e87cab2b668cb0c16e5cf3096f3459f9b3b"
                                .equals(pkgInfo.signatures[j].toCharsString())) {
                            return pkgNames[i];
                        }
                    }
                }
            }
        }
        // Also reached when no PackageManager is available; callers treat null as unauthorized.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed while started.
        return Service.START_STICKY;
    }

    final class OptInBinder extends Binder {
        @Override
        protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            // The check runs before the parcel is read, so an unauthorized caller's data is never
            // parsed.
            if (StringUtils.isEmpty(getAuthorizedPackage())) {
                return false;
            }
            // The request is read as a Bundle at the start of the parcel, holding the command key
            // and the exp and bucket keys.
            Bundle bundle = data.readBundle();
            String action = bundle.getString("_yconfigoptincommand");
            // With no command, the request is handled like optin, and the upgrade message is
            // logged whether or not the task was queued.
            if (StringUtils.isEmpty(action)) {
                final String exp = bundle.getString("_yconfigoptinexp");
                final String bucket = bundle.getString("_yconfigoptinbucket");
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            // Gets or creates the config singleton on the worker thread before the
                            // selection is written.
                            YConfigImpl yConfig = (YConfigImpl) YConfig.getInstance(
                                    getApplicationContext());
                            IOUtils.persistBucketSelection(exp, bucket);
                        }
                    });
                } catch (RejectedExecutionException e) {
                    Log.error(TAG, "Opt-in action rejected");
                }
                Log.error(TAG, "Please upgrade to the latest data debugger in dogfood");
            } else {
                final String exp;
                final String bucket;
                switch (action) {
                    // Deletes the file stored under the "optin" etag and the whole bucket
                    // selection file, not one exp and bucket pair.
                    case "cleanup":
                        // Like optin and optout, cleanup runs on the executor, after any queued request.
                        try {
                            executor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    IOUtils.deleteFileByEtag("optin");
                                    IOUtils.deleteBucketSelectionFile();
                                    Log.error(TAG, "Opt in setup has been cleaned up");
                                }
                            });
                        } catch (RejectedExecutionException e) {
                            // Rejection happens after shutdown; the request is dropped with only
                            // this log.
                            Log.error(TAG, "Opt-in action rejected");
                        }
                        break;
                    // Records the given bucket as the selection for the given experiment.
                    case "optin":
                        exp = bundle.getString("_yconfigoptinexp");
                        bucket = bundle.getString("_yconfigoptinbucket");
                        try {
                            executor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    YConfigImpl yConfig = (YConfigImpl) YConfig.getInstance(
                                            getApplicationContext());
                                    IOUtils.persistBucketSelection(exp, bucket);
                                }
                            });
                        } catch (RejectedExecutionException e) {
                            Log.error(TAG, "Opt-in action rejected");
                        }
                        break;
                    // Removes the selection for the given experiment and bucket pair.
                    case "optout":
                        exp = bundle.getString("_yconfigoptinexp");
                        bucket = bundle.getString("_yconfigoptinbucket");
                        try {
                            executor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    YConfigImpl yConfig = (YConfigImpl) YConfig.getInstance(
                                            getApplicationContext());
                                    IOUtils.deleteBucketSelection(exp, bucket);
                                }
                            });
                        } catch (RejectedExecutionException e) {
                            Log.error(TAG, "Opt-in action rejected");
                        }
                        // Any other command falls out of the switch without queuing work.
                        break;
                }
            }
            // After the request has been queued or ignored, the base Binder handles the
            // transaction code, and its result is what the caller receives.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
