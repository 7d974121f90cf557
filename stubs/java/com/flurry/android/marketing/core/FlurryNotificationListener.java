// Stand-in for the Flurry marketing SDK's notification listener (not to be taken from a registry): the type that the push registrar holds; the stand-in agent never calls it.
package com.flurry.android.marketing.core;

public interface FlurryNotificationListener {
}
