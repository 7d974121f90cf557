/*
 * Keeps the device-lock settings and checks for the device-credential screen. Lock flags and the
 * app-lock interval are written to two preference stores through Preferences.LockSettings. The
 * account and app locks count as enabled only when the device has a secure lock screen.
 * promptDeviceCredential starts the system credential confirmation, and its result returns to the
 * activity under the given request code.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
final class DeviceLockHelper
{
    private static DeviceLockHelper instance;

    private DeviceLockHelper()
    {
        // Private constructor; use getInstance().
    }

    // Synchronized and re-checking for null, so two threads racing through getInstance still end
    // up with one instance.
    private static synchronized void createInstance()
    {
        if (instance == null)
        {
            instance = new DeviceLockHelper();
        }
    }

    static DeviceLockHelper getInstance()
    {
        if (instance == null)
        {
            createInstance();
        }

        return instance;
    }

    static boolean isDeviceSecure(@NonNull final Context context)
    {
        if (context == null)
        {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return keyguardManager != null && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && keyguardManager.isDeviceSecure()) ||
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && keyguardManager.isKeyguardSecure()));
    }

    static boolean canConfirmCredential(@NonNull final Context context)
    {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null)
        {
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent("", "");
            return ActivityUtils.isIntentResolvable(context, intent);
        }
        return false;
    }

    static void setAccountLockEnabled(@NonNull final Context context, boolean flag)
    {
        Preferences.LockSettings.putPhoenixBoolean(context, "account_lock", flag);
        Preferences.LockSettings.putPackageBoolean(context, Preferences.LockSettings.accountLockKey, flag);
        Preferences.LockSettings.putPackageBoolean(context, Preferences.LockSettings.accountDisableKey, false);
    }

    static void setAppLockEnabled(@NonNull final Context context, boolean flag)
    {
        Preferences.LockSettings.putPhoenixBoolean(context, "app_lock", flag);
        Preferences.LockSettings.putPackageBoolean(context, Preferences.LockSettings.appRegisteredKey, flag);
    }

    static void setAppLockInterval(@NonNull final Context context, long interval)
    {
        Preferences.LockSettings.putPhoenixLong(context, "app_lock_interval", interval);
        if (interval == SessionTimeout.FIFTEEN_SECONDS.value())
        {
            Preferences.LockSettings.putPackageLong(context, "lt", 200L);
        }
        else
        {
            Preferences.LockSettings.putPackageLong(context, "lt", interval);
        }
    }

    static void setAccountManagerFlag(@NonNull final Context context, boolean flag)
    {
        ((AccountManager2)AccountManager2.getInstance(context)).setFlagOnAllAccounts(flag);
    }

    final boolean isAccountLockEnabled(@NonNull final Context context)
    {
        return isDeviceSecure(context) && Preferences.LockSettings.getPhoenixBoolean(context, "account_lock", true);
    }

    final boolean isAppLockEnabled(@NonNull final Context context)
    {
        return isDeviceSecure(context) && Preferences.LockSettings.getPhoenixBoolean(context, "app_lock", false);
    }

    static long getAppLockInterval(@NonNull final Context context)
    {
        return Preferences.LockSettings.getPhoenixLong(context, "app_lock_interval", SessionTimeout.ONE_MINUTE.value());
    }

    static void promptDeviceCredential(@NonNull final Activity activity, final int requestCode)
    {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        String title = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        String description = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);

        if (keyguardManager != null)
        {
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(title, description);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
