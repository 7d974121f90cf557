/*
 * Holds four private pair tables, each row written as character then escape, and hands each one
 * out through an accessor that passes it through invert. Callers therefore always get fresh
 * escape-first copies and never the tables themselves. The accessors are independent and may be
 * called in any order. Each call rebuilds its whole array, so a caller that looks up often should
 * keep the result. Nothing in this object searches the tables: matching an escape found in a text
 * against these pairs is left to the caller.
 */
package com.quatador.doubleplay.ui.common.util

/**
 * The HTML 4 character entities StringEscaper reads: the basic XML ones, ISO-8859-1 (Latin-1) and
 * the extended HTML 4 set, and the apostrophe. The tables below list each character with its
 * escape; the accessors give each pair as escape and character, so a lookup turns the escape
 * found in a text (a news title from the feed) back into the character it stands for.
 */
object EntityArrays {

    /**
     * Returns the four XML pairs, each as [escape, character], for example ["&lt;", "<"] and
     * ["&amp;", "&"].
     */
    fun basicEscapes(): Array<Array<String>> = invert(BASIC)

    fun isoEscapes(): Array<Array<String>> = invert(ISO8859_1)

    fun htmlEscapes(): Array<Array<String>> = invert(HTML40_EXTENDED)

    /** The apostrophe, written numerically, since HTML 4 has no named entity for it. */
    fun unicodeEscapes(): Array<Array<String>> = invert(APOS)

    /**
     * Swaps the two columns of every row into a new array, so ["<", "&lt;"] becomes ["&lt;", "<"].
     * Each row must hold at least two strings or it[1] throws, and any string past the second is
     * dropped. Rows keep their order. Because new inner arrays are built, writing into a result
     * leaves the tables below unchanged.
     */
    private fun invert(pairs: Array<Array<String>>): Array<Array<String>> =
            pairs.map { arrayOf(it[1], it[0]) }.toTypedArray()

    /**
     * Character first, like every table here. The accessors read these vals only after the object
     * has been initialized, so declaring them below the functions does not matter.
     */
    private val BASIC = arrayOf(
            arrayOf("\"", "&quot;"), arrayOf("&", "&amp;"), arrayOf("<", "&lt;"), arrayOf(">", "&gt;")
    )

