/*
 * Wraps a Context to answer permission and package queries, mostly by delegating to
 * PackageManager. a() asks whether the current binder caller is an instant app, and a(uid,
 * packageName) asks whether a package belongs to a uid.
 */
package com.google.android.gms.common.d;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.n;

public final class b_2
{
    public final Context a;
    
    public b_2(final Context context) {
        this.a = context;
    }
    
    public final int a(final String permission) {
        // This checks both the binder caller and this process, and returns
        // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return this.a.checkCallingOrSelfPermission(permission);
    }
    
    public final int a(final String permission, final String packageName) {
        // This checks a named package rather than the caller.
        return this.a.getPackageManager().checkPermission(permission, packageName);
    }
    
    public final ApplicationInfo a(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }
    
    public final boolean a() {
        // A call from this process is answered by the cached instant-app check in common.d.a_2 for
        // this app itself.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return a_2.a(this.a);
        }
        // Without n.i(), a caller from another process is always reported as not an instant app.
        if (!n.i()) {
            return false;
        }
        final String nameForUid = this.a.getPackageManager().getNameForUid(Binder.getCallingUid());
        // If getNameForUid returns null for the caller's uid, the result is false.
        return nameForUid != null && this.a.getPackageManager().isInstantApp(nameForUid);
    }
    
    @TargetApi(19)
    public final boolean a(final int uid, final String packageName) {
        // When n.e() holds, checkPackage throws SecurityException if the package does not belong
        // to the uid, which gives false. Otherwise the uid's package list is searched.
        if (n.e()) {
            try {
                ((AppOpsManager)this.a.getSystemService("appops")).checkPackage(uid, packageName);
                return true;
            }
            catch (SecurityException ex) {
                return false;
            }
        }
        final String[] packagesForUid = this.a.getPackageManager().getPackagesForUid(uid);
        // A null package name or a uid with no package list gives false. For example, packages {p,
        // q} and name q return true on the second entry.
        if (packageName != null && packagesForUid != null) {
            for (int i = 0; i < packagesForUid.length; ++i) {
                if (packageName.equals(packagesForUid[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Passes the flags to getPackageInfo as given, and lets NameNotFoundException reach the caller
     * for an unknown package.
     */
    public final PackageInfo b(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getPackageInfo(packageName, flags);
    }
}
