/*
 * Maps each app destination to the navigation resource id it exposes through destinationId.
 */
package com.quatador.flamingo

enum class Destination(val destinationId: Int) {
    ONBOARDING(R.id.onboarding_welcome),
    HOME(R.id.home),
    NEWS(R.id.news),
    PROFILE(R.id.profile),
    SHOP(R.id.shop),
    ONBOARDING_WATCH(R.id.onboarding_watch),
}
