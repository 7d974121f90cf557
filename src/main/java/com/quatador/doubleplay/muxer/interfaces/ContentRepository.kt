/*
 * Stores and looks up content by uuid, tagging each put with a requester key that removeRequester
 * later releases.
 */
package com.quatador.doubleplay.muxer.interfaces

/**
 * Responsible for saving and retrieving IContent
 */
interface ContentRepository {
    fun getContent(uuid:String):IContent?
    fun putContent(uuid:String, content: IContent, requesterKey:String)
    fun removeRequester(requesterKey: String)

    val isCacheEnabled : Boolean

}
