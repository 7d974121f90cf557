/*
 * Builder helpers that set or clear the Cookie and X-CSRF-Token headers; callers remove before
 * adding because addHeader appends rather than replaces.
 */
package com.quatador.flamingo.network

import okhttp3.Request

fun Request.Builder.removeCookie(): Request.Builder = removeHeader("Cookie")

fun Request.Builder.addCookie(cookieString: String): Request.Builder = addHeader("Cookie", cookieString)

fun Request.Builder.removeCrumb(): Request.Builder = removeHeader("X-CSRF-Token")

fun Request.Builder.addCrumb(crumb: String): Request.Builder = addHeader("X-CSRF-Token", crumb)
