/*
 * Declares recorders for exception names and codes, failures, warnings and info messages. The
 * variants differ only in whether a message, a name or an integer code is passed.
 */
package com.quatador.flamingo.common.analytics

interface MetricSink {


    fun recordName(exceptionName: String)

    fun recordNameCode(exceptionName: String, exceptionCode: Int)


    fun recordCode(exceptionCode: Int)


    fun recordFailure(message: String)

    fun recordFailureWithCode(message: String, exceptionCode: Int)


    fun recordFailureCode(exceptionCode: Int)


    fun recordWarning(message: String)

    fun recordWarningWithCode(message: String, exceptionCode: Int)


    fun recordInfo(message: String)
}
