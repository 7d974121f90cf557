package com.lannetra.sdk.services

/**
 * Has no members; VrmSdk hands one shared instance to its trackers and middleware.
 */
class TimeService
