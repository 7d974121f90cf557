/*
 * Empty base class that AccessibilityAnnouncer extends; it declares no members.
 */
package com.dratemex.mobile.client.android.player.ui.accessibility;

public class AnnouncementBase {
}
