/*
 * Base for translators that rewrite text piece by piece. Subclasses handle one position and report
 * how much they consumed, and the private loop walks the whole input, copying anything
 * untranslated.
 */
package com.quatador.doubleplay.ui.common.util

import java.io.IOException
import java.io.StringWriter
import java.io.Writer

abstract class CharSequenceTranslator {
    @Throws(IOException::class)
    abstract fun translate(input: CharSequence, index: Int, out: Writer): Int

    fun translate(input: CharSequence?): String? {
        if (input == null) {
            return null
        }
        try {
            // Twice the input length is only a starting capacity; the writer grows if needed.
            val writer = StringWriter(input.length * 2)
            translate(input, writer)
            return writer.toString()
        } catch (ioe: IOException) {
            throw RuntimeException(ioe)
        }
    }

    @Throws(IOException::class)
    private fun translate(input: CharSequence?, out: Writer) {
        if (input == null) {
            return
        }
        var pos = 0
        val len: Int = input.length
        while (pos < len) {
            val consumed: Int = translate(input, pos, out)
            // With no match, one code point is copied as it is, which is two chars for a surrogate
            // pair, so pairs are never split.
            if (consumed == 0) {
                val c: CharArray = Character.toChars(Character.codePointAt(input, pos))
                out.write(c)
                pos += c.size
                continue
            }


            // consumed counts code points, and each one is stepped over by its own char count.
            for (pt in 0 until consumed) {
                pos += Character.charCount(Character.codePointAt(input, pos))
            }
        }
    }

    companion object
}
