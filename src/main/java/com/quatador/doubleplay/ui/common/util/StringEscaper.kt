package com.quatador.doubleplay.ui.common.util

object StringEscaper {

    private fun toCharSequenceArrays(arrayOfStrings: Array<Array<String>>): Array<Array<CharSequence>> =
        arrayOfStrings.map { it.map { it as CharSequence }.toTypedArray() }.toTypedArray()

    /**
     * Tables are tried in this order, so an entry in an earlier table overrides the same key in a
     * later one. NumericEntityUnescaper is consulted only when no table matches.
     */
    val escaper: CharSequenceTranslator = AggregateTranslator(
            LookupTranslator(*toCharSequenceArrays(EntityArrays.basicEscapes())),
            LookupTranslator(*toCharSequenceArrays(EntityArrays.isoEscapes())),
            LookupTranslator(*toCharSequenceArrays(EntityArrays.htmlEscapes())),
            LookupTranslator(*toCharSequenceArrays(EntityArrays.unicodeEscapes())),
            NumericEntityUnescaper()
    )

    /**
     * Never null here, because the input parameter is non-null.
     */
    fun escape(input: String): String? {
        return escaper.translate(input)
    }
}
