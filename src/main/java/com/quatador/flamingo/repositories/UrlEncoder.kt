/*
 * Form-encodes a string as UTF-8 for use in URLs, so spaces become plus signs.
 */
package com.quatador.flamingo.repositories

import java.net.URLEncoder

object UrlEncoder {

    fun encode(jsonString: String): String{
        return URLEncoder.encode(jsonString, Charsets.UTF_8.name())
    }

}
