/*
 * Carries a request outcome; toString joins success, code, message and raw error with commas.
 */
package com.quatador.doubleplay.muxer.interfaces

class ResponseStatus(val success: Boolean, val errorCode: Int, val message: String?, val rawError: String = "") {
    override fun toString(): String {
        return "$success, $errorCode, $message, $rawError"
    }
}