    /**
     * A contiguous block of three pairs per line, starting at the no-break space U+00A0, so
     * "&nbsp;" yields that character and not a plain space. It also includes the invisible soft
     * hyphen U+00AD, which "&shy;" turns into.
     */
    private val ISO8859_1 = arrayOf(
            arrayOf("\u00a0", "&nbsp;"), arrayOf("\u00a1", "&iexcl;"), arrayOf("\u00a2", "&cent;"),
            arrayOf("\u00a3", "&pound;"), arrayOf("\u00a4", "&curren;"), arrayOf("\u00a5", "&yen;"),
            arrayOf("\u00a6", "&brvbar;"), arrayOf("\u00a7", "&sect;"), arrayOf("\u00a8", "&uml;"),
            arrayOf("\u00a9", "&copy;"), arrayOf("\u00aa", "&ordf;"), arrayOf("\u00ab", "&laquo;"),
            arrayOf("\u00ac", "&not;"), arrayOf("\u00ad", "&shy;"), arrayOf("\u00ae", "&reg;"),
            arrayOf("\u00af", "&macr;"), arrayOf("\u00b0", "&deg;"), arrayOf("\u00b1", "&plusmn;"),
            arrayOf("\u00b2", "&sup2;"), arrayOf("\u00b3", "&sup3;"), arrayOf("\u00b4", "&acute;"),
            arrayOf("\u00b5", "&micro;"), arrayOf("\u00b6", "&para;"), arrayOf("\u00b7", "&middot;"),
            arrayOf("\u00b8", "&cedil;"), arrayOf("\u00b9", "&sup1;"), arrayOf("\u00ba", "&ordm;"),
            arrayOf("\u00bb", "&raquo;"), arrayOf("\u00bc", "&frac14;"), arrayOf("\u00bd", "&frac12;"),
            arrayOf("\u00be", "&frac34;"), arrayOf("\u00bf", "&iquest;"), arrayOf("\u00c0", "&Agrave;"),
            arrayOf("\u00c1", "&Aacute;"), arrayOf("\u00c2", "&Acirc;"), arrayOf("\u00c3", "&Atilde;"),
            arrayOf("\u00c4", "&Auml;"), arrayOf("\u00c5", "&Aring;"), arrayOf("\u00c6", "&AElig;"),
            arrayOf("\u00c7", "&Ccedil;"), arrayOf("\u00c8", "&Egrave;"), arrayOf("\u00c9", "&Eacute;"),
            arrayOf("\u00ca", "&Ecirc;"), arrayOf("\u00cb", "&Euml;"), arrayOf("\u00cc", "&Igrave;"),
            arrayOf("\u00cd", "&Iacute;"), arrayOf("\u00ce", "&Icirc;"), arrayOf("\u00cf", "&Iuml;"),
            arrayOf("\u00d0", "&ETH;"), arrayOf("\u00d1", "&Ntilde;"), arrayOf("\u00d2", "&Ograve;"),
            arrayOf("\u00d3", "&Oacute;"), arrayOf("\u00d4", "&Ocirc;"), arrayOf("\u00d5", "&Otilde;"),
            arrayOf("\u00d6", "&Ouml;"), arrayOf("\u00d7", "&times;"), arrayOf("\u00d8", "&Oslash;"),
            arrayOf("\u00d9", "&Ugrave;"), arrayOf("\u00da", "&Uacute;"), arrayOf("\u00db", "&Ucirc;"),
            arrayOf("\u00dc", "&Uuml;"), arrayOf("\u00dd", "&Yacute;"), arrayOf("\u00de", "&THORN;"),
            arrayOf("\u00df", "&szlig;"), arrayOf("\u00e0", "&agrave;"), arrayOf("\u00e1", "&aacute;"),
            arrayOf("\u00e2", "&acirc;"), arrayOf("\u00e3", "&atilde;"), arrayOf("\u00e4", "&auml;"),
            arrayOf("\u00e5", "&aring;"), arrayOf("\u00e6", "&aelig;"), arrayOf("\u00e7", "&ccedil;"),
            arrayOf("\u00e8", "&egrave;"), arrayOf("\u00e9", "&eacute;"), arrayOf("\u00ea", "&ecirc;"),
            arrayOf("\u00eb", "&euml;"), arrayOf("\u00ec", "&igrave;"), arrayOf("\u00ed", "&iacute;"),
            arrayOf("\u00ee", "&icirc;"), arrayOf("\u00ef", "&iuml;"), arrayOf("\u00f0", "&eth;"),
            arrayOf("\u00f1", "&ntilde;"), arrayOf("\u00f2", "&ograve;"), arrayOf("\u00f3", "&oacute;"),
            arrayOf("\u00f4", "&ocirc;"), arrayOf("\u00f5", "&otilde;"), arrayOf("\u00f6", "&ouml;"),
            arrayOf("\u00f7", "&divide;"), arrayOf("\u00f8", "&oslash;"), arrayOf("\u00f9", "&ugrave;"),
            arrayOf("\u00fa", "&uacute;"), arrayOf("\u00fb", "&ucirc;"), arrayOf("\u00fc", "&uuml;"),
            arrayOf("\u00fd", "&yacute;"), arrayOf("\u00fe", "&thorn;"), arrayOf("\u00ff", "&yuml;")
    )

