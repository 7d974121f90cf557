/*
 * Hosts the gif selector fragment under a toolbar that is installed as the action bar.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.yahoo.canvass.R2
import com.yahoo.canvass.stream.ui.view.fragment.GifSelectorFragment

/**
 * container activity for Gif Selector Fragment
 */
internal class GifSelectorActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R2.layout.canvass_activity_gif_selector)
        val toolbar = findViewById<Toolbar>(R2.id.canvass_toolbar)
        // The content description is the toolbar description format filled with the select-gif
        // string.
        toolbar.contentDescription = getString(R2.string.canvass_toolbar_description, getString(R2.string.canvass_select_gif))
        setSupportActionBar(toolbar)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R2.id.gif_selector_container, GifSelectorFragment()).commit()
        }
    }
}
