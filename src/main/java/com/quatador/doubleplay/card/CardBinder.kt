/*
 * Contract for binding a response status to a view, with an optional context.
 */
package com.quatador.doubleplay.card

import android.content.Context

import com.quatador.doubleplay.muxer.interfaces.ResponseStatus

interface CardBinder {

    fun bind(data: ResponseStatus,
             context: Context?)

}
