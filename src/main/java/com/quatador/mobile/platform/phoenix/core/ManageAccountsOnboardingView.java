/*
 * Shows a two-page account-management tutorial as a dialog, whose host activity must implement
 * DialogInterface.OnDismissListener, as onAttach checks. The view-building method a sends a
 * telemetry event, inflates the layout, and wires the page indicators, the action button and the
 * close icon. It then installs a pager adapter that yields a toggle page and a remove page. Page
 * changes update the indicator selection, the button text and the close icon's visibility, and
 * both cancel and dismiss are forwarded to the host listener.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.c_2;
import androidx.fragment.app.h;
import androidx.fragment.app.l;
import androidx.viewpager.widget.ViewPager;

public class ManageAccountsOnboardingView extends DialogFragment {
    ViewPager viewPager;
    Button nextButton;
    ImageView pageOneIndicator;
    ImageView pageTwoIndicator;
    ImageView closeButton;
    /**
     * Set from the host context in onAttach and called by both onCancel and onDismiss.
     */
    DialogInterface.OnDismissListener dismissListener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here with a descriptive
            // ClassCastException at attach time, not later when the dialog closes.
            dismissListener = (DialogInterface.OnDismissListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DialogInterface.OnDismissListener");
        }
    }

    @Override
    public final View a(LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        TelemetryHelper.getInstance();
        TelemetryHelper.sendStandardEvent("phnx_manage_accounts_tutorial_screen", null);
        final View view = layoutInflater.inflate(R.layout.phoenix_manage_accounts_onboarding_layout, viewGroup, false);
        nextButton = view.findViewById(R.id.button);
        closeButton = view.findViewById(R.id.close_action);
        pageOneIndicator = view.findViewById(R.id.pageOneIndicator);
        // The pager opens on position 0, so its indicator is selected up front rather than waiting
        // for a page-change callback.
        pageOneIndicator.setSelected(true);
        pageTwoIndicator = view.findViewById(R.id.pageTwoIndicator);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.a(new ViewPager.f_2() {
            @Override
            public void onPageSelected(int index) {
                // Only indices 0 and 1 are handled, matching the adapter count of 2; any other
                // index leaves the indicators, button text and close icon unchanged.
                switch (index) {
                    case 0:
                        pageOneIndicator.setSelected(true);
                        pageTwoIndicator.setSelected(false);
                        nextButton.setText(ManageAccountsOnboardingView.this.a(R.string.phoenix_manage_accounts_toggle_acct_onboarding_button_text));
                        closeButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        pageTwoIndicator.setSelected(true);
                        pageOneIndicator.setSelected(false);
                        nextButton.setText(ManageAccountsOnboardingView.this.a(R.string.phoenix_manage_accounts_remove_acct_onboarding_button_text));
                        // On the second page the close icon is hidden, so the action button, which
                        // takes the else branch of its click handler there, is the only control
                        // left.
                        closeButton.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 the button passes position 1 to the pager; on any other page it makes
                // the same a(false) call as the close icon.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.a(1, true);
                } else {
                    a(false);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                a(false);
            }
        });

        viewPager.setAdapter(new OnboardingPagerAdapter(p()));
        f_4.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Cancelling reaches the host listener as well, not only dismissing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissListener.onDismiss(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    /**
     * Maps pager positions to tutorial pages: b reports 2 pages, and a builds a new fragment for
     * each request, the toggle page for 0 and the remove page for 1.
     */
    final class OnboardingPagerAdapter extends l {
        OnboardingPagerAdapter(h childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public final c_2 a(int i) {
            switch (i) {
                case 0:
                    return ToggleAccountOnboardingFragment.newInstance();
                case 1:
                    return RemoveAccountOnboardingFragment.newInstance();
                default:
                    // Positions outside 0 and 1 throw, which stays unreachable while b returns 2.
                    throw new IllegalArgumentException("Unexpected position");
            }
        }

        @Override
        public final int b() {
            return 2;
        }
    }
}
