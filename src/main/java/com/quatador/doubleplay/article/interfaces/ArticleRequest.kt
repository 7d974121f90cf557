/*
 * Holds request values copied from a builder at construction, and only url is readable outside the
 * class. Each builder setter returns the builder itself through apply, and build() copies the
 * fields as they are at that moment, so later builder changes don't reach a request that is
 * already built. The builder's title is never copied into the request.
 */
package com.quatador.doubleplay.article.interfaces

internal class ArticleRequest(builder: ArticleRequestBuilder) {


    val url: String? = builder.url
    private val uuid: String? = builder.uuid
    private val contentType: String? = builder.contentType
    private val isInline: Boolean = builder.isInline
    private val isAutoPlay: Boolean = builder.isAutoPlay
    private val position: Int = builder.position
    private val isMuted:Boolean = builder.isMuted

    class ArticleRequestBuilder {


         @JvmField
        var url: String? = null
         @JvmField
        var uuid: String? = null
        var contentType: String? = null
        var isInline: Boolean = false
        var isAutoPlay: Boolean = false
        var position: Int = 0
        var isMuted = false
        var title: String? = null

        fun setUrl(url: String) = apply {this.url = url}
        fun setUuid(uuid:String) = apply {this.uuid=uuid}
        fun setTitle(title: String) = apply { this.title = title }
        fun setPosition(position: Int) = apply { this.position = position }
        fun build() = ArticleRequest(this)
    }



}
