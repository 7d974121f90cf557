/*
 * Exception for account errors that requires a non-null message.
 */
package com.quatador.flamingo.repositories.account

class AccountException(override val message: String) : Exception(message)
