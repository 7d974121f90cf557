/*
 * Stateless static helpers for screens in this module. They set the secure window flag, query the
 * package manager about the app's own manifest and installed packages, build a default avatar and
 * display name, detect whether the app is on top, choose a Custom Tabs provider for a URL and hide
 * a progress bar. Each helper reads only the Context, account or view passed in.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

final class ActivityUtils {
    static void setSecureFlag(Activity activity) {
        // FLAG_SECURE applies only to this activity's window and keeps its content out of
        // screenshots and non-secure displays.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * The result comes only from whether getPackageInfo finds the intent's target package. It does
     * not ask whether any activity matches the intent's action or data.
     */
    static boolean isIntentResolvable(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(intent.getPackage(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Reads requestedPermissions from this app's own manifest, so a permission that is declared
     * but not granted at runtime still returns true. The match is an exact string comparison, and
     * a null or empty list or a lookup failure returns false.
     */
    static boolean hasPermission(final Context context, final String permission) {
        String packageName = context.getPackageName();
        try {
            String[] requestedPermissions = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS).requestedPermissions;

            if (requestedPermissions == null || requestedPermissions.length <= 0) {
                return false;
            }

            for (String mPermission : requestedPermissions) {
                if (mPermission.equals(permission)) {
                    return true;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            new StringBuilder("Error while checking for permissions in manifest. ").append(e.getMessage());
        }
        return false;
    }

    static Bitmap getDefaultProfileBitmap(final Context context) {
        AvatarExtractor.getInstance();
        Drawable drawable = context.getResources().getDrawable(R.drawable.phoenix_profile_image_default);
        return AvatarExtractor.toBitmap(drawable);
    }

    static String getDisplayName(final Account2 account) {
        // TextUtils.isEmpty is false for a full name of only spaces, so that name is returned
        // instead of the username; only null or "" falls back.
        if (!TextUtils.isEmpty(account.getFullName())) {
            return account.getFullName();
        } else {
            return account.getUserName();
        }
    }

    static int getAppIconResId(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
            applicationInfo = null;
        }
        // 0 means no icon resource is available, either because the lookup failed or because the
        // application declares none.
        return (applicationInfo == null ? 0 : applicationInfo.icon);
    }

    static boolean isAppInForeground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at just one entry, the top activity of the most recent task.
        ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
        // The top activity must belong to this app and must not be the app lock screen
        return componentName.getPackageName().equals(context.getPackageName()) && !componentName.getClassName().equals(AppLockActivity.class.getName());
    }

    static final class CustomTabsHelper {
        /**
         * Resolves the VIEW handlers for the URL and returns the fixed browser package as soon as
         * it appears. Otherwise it returns the first handler whose package also serves the Custom
         * Tabs service action. For example, with handlers A (no service), B (service) and C
         * (service) it returns B.
         */
        static String findChromeCustomTabsPackage(final Context context, final String url) {
            final PackageManager packageManager = context.getPackageManager();

            // Get default VIEW intent handler
            final Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // Prefer Chrome, otherwise the first handler that supports Custom Tabs
            final List<ResolveInfo> resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0);
            final List<ResolveInfo> possiblePackages = new ArrayList<>();

            for (final ResolveInfo info : resolvedActivityList) {
                // This returns at once wherever the package appears in the list, so it wins even
                // if other handlers came first.
                if ("com.android.chrome".equals(info.activityInfo.packageName)) {
                    return "com.android.chrome";
                }
                final Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    possiblePackages.add(info);
                }
            }

            // null when nothing qualifies, including when no app handles the URL at all.
            if (possiblePackages.isEmpty()) {
                return null;
            } else {
                return possiblePackages.get(0).activityInfo.packageName;
            }
        }
    }

    static final class ProgressBarHelper {
        static void hideProgressBar(final ProgressBar progressBar) {
            // A null bar is ignored, and a bar that is INVISIBLE or already GONE is left as it is.
            if (progressBar != null) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
