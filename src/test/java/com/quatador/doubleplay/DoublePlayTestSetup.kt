package com.quatador.doubleplay

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.config.DPConfiguration
import com.quatador.doubleplay.config.VideoConfiguration
import com.quatador.doubleplay.fragment.StreamFragment
import com.quatador.doubleplay.muxer.config.AdsConfiguration
import com.quatador.doubleplay.muxer.config.NetworkConfiguration
import com.quatador.flamingo.common.doubleplay.FlamingoConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend

// The set-up the news screen tests share: the backend stand-in, DoublePlay, the news stream.

/** Starts the backend stand-in afresh and DoublePlay on its news service, ads on or off; [more] adds settings. */
fun startDoublePlay(ads: Boolean, more: DPConfiguration.Builder.() -> Unit = {}) {
    StubBackend.ensureStarted()
    StubBackend.reset()
    DoublePlayCore.bucketInfo = emptyList()
    val app = RuntimeEnvironment.getApplication()
    DoublePlay.initialize(app, DPConfiguration.Builder()
            .context(app)
            .networkConfig(NetworkConfiguration("https://news-gateway.example"))
            .videoConfig(VideoConfiguration("flamingo", -456, "smartphone", 2.0f, 1))
            .adsConfiguration(AdsConfiguration(ads))
            .apply(more)
            .build())
}

/** Opens the main news stream (the filter the app's FlamingoConfig.createFilters builds) in an activity. */
fun openStream(): StreamFragment {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val fragment = StreamFragment().apply {
        arguments = newArguments(listOf(FlamingoConfig.createFilters(streamId = "", isFeatured = true)))
    }
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}

/** The stream's cards, laid out on a 1080x1920 screen. */
fun StreamFragment.cards(): List<View> {
    val list = view!!.findViewById<RecyclerView>(R.id.stream_list)
    list.measure(1080, 1920)
    list.layout(0, 0, 1080, 1920)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Runs the main looper until [found] gives a value, for at most 10 s; null if it never does. */
fun <T : Any> waitFor(found: () -> T?): T? {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        found()?.let { return it }
        if (System.currentTimeMillis() > deadline) return null
        Thread.sleep(50)
    }
}
