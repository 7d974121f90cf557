package com.quatador.doubleplay.ui.common.util

import java.io.IOException
import java.io.Writer

/**
 * Writes a character above ASCII as a decimal entity, e.g. U+2603 as "&#9731;".
 */
class NumericEntityEscaper : CharSequenceTranslator() {

    @Throws(IOException::class)
    override fun translate(input: CharSequence, index: Int, out: Writer): Int {
        val codePoint = Character.codePointAt(input, index)
        if (codePoint <= 0x7e) {
            return 0
        }
        out.write("&#")
        out.write(codePoint.toString())
        out.write(";")
        return 1
    }
}
