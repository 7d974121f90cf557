package com.yahoo.mobile.client.share.accessibility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

/**
 * The share library's accessibility base: spoken announcements for a view, made only while an
 * accessibility service (a screen reader) is on.
 */
public abstract class AccessibilityUtilBase {

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    /**
     * Announces the message through the view; nothing happens without a view, a message or a
     * running accessibility service.
     */
    protected void notifyUserForAction(View view, String message) {
        if (view == null || TextUtils.isEmpty(message) || !isAccessibilityEnabled(view.getContext())) {
            return;
        }
        view.announceForAccessibility(message);
    }
}
