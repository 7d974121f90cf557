/*
 * Hosts the guidelines fragment below a toolbar installed as the action bar.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.yahoo.canvass.R2
import com.yahoo.canvass.stream.ui.view.fragment.GuidelinesFragment

/**
 * Container activity for Guidelines Fragment
 */
internal class GuidelinesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R2.layout.canvass_activity_guidelines)
        setSupportActionBar(findViewById<Toolbar>(R2.id.canvass_toolbar))
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and another add would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R2.id.guidelines_container, GuidelinesFragment())
                    .commit()
        }
    }
}
