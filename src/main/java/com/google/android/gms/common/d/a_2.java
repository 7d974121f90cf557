/*
 * Reports whether the app runs as an instant app. The answer is cached per application context,
 * and the whole check holds the class lock.
 */
package com.google.android.gms.common.d;

import android.content.Context;

import com.google.android.gms.common.util.n;

public final class a_2
{
    private static Boolean b;
    private static Context a;
    
    public static synchronized boolean a(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        // The cache hits only for the same application Context object seen before; any other
        // context recomputes.
        if (a_2.a != null && a_2.b != null && a_2.a == applicationContext) {
            return a_2.b;
        }
        a_2.b = null;
        // When n.i() holds, the package manager answers directly. Otherwise the answer depends on
        // whether the class loader can find the instant apps runtime class.
        if (n.i()) {
            a_2.b = applicationContext.getPackageManager().isInstantApp();
        }
        else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                a_2.b = Boolean.TRUE;
            }
            catch (ClassNotFoundException ex) {
                a_2.b = Boolean.FALSE;
            }
        }
        // The context is stored after the answer, and both change under the lock, so a later call
        // sees them together.
        a_2.a = applicationContext;
        return a_2.b;
    }
}
