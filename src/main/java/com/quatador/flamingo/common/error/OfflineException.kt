/*
 * Exception carrying no message or cause, identified only by its class.
 */
package com.quatador.flamingo.common.error

class OfflineException : Exception()
