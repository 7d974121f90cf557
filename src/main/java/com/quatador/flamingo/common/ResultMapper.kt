/*
 * Yields a Result of Type; declared covariant, matching Result's out parameter.
 */
package com.quatador.flamingo.common

interface ResultMapper<out Type> {
    fun map(): Result<Type>
}
