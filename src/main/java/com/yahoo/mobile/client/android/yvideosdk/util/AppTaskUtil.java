/*
 * Finds the app task an activity belongs to. It asks ActivityManager for this app's tasks and
 * matches each task's persistentId against a task id. The one-argument form passes the activity's
 * own getTaskId(). Both forms need API 21.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class AppTaskUtil {

    private AppTaskUtil() {
    }

    /**
     * The app's task with the given id, or null when there is none.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public static AppTask getAppTask(Activity activity, int taskId) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        for (AppTask task : manager.getAppTasks()) {
            // Tasks whose getTaskInfo() is null are skipped rather than matched.
            if (task.getTaskInfo() != null && task.getTaskInfo().persistentId == taskId) {
                return task;
            }
        }
        return null;
    }

    /**
     * The task the activity runs in.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public static AppTask getAppTask(Activity activity) {
        return getAppTask(activity, activity.getTaskId());
    }
}
