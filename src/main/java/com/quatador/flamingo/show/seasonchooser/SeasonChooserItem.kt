/*
 * Pairs a season with whether it is currently chosen; the flag is mutable.
 */
package com.quatador.flamingo.show.seasonchooser

import com.quatador.flamingo.repositories.show.SeasonInShow

internal data class SeasonChooserItem(val season: SeasonInShow, var selected: Boolean)
