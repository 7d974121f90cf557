/*
 * Shows a StreamFragment filtered to one trending tag. The stream key and tag come from the
 * launching intent's extras and become the fragment's arguments.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.os.Bundle
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment

class TrendingTagActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.canvass_activity_trending_tags)

        intent.run {
            val streamKey = getStringExtra("key")
            val trendingTag = getStringExtra("trending_tag")
            val args = StreamFragment.createArgs(streamKey).apply {
                putString("trending_tag", trendingTag)
            }
            val streamFragment = StreamFragment().apply {
                arguments = args
            }
            // The fragment is added only on a fresh start, because after recreation the fragment
            // manager restores the earlier one.
            if (savedInstanceState == null) supportFragmentManager
                    .beginTransaction()
                    .add(R.id.trending_tags_container, streamFragment)
                    .commit()
        }
        setSupportActionBar(findViewById(R.id.canvass_toolbar))
    }

    companion object
}
