/*
 * Builds the first tutorial page and animates it. On creation, and whenever the page is reported
 * visible, the animated row grows to 1.35 times its size over one second, and only then does the
 * disabled row fade in over another second. When the page is reported hidden, these properties are
 * reset, so the sequence replays from its start the next time the page is shown.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.c_2;

import java.util.concurrent.TimeUnit;

public class ToggleAccountOnboardingFragment extends c_2 {
    View disabledRow;
    View animationRow;

    public static ToggleAccountOnboardingFragment newInstance() {
        return new ToggleAccountOnboardingFragment();
    }

    @Override
    public final View a(LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.phoenix_toggle_account_onboarding_layout, viewGroup, false);
        disabledRow = view.findViewById(R.id.toggleAccountOnboardingAnimationDisabledRow);
        animationRow = view.findViewById(R.id.toggleAccountOnboardingAnimationRow);
        startAnimation();
        return view;
    }

    // Plays the animation when the page becomes visible and resets it otherwise.
    @Override
    public final void e(boolean isVisibleToUser) {
        super.e(isVisibleToUser);
        // The visibility callback can arrive before the view-building method a has found the rows,
        // so nothing happens until both exist.
        if (disabledRow == null || animationRow == null) {
            return;
        }
        if (isVisibleToUser) {
            startAnimation();
        } else {
            // Restores the starting state: a transparent disabled row and an animated row at
            // normal scale.
            disabledRow.setAlpha(0.0f);
            animationRow.setScaleX(1.0f);
            animationRow.setScaleY(1.0f);
        }
    }

    private void startAnimation() {
        animationRow.animate()
                .scaleX(1.35f)
                .scaleY(1.35f)
                .setDuration(TimeUnit.SECONDS.toMillis(1))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        disabledRow.animate()
                                .alpha(1.0f)
                                .setDuration(TimeUnit.SECONDS.toMillis(1));
                    }
                });
    }
}
