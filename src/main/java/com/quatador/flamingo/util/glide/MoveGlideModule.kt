/*
 * Registers the app's Glide module so Glide's annotation processor generates its API.
 */
package com.quatador.flamingo.util.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MoveGlideModule : AppGlideModule()
