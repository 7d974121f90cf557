/*
 * An onboarding page that scales one row up to 1.35x over one second and then fades the other row
 * in over one second. The animation plays when the view is created and again each time the page
 * becomes visible to the user. Hiding the page resets both rows to their starting values, so the
 * next play starts over from the beginning.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

public final class OnboardingToggleFragment extends Fragment {
    View disabledRow;
    View animationRow;

    public static OnboardingToggleFragment newInstance() {
        return new OnboardingToggleFragment();
    }

    @Nullable
    @Override
    public final View onCreateView(
            final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.phoenix_toggle_account_onboarding_layout, container, false);
        disabledRow = rootView.findViewById(R.id.toggleAccountOnboardingAnimationDisabledRow);
        animationRow = rootView.findViewById(R.id.toggleAccountOnboardingAnimationRow);
        animateScale();
        return rootView;
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The visibility hint can arrive before onCreateView has set the rows, so nothing is done
        // while either row is null.
        if (disabledRow != null && animationRow != null) {
            if (visible) {
                animateScale();
            } else {
                // Restores the starting state, a transparent row and an unscaled row, so the next
                // visible call replays the whole sequence.
                disabledRow.setAlpha(0);
                animationRow.setScaleX(1);
                animationRow.setScaleY(1);
            }
        }
    }

    private void animateScale() {
        // withEndAction starts the fade only after scaling finishes, so the full sequence takes
        // two seconds.
        animationRow.animate().scaleX(1.35f).scaleY(1.35f).setDuration(TimeUnit.SECONDS.toMillis(1)).withEndAction(new Runnable() {
            @Override
            public final void run() {
                disabledRow.animate().alpha(1f).setDuration(TimeUnit.SECONDS.toMillis(1));
            }
        });
    }
}
