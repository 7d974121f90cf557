/*
 * Runs at most one update-check task at a time, gated by a boolean resource. checkForUpdates keeps
 * the task in a static field shared by all callers. It starts a new task when none is stored or
 * the stored one is cancelled or finished; otherwise it attaches the given activity to the running
 * task.
 */
package com.yahoo.mobile.client.android.libs.hockey;

import android.app.Activity;
import android.os.AsyncTask;

import net.a.a.a_2;
import net.a.a.c_2;

import org.json.JSONArray;

public class YahooCheckUpdateTaskAdaptor extends a_2 {

    /**
     * Keeps the last task started so later calls can tell whether it is still running.
     */
    private static a_2 checkUpdateTask = null;

    private YahooCheckUpdateTaskAdaptor(Activity activity, String urlString) {
        super(activity, urlString);
    }

    private YahooCheckUpdateTaskAdaptor(Activity activity, String urlString, String appIdentifier) {
        super(activity, urlString, appIdentifier);
    }

    private YahooCheckUpdateTaskAdaptor(Activity activity, String urlString, String appIdentifier, boolean secureCheck) {
        super(activity, urlString, appIdentifier, secureCheck);
    }

    @Override
    public void onPostExecute(JSONArray json) {
        super.onPostExecute(json);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    public static void checkForUpdates(Activity activity, boolean secureCheck) {
        // When the flag is false nothing runs and any stored task is left untouched.
        if (activity.getResources().getBoolean(c_2.a_2.ENABLE_HOCKEY)) {
            // Reuse a still running task, otherwise start a new one
            if (checkUpdateTask == null || (checkUpdateTask.isCancelled() || checkUpdateTask.getStatus() == AsyncTask.Status.FINISHED)) {
                // The app identifier is passed as null.
                checkUpdateTask = new YahooCheckUpdateTaskAdaptor(activity, activity.getString(c_2.b_2.HOCKEY_SERVER), null, secureCheck);
                checkUpdateTask.execute();
            } else {
                checkUpdateTask.attach(activity);
            }
        }
    }
}
