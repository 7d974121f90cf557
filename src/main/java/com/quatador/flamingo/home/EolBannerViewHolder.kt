/*
 * Holds the views of the banner row, the message text and a tap button, which are looked up once
 * from the layout that create inflates.
 */
package com.quatador.flamingo.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.config.AppSettings as FlamingoYConfigParameters
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EolBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {
    /**
     * Resolved lazily through Koin on first access, so building the holder does not need the
     * config to be ready.
     */
    internal val flamingoYConfigParameters: FlamingoYConfigParameters by inject()
    val eolText: TextView = itemView.findViewById(R.id.home_eol_text)
    val tapButton: TextView = itemView.findViewById(R.id.home_eol_tap_button)

    companion object {
        fun create(parent: ViewGroup): EolBannerViewHolder {
            return EolBannerViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.home_eol_banner, parent, false)
            )
        }
    }
}
