package com.g.a.b.a.c

import com.video.player.ads.vast.model.AdResult
import com.video.player.ads.vast.model.AdResult2
import com.video.player.ads.vast.model.ErrorCode

// Picks the item with the lowest sequence; an item without a sequence only wins when nothing came before it.
internal fun AdResult2.selectBestItem(): AdResult {
    val container = this
    // A container-level error wins over any results.
    container.error?.let { return it }

    // For sequences [none, 2, 1, 1] this picks the first 1. A lower sequence replaces the best so
    // far, an equal one does not, and an empty list gives NO_ADS.
    return container.results.fold<AdResult, AdResult?>(null) { best, next ->
        val bestSequence = best?.sequence
        val nextSequence = next.sequence
        if (best != null && (nextSequence == null || bestSequence != null && bestSequence <= nextSequence)) best else next
    } ?: AdResult.ErrorResult(ErrorCode.NO_ADS)
}

/**
 * Only inline and wrapper results carry a sequence. Error results count as unsequenced.
 */
private val AdResult.sequence: Int? get() = when (this) {
    is AdResult.InlineResult -> inlineAd.sequence
    is AdResult.WrapperResult -> adError.sequence
    else -> null
}
