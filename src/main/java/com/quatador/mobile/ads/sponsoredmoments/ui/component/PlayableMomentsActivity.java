/*
 * Full-screen activity that borrows the shared game web view held by PlayableMomentsManager, shows
 * it beneath its own controls and gives it back when closed. Both the back button and the system
 * back key go through closeActivity, which clears and releases the view, stores the session length
 * if it is a new maximum, and finishes.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quatador.mobile.ads.sponsoredmoments.R2;
import com.quatador.mobile.ads.sponsoredmoments.settings.PrefsStore;

public class PlayableMomentsActivity extends AppCompatActivity {

    private FrameLayout container;
    private ImageView backButton;
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the full screen flag
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R2.layout.activity_playable_moments);

        container = findViewById(R2.id.playable_moments_game_mode_container);
        backButton = container.findViewById(R2.id.back_button);

        // attach the game mode view to the activity
        if (PlayableMomentsManager.getInstance().getView().getParent() != null) {
            ((ViewGroup)PlayableMomentsManager.getInstance().getView().getParent()).removeAllViews();
        }
        // A view can have only one parent, so it is first detached from any earlier parent (which
        // loses all its children); index 0 draws it first, beneath the back button in the same
        // container.
        container.addView(PlayableMomentsManager.getInstance().getView(), 0);

        // buttons
        backButton.setOnClickListener(this::onBackButtonClick);

        // start timer for measuring dwell time
        startTime = System.currentTimeMillis();
    }

    private void onBackButtonClick(View v) {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Shared by both back paths, so the web view is released and dwell time saved whichever of
     * them the user takes.
     */
    private void closeActivity() {
        clearContainer();
        saveDwellTime();
        finish();
    }

    private void clearContainer() {
        // push black screen
        container.setBackgroundColor(Color.BLACK);

        // clear game mode screen
        container.removeAllViews();

        // release the game mode view
        PlayableMomentsManager.getInstance().release();
    }

    private void saveDwellTime() {
        // Whole seconds since onCreate, truncated: 90,500 ms becomes 90.
        long dwellTime = (System.currentTimeMillis() - startTime) / 1000;
        // Only a longer session overwrites the stored value, so the preference keeps the maximum;
        // with nothing stored, the default 0 lets any positive duration through.
        if (PrefsStore.getInstance(this).getLong("key_playable_moments_max_dwell_time", 0L) < dwellTime) {
            PrefsStore.getInstance(getApplicationContext()).putLong("key_playable_moments_max_dwell_time", dwellTime);
        }
    }
}
