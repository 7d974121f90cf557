package com.quatador.mobile.ads.sponsoredmoments.account;

/**
 * Whether a sponsored moments ad is on screen now; AdManager shows no second one meanwhile.
 */
public class Account2 {
    public static boolean adShowing;
}
