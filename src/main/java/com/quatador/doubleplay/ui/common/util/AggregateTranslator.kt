/*
 * Combines several translators into one by asking each in turn at a position and taking the first
 * that consumes input.
 */
package com.quatador.doubleplay.ui.common.util

import java.io.IOException
import java.io.Writer

class AggregateTranslator(vararg translators: CharSequenceTranslator) :
    CharSequenceTranslator() {
    private val translators: Array<out CharSequenceTranslator>?

    init {
        // Keeps its own copy of the array, so later changes to the caller's array cannot alter the
        // order.
        this.translators = ArrayCloner.cloneArray(translators)
    }

    @Throws(IOException::class)
    public override fun translate(
        input: CharSequence,
        index: Int,
        out: Writer
    ): Int {
        translators?.let { translators ->
            for (translator in translators) {
                val consumed: Int = translator.translate(input, index, out)
                // Zero means this translator had no match here. A non-zero count ends the search,
                // so earlier translators take priority.
                if (consumed != 0) {
                    return consumed
                }
            }
        }

        return 0
    }

    companion object ArrayCloner {
        fun <T> cloneArray(os: Array<T>?): Array<T>? {
            return os?.clone()
        }
    }
}
