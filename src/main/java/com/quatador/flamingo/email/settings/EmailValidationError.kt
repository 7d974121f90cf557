/*
 * The two reasons the entered emails fail the check; the fragment shows a separate message for
 * each.
 */
package com.quatador.flamingo.email.settings

enum class EmailValidationError {
    EMAIL_MISMATCH,
    EMAIL_INVALID
}
