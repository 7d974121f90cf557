/*
 * Success wraps non-null data; Failure holds an optional Throwable as Result<Nothing>.
 */
package com.quatador.flamingo.common

sealed class Result<out Type> {
    data class Success<out Type : Any>(val data: Type) : Result<Type>()
    data class Failure(val error: Throwable?) : Result<Nothing>()
}
