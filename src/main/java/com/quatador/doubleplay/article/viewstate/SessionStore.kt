/*
 * Process-wide map from session key to saved article session.
 */
package com.quatador.doubleplay.article.viewstate

import java.util.HashMap

object SessionStore {
    internal val sessions = HashMap<String, SessionContext>()
}
