/*
 * Checks strings for a valid email format or a GDPR-region error marker.
 */
package com.quatador.flamingo.common

import androidx.core.util.PatternsCompat

fun String.isValidEmail() = isNotEmpty() && PatternsCompat.EMAIL_ADDRESS.matcher(this).matches()

fun String.isGDPRError() = contains("USER_IN_GDPR_REGION")
