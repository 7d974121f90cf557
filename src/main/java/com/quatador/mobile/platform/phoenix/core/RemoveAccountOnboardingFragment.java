/*
 * A pager page that plays a shrink animation on the remove-account onboarding row each time it
 * becomes visible. onCreateView captures the row, and setUserVisibleHint animates it or resets it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

public final class RemoveAccountOnboardingFragment extends Fragment
{
    View onboardingView;

    public static RemoveAccountOnboardingFragment newInstance()
    {
        return new RemoveAccountOnboardingFragment();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.phoenix_remove_account_onboarding_layout, container, false);
        onboardingView = view.findViewById(R.id.removeAccountOnboardingAnimationRow);
        return view;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when the row is still null, so such calls are
        // skipped.
        if (onboardingView != null)
        {
            if (isVisibleToUser)
            {
                // After a 500 ms delay the row shrinks to zero scale over 1000 ms. Hiding the page
                // restores full scale so that the next showing replays the animation.
                onboardingView.animate().scaleX(0.0F).scaleY(0.0F).setStartDelay(500).setDuration(TimeUnit.SECONDS.toMillis(1));
            }
            else
            { // reset the onboarding
                onboardingView.setScaleX(1.0F);
                onboardingView.setScaleY(1.0F);
            }
        }
    }
}
