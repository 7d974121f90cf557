/*
 * Holds a trivia win's points, posted by winResultLive on a Win outcome.
 */
package com.quatador.flamingo.watch.screen

data class WinData(val points: Int)
