/*
 * Hosts the user history stream. It gives the toolbar an accessible description, installs it as
 * the action bar, and places a StreamFragment for the intent's stream key in the container.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment

class UserHistoryActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.canvass_activity_user_history)

        with(findViewById<Toolbar>(R.id.canvass_toolbar)) {
            contentDescription = getString(R.string.canvass_toolbar_description, getString(R.string.canvass_user_history))
        }
        setSupportActionBar(findViewById(R.id.canvass_toolbar))
        val streamKey = intent.getStringExtra("key")
        var userHistoryFragment: StreamFragment? = null
        val savedFragment = supportFragmentManager.findFragmentById(R.id.user_history_fragment_container)
        // A StreamFragment restored after recreation is kept. Otherwise a new one replaces
        // whatever the container holds.
        if (savedFragment !is StreamFragment) {
            userHistoryFragment = StreamFragment.FACTORY.newInstance(streamKey)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.user_history_fragment_container, userHistoryFragment)
                .commit()
        }
    }

    public override fun onBackPressed() {
        // The activity is finished before the default back handling runs.
        finish()
        super.onBackPressed()
    }

    companion object
}
