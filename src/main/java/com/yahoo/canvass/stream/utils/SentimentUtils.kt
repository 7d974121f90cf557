/*
 * Turns per-sentiment counts into whole-number percentages keyed POSITIVE, NEGATIVE and NEUTRAL,
 * or returns null when all counts are zero.
 */
package com.yahoo.canvass.stream.utils

import com.yahoo.canvass.stream.data.entity.sentiment.CanvassSentiments

object SentimentUtils {

    @JvmStatic
    fun calculatePercentages(sentiments: List<CanvassSentiments>): HashMap<String, Int>? {
        var positive = 0
        var negative = 0
        var neutral = 0

        for (entry in sentiments) {
            when {
                // Matching ignores case and assigns rather than adds, so a repeated sentiment
                // keeps the last count.
                entry.sentiment.equals("POSITIVE", true) -> positive = entry.count
                entry.sentiment.equals("NEGATIVE", true) -> negative = entry.count
                entry.sentiment.equals("NEUTRAL", true) -> neutral = entry.count
            }
        }

        val total = positive + negative + neutral
        if(total == 0)
            return null
        val posRatio = (positive * 100) / total
        val negRatio = (negative * 100) / total

        val sentimentRatioMap = HashMap<String, Int>()
        sentimentRatioMap["POSITIVE"] = posRatio
        sentimentRatioMap["NEGATIVE"] = negRatio
        // Neutral takes the remainder so the three add to 100: counts 1, 1, 1 give 33, 33, 34.
        sentimentRatioMap["NEUTRAL"] = 100 - posRatio - negRatio

        return sentimentRatioMap
    }
}
