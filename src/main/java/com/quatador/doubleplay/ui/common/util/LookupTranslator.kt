/*
 * Translates text by table lookup, where each pair maps a key to its replacement and the longest
 * key matching at a position wins. Key lengths are recorded once, so lookups only try substring
 * lengths that could match.
 */
package com.quatador.doubleplay.ui.common.util

import java.io.IOException
import java.io.Writer
import java.util.HashMap

class LookupTranslator constructor(vararg lookup: Array<CharSequence>) :
    CharSequenceTranslator() {
    private val lookupMap: HashMap<String, CharSequence>
    private val maxLength: Int
    private val minLength: Int

    init {
        lookupMap = HashMap()
        var _minLength = Int.MAX_VALUE
        var _maxLength = 0
        for (pair in lookup) {
            // Each pair needs at least two entries, and a repeated key keeps the value from the
            // last pair.
            lookupMap[pair[0].toString()] = pair[1]
            val keyLength = pair[0].length
            if (keyLength < _minLength) {
                _minLength = keyLength
            }
            if (keyLength > _maxLength) {
                _maxLength = keyLength
            }
        }
        minLength = _minLength
        maxLength = _maxLength
    }

    @Throws(IOException::class)
    public override fun translate(input: CharSequence, index: Int, out: Writer): Int {
        // check if translation exists for the input at position index
        var max: Int = maxLength
        // Clamps to the characters left, so near the end only shorter keys are tried.
        if (index + max > input.length) {
            max = input.length - index
        }
        // With an empty table, minLength stays Int.MAX_VALUE, so nothing matches and 0 is
        // returned. Example: keys "ab" and "abc" on input "abcd" at index 0 try length 3 first and
        // return 3.
        if (max >= minLength) {
            var i: Int = max
            while (i >= minLength) {
                val subSeq = input.subSequence(index, index + i)
                val result = lookupMap[subSeq.toString()]
                if (result != null) {
                    out.write(result.toString())
                    return i
                }

                i--
            }
        }
        return 0
    }
}
