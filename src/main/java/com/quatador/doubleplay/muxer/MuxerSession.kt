/*
 * Holds one muxed item stream and its paging state, with every method guarded by the caller's
 * syncLock. pickNext hands the stream out in pages of pickCount items, and upperBoundPos marks how
 * far paging has reached. getStreams copies either the whole list or only the part up to that
 * bound. clear resets the session, while pickStart, lastPickPos, muxedStream and contentIdMap stay
 * public so that a writer can fill them.
 */
package com.quatador.doubleplay.muxer

import com.quatador.doubleplay.muxer.interfaces.Identifiable

class MuxerSession(private val syncLock: Any, var pickStart: Int = 0, var lastPickPos: Int = -1, private var pickCount: Int, private var nextPagePickup: Boolean) {
    var isExhausted: Boolean = false
    var errorCode: Int = 0
    private var upperBoundPos: Int = 0
    var loadCount: Int = 0
    var muxedStream: ArrayList<Identifiable> = ArrayList()
    var maxSize: Int = 200
    var contentIdMap: HashMap<String,Any> = HashMap()

    /**
     * @param wantContextOnly true returns the persisted list upper bound index
     * @return a copy of the muxed stream
     */
    fun getStreams(wantContextOnly: Boolean): List<Identifiable> {
        synchronized(syncLock) {
            if (wantContextOnly) {
                // The bound is capped at the list size; for example, 5 items with upperBoundPos 8
                // copies all 5.
                val copyable = muxedStream.subList(0, Math.min(muxedStream.size, upperBoundPos))
                return ArrayList(copyable)
            } else
                return ArrayList(muxedStream)
        }
    }

    fun clear() {
        synchronized(syncLock) {
            loadCount = 0
            // New list and map objects are assigned, so holders of the old references keep the old
            // contents. pickCount, nextPagePickup, errorCode and maxSize are not reset.
            muxedStream = ArrayList()
            upperBoundPos = 0
            pickStart = 0
            lastPickPos = -1
            isExhausted = false
            contentIdMap = HashMap()
        }
    }


    fun pickNext(): List<Identifiable> {
        synchronized(syncLock) {
            if (muxedStream.size > 0) {
                val feedBack: List<Identifiable>
                // only return partial list
                if (pickCount > 0) {
                    // Example: pickCount 10, upperBoundPos 10 and 25 items give an upperBoundIndex
                    // of 20. nextPagePickup true returns items 10 to 19, and false returns items 0
                    // to 19.
                    val upperBoundIndex = Math.min(muxedStream.size, upperBoundPos + pickCount)
                    val start = if (!nextPagePickup) 0 else upperBoundPos
                    val cutList = muxedStream.subList(start, upperBoundIndex)
                    upperBoundPos = upperBoundIndex
                    feedBack = ArrayList(cutList)
                } else {
                    // no pick count: return the rest or the whole stream
                    if (nextPagePickup) {
                        val finalList: List<Identifiable>
                        // Once every item has been paged out, an empty list is returned.
                        finalList = if (upperBoundPos >= muxedStream.size)
                            ArrayList()
                        else
                            muxedStream.subList(upperBoundPos, muxedStream.size)
                        upperBoundPos = muxedStream.size
                        // return only the page
                        feedBack = ArrayList(finalList)
                    } else {
                        // return the whole
                        return ArrayList(muxedStream)
                    }
                }
                return feedBack
            }
            return ArrayList()
        }
    }

    fun hasMorePicks(): Boolean {
        synchronized(syncLock) {
            // True only in paged mode, while items beyond upperBoundPos remain.
            return muxedStream.size > 0 && pickCount > 0 && muxedStream.size > upperBoundPos
        }
    }
}