    /**
     * Not contiguous: only code points with an HTML 4 name appear, so there are gaps such as
     * U+03A2 between Rho and Sigma. A character missing here can still be read in its numeric form
     * by NumericEntityUnescaper.
     */
    private val HTML40_EXTENDED = arrayOf(
            arrayOf("\u0152", "&OElig;"), arrayOf("\u0153", "&oelig;"), arrayOf("\u0160", "&Scaron;"),
            arrayOf("\u0161", "&scaron;"), arrayOf("\u0178", "&Yuml;"), arrayOf("\u0192", "&fnof;"),
            arrayOf("\u02c6", "&circ;"), arrayOf("\u02dc", "&tilde;"), arrayOf("\u0391", "&Alpha;"),
            arrayOf("\u0392", "&Beta;"), arrayOf("\u0393", "&Gamma;"), arrayOf("\u0394", "&Delta;"),
            arrayOf("\u0395", "&Epsilon;"), arrayOf("\u0396", "&Zeta;"), arrayOf("\u0397", "&Eta;"),
            arrayOf("\u0398", "&Theta;"), arrayOf("\u0399", "&Iota;"), arrayOf("\u039a", "&Kappa;"),
            arrayOf("\u039b", "&Lambda;"), arrayOf("\u039c", "&Mu;"), arrayOf("\u039d", "&Nu;"),
            arrayOf("\u039e", "&Xi;"), arrayOf("\u039f", "&Omicron;"), arrayOf("\u03a0", "&Pi;"),
            arrayOf("\u03a1", "&Rho;"), arrayOf("\u03a3", "&Sigma;"), arrayOf("\u03a4", "&Tau;"),
            arrayOf("\u03a5", "&Upsilon;"), arrayOf("\u03a6", "&Phi;"), arrayOf("\u03a7", "&Chi;"),
            arrayOf("\u03a8", "&Psi;"), arrayOf("\u03a9", "&Omega;"), arrayOf("\u03b1", "&alpha;"),
            arrayOf("\u03b2", "&beta;"), arrayOf("\u03b3", "&gamma;"), arrayOf("\u03b4", "&delta;"),
            arrayOf("\u03b5", "&epsilon;"), arrayOf("\u03b6", "&zeta;"), arrayOf("\u03b7", "&eta;"),
            arrayOf("\u03b8", "&theta;"), arrayOf("\u03b9", "&iota;"), arrayOf("\u03ba", "&kappa;"),
            arrayOf("\u03bb", "&lambda;"), arrayOf("\u03bc", "&mu;"), arrayOf("\u03bd", "&nu;"),
            arrayOf("\u03be", "&xi;"), arrayOf("\u03bf", "&omicron;"), arrayOf("\u03c0", "&pi;"),
            arrayOf("\u03c1", "&rho;"), arrayOf("\u03c2", "&sigmaf;"), arrayOf("\u03c3", "&sigma;"),
            arrayOf("\u03c4", "&tau;"), arrayOf("\u03c5", "&upsilon;"), arrayOf("\u03c6", "&phi;"),
            arrayOf("\u03c7", "&chi;"), arrayOf("\u03c8", "&psi;"), arrayOf("\u03c9", "&omega;"),
            arrayOf("\u03d1", "&thetasym;"), arrayOf("\u03d2", "&upsih;"), arrayOf("\u03d6", "&piv;"),
            arrayOf("\u2002", "&ensp;"), arrayOf("\u2003", "&emsp;"), arrayOf("\u2009", "&thinsp;"),
            arrayOf("\u200c", "&zwnj;"), arrayOf("\u200d", "&zwj;"), arrayOf("\u200e", "&lrm;"),
            arrayOf("\u200f", "&rlm;"), arrayOf("\u2013", "&ndash;"), arrayOf("\u2014", "&mdash;"),
            arrayOf("\u2018", "&lsquo;"), arrayOf("\u2019", "&rsquo;"), arrayOf("\u201a", "&sbquo;"),
            arrayOf("\u201c", "&ldquo;"), arrayOf("\u201d", "&rdquo;"), arrayOf("\u201e", "&bdquo;"),
            arrayOf("\u2020", "&dagger;"), arrayOf("\u2021", "&Dagger;"), arrayOf("\u2022", "&bull;"),
            arrayOf("\u2026", "&hellip;"), arrayOf("\u2030", "&permil;"), arrayOf("\u2032", "&prime;"),
            arrayOf("\u2033", "&Prime;"), arrayOf("\u2039", "&lsaquo;"), arrayOf("\u203a", "&rsaquo;"),
            arrayOf("\u203e", "&oline;"), arrayOf("\u2044", "&frasl;"), arrayOf("\u20ac", "&euro;"),
            arrayOf("\u2111", "&image;"), arrayOf("\u2118", "&weierp;"), arrayOf("\u211c", "&real;"),
            arrayOf("\u2122", "&trade;"), arrayOf("\u2135", "&alefsym;"), arrayOf("\u2190", "&larr;"),
            arrayOf("\u2191", "&uarr;"), arrayOf("\u2192", "&rarr;"), arrayOf("\u2193", "&darr;"),
            arrayOf("\u2194", "&harr;"), arrayOf("\u21b5", "&crarr;"), arrayOf("\u21d0", "&lArr;"),
            arrayOf("\u21d1", "&uArr;"), arrayOf("\u21d2", "&rArr;"), arrayOf("\u21d3", "&dArr;"),
            arrayOf("\u21d4", "&hArr;"), arrayOf("\u2200", "&forall;"), arrayOf("\u2202", "&part;"),
            arrayOf("\u2203", "&exist;"), arrayOf("\u2205", "&empty;"), arrayOf("\u2207", "&nabla;"),
            arrayOf("\u2208", "&isin;"), arrayOf("\u2209", "&notin;"), arrayOf("\u220b", "&ni;"),
            arrayOf("\u220f", "&prod;"), arrayOf("\u2211", "&sum;"), arrayOf("\u2212", "&minus;"),
            arrayOf("\u2217", "&lowast;"), arrayOf("\u221a", "&radic;"), arrayOf("\u221d", "&prop;"),
            arrayOf("\u221e", "&infin;"), arrayOf("\u2220", "&ang;"), arrayOf("\u2227", "&and;"),
            arrayOf("\u2228", "&or;"), arrayOf("\u2229", "&cap;"), arrayOf("\u222a", "&cup;"),
            arrayOf("\u222b", "&int;"), arrayOf("\u2234", "&there4;"), arrayOf("\u223c", "&sim;"),
            arrayOf("\u2245", "&cong;"), arrayOf("\u2248", "&asymp;"), arrayOf("\u2260", "&ne;"),
            arrayOf("\u2261", "&equiv;"), arrayOf("\u2264", "&le;"), arrayOf("\u2265", "&ge;"),
            arrayOf("\u2282", "&sub;"), arrayOf("\u2283", "&sup;"), arrayOf("\u2284", "&nsub;"),
            arrayOf("\u2286", "&sube;"), arrayOf("\u2287", "&supe;"), arrayOf("\u2295", "&oplus;"),
            arrayOf("\u2297", "&otimes;"), arrayOf("\u22a5", "&perp;"), arrayOf("\u22c5", "&sdot;"),
            arrayOf("\u2308", "&lceil;"), arrayOf("\u2309", "&rceil;"), arrayOf("\u230a", "&lfloor;"),
            arrayOf("\u230b", "&rfloor;"), arrayOf("\u2329", "&lang;"), arrayOf("\u232a", "&rang;"),
            arrayOf("\u25ca", "&loz;"), arrayOf("\u2660", "&spades;"), arrayOf("\u2663", "&clubs;"),
            arrayOf("\u2665", "&hearts;"), arrayOf("\u2666", "&diams;")
    )

    /**
     * A single pair. The decimal form "&#39;" is also one that NumericEntityUnescaper decodes,
     * through its own path, to the same apostrophe.
     */
    private val APOS = arrayOf(arrayOf("'", "&#39;"))
}
