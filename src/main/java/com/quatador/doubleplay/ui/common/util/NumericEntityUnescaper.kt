package com.quatador.doubleplay.ui.common.util

import java.io.IOException
import java.io.Writer

/**
 * Reads a numeric character reference back into its character: decimal ("&#9731;") or hex
 * ("&#x2603;"), the closing ';' required. Anything else is left to the next translator.
 */
class NumericEntityUnescaper : CharSequenceTranslator() {

    @Throws(IOException::class)
    override fun translate(input: CharSequence, index: Int, out: Writer): Int {
        if (input[index] != '&' || index + 2 >= input.length || input[index + 1] != '#') {
            return 0
        }
        var start = index + 2
        val hex = input[start] == 'x' || input[start] == 'X'
        if (hex) {
            start++
        }
        var end = start
        while (end < input.length && Character.digit(input[end], if (hex) 16 else 10) >= 0) {
            end++
        }
        if (end == start || end >= input.length || input[end] != ';') {
            return 0
        }
        val codePoint = input.subSequence(start, end).toString().toIntOrNull(if (hex) 16 else 10)
        if (codePoint == null || !Character.isValidCodePoint(codePoint)) {
            return 0
        }
        out.write(Character.toChars(codePoint))
        return end + 1 - index
    }
}
