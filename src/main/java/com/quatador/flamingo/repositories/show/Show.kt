/*
 * Holds a show's text, four optional images, its season references and its latest episode. Unlike
 * the season and episode types, it is not Parcelable, so it has no parcel code. It only supplies
 * value equality, hashing and a string form over all ten fields, including the private teaserImage
 * and summary.
 */
package com.quatador.flamingo.repositories.show

import com.quatador.flamingo.repositories.Thumbnail

class Show(
    val id: String,
    val title: String,
    val description: String,
    val logoImage: Thumbnail?,
    private val teaserImage: Thumbnail?,
    val coverImage: Thumbnail?,
    val titleImage: Thumbnail?,
    val seasonsInShow: List<SeasonInShow>,
    val latestEpisode: Episode,
    private val summary: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Show) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (logoImage != other.logoImage) return false
        if (teaserImage != other.teaserImage) return false
        if (coverImage != other.coverImage) return false
        if (titleImage != other.titleImage) return false
        // List equality compares the SeasonInShow elements in order, using SeasonInShow.equals.
        if (seasonsInShow != other.seasonsInShow) return false
        if (latestEpisode != other.latestEpisode) return false
        if (summary != other.summary) return false

        return true
    }

    /**
     * Combines the fields in declaration order with multiplier 31, and each null image adds 0.
     * seasonsInShow and latestEpisode hash through their own hashCode, so two shows match only if
     * those nested values match too.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (logoImage?.hashCode() ?: 0)
        result = 31 * result + (teaserImage?.hashCode() ?: 0)
        result = 31 * result + (coverImage?.hashCode() ?: 0)
        result = 31 * result + (titleImage?.hashCode() ?: 0)
        result = 31 * result + seasonsInShow.hashCode()
        result = 31 * result + latestEpisode.hashCode()
        result = 31 * result + summary.hashCode()
        return result
    }

    override fun toString(): String {
        return "Show(id=$id, title=$title, description=$description, " +
                "logoImage=$logoImage, teaserImage=$teaserImage, coverImage=$coverImage, titleImage=$titleImage, " +
                "seasonsInShow=$seasonsInShow, latestEpisode=$latestEpisode, summary=$summary)"
    }

}
