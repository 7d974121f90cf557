/*
 * Static helpers for the account code: reading the app's display label, sorting accounts by full
 * name, turning a URI query into a map, and reading or writing the current user name. The current
 * user name goes to UsernameStore through reflection.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

final class PhoenixUtil {
    static CharSequence getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A label resource id of 0 means there is no resource, so the PackageManager label is
        // tried next.
        if (applicationInfo.labelRes != 0) {
            try {
                return context.getString(applicationInfo.labelRes);
            } catch (Resources.NotFoundException error) {
                // A missing label resource yields an empty label without trying the
                // PackageManager.
                return "";
            }
        }
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            CharSequence label = pm.getApplicationLabel(applicationInfo);
            if (label != null) {
                return label;
            }
        }
        return "";
    }

    /**
     * Sorts the given list in place; a null or empty list is left untouched.
     */
    static void sortAccounts(final List<Account2> accounts) {
        if (accounts != null && accounts.size() > 0) {
            Collections.sort(accounts, (lhs, rhs) -> compareAccountNames(lhs, rhs));
        }
    }

    /**
     * Null full names sort first and the rest compare ignoring case. Example: [Zed, null, amy]
     * becomes [null, amy, Zed].
     */
    private static int compareAccountNames(Account2 lhs, Account2 rhs) {
        if (lhs.getFullName() == null && rhs.getFullName() != null) {
            return - 1;
        }

        if (lhs.getFullName() != null && rhs.getFullName() == null) {
            return 1;
        }

        if (lhs.getFullName() == null && rhs.getFullName() == null) {
            return 0;
        }
        return lhs.getFullName().compareToIgnoreCase(rhs.getFullName());
    }

    static HashMap<String, String> parseQueryParams(Uri uri) {
        HashMap<String, String> parameterMap = new HashMap<>();
        final Set<String> parameterNames = uri.getQueryParameterNames();
        // Each name is stored once; Uri.getQueryParameter returns the first decoded value, so
        // later repeats of a name are dropped.
        for (String name : parameterNames) {
            parameterMap.put(name, uri.getQueryParameter(name));
        }
        return parameterMap;
    }

    /**
     * Override current account
     * Uses reflection
     */
    static void setCurrentAccount(Context context, String currentAccount) {
        // Any reflection failure is swallowed, so the call then leaves the stored value unchanged
        // and reports nothing.
        try {
            Class<?> headspaceClass = Class.forName("com.quatador.mobile.platform.phoenix.core.UsernameStore");
            headspaceClass
                    .getMethod("set", (new Class<?>[] {Context.class, String.class}))
                    .invoke(null, context, currentAccount);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {

        }
    }

    /**
     * Retrieve the current account.
     * Uses reflection
     */
    static String getCurrentAccount(Context context) {
        try {
            Class<?> headspaceClass = Class.forName("com.quatador.mobile.platform.phoenix.core.UsernameStore");
            return (String) headspaceClass
                    .getMethod("get", (new Class<?>[] {Context.class}))
                    .invoke(null, context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // A reflection failure returns null, which callers cannot tell apart from there being
            // no stored user name.
            return null;
        }

    }
}
