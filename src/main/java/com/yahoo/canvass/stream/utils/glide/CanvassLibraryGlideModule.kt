/*
 * Registers a Glide library module that, when the stream UI factory instance and its HTTP client
 * both exist, makes Glide fetch GlideUrl models through that OkHttp client instead of its built-in
 * URL loader.
 */
package com.yahoo.canvass.stream.utils.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import java.io.InputStream

class CanvassLibraryGlideModule : LibraryGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        val component = StreamUiFactory.getInstance()
        // With no factory instance, or no client below, Glide keeps its default URL loader.
        component ?: return
        val httpClient = component.getHttpClient()
        httpClient ?: return
        glide.registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(httpClient))
    }
}
