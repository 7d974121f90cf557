/*
 * Pairs an episode with the ids of its season and show, and is the type that
 * ShowRepository.fetchPreviousEpisode returns. Equality and hashing cover all three fields, so the
 * same episode under a different season or show id counts as a different value.
 */
package com.quatador.flamingo.repositories.show

class WatchEpisode(
    val episode: Episode,
    val seasonId: String,
    val showId: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WatchEpisode) return false

        if (episode != other.episode) return false
        if (seasonId != other.seasonId) return false
        if (showId != other.showId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = episode.hashCode()
        result = 31 * result + seasonId.hashCode()
        result = 31 * result + showId.hashCode()
        return result
    }

    override fun toString(): String {
        return "WatchEpisode(episode=$episode, seasonId=$seasonId, showId=$showId)"
    }

}
