/*
 * Holds the views of one episode row, looked up once by id when the holder is created, and formats
 * episode durations.
 */
package com.quatador.flamingo.show

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.repositories.show.Episode
import com.quatador.flamingo.util.glide.ImageView
import java.util.concurrent.TimeUnit

class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val foregroundShadow: View = itemView.findViewById(R.id.show_screen_episode_foreground_shadow)
    val thumbnail: ImageView = itemView.findViewById(R.id.show_screen_list_item_image)
    val nowPlayingLabel: TextView = itemView.findViewById(R.id.show_screen_list_item_now_playing)
    val titleView: TextView = itemView.findViewById(R.id.show_screen_list_item_title)
    val durationView: TextView = itemView.findViewById(R.id.show_screen_list_item_duration)

    /**
     * formatDuration treats episode.duration as seconds and shows it as minutes and zero-padded
     * seconds, without a separate hours field. For example, 125 gives 2 minutes and 125 - 120 = 5
     * seconds, so "2:05"; 3725 gives "62:05".
     */
    companion object {
        // Negative durations are shown as 0:00.
        fun formatDuration(episode: Episode): CharSequence = String.format(
            "%01d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(TimeUnit.SECONDS.toMillis(episode.duration.coerceAtLeast(0).toLong())),
            TimeUnit.MILLISECONDS.toSeconds(TimeUnit.SECONDS.toMillis(episode.duration.coerceAtLeast(0).toLong())) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TimeUnit.SECONDS.toMillis(episode.duration.coerceAtLeast(0).toLong())))
        )
    }
}
