/*
 * Shows a two-page onboarding dialog in a ViewPager: page 0 explains account toggling and page 1
 * explains removal. A page listener keeps the indicators, the next button's text and the close
 * button in step with the page. The next button moves to page 1 and then dismisses, and the close
 * button dismisses from page 0. The host context must implement DialogInterface.OnDismissListener,
 * and both cancel and dismiss are passed on to it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class OnboardingDialogFragment extends DialogFragment {
    /**
     * Host activity captured in onAttach; a ClassCastException is thrown if it does not implement
     * the interface.
     */
    DialogInterface.OnDismissListener dismissListener;
    Button nextButton;
    ImageView closeButton;
    ImageView firstPageIndicator;
    ImageView secondPageIndicator;
    ViewPager pager;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            dismissListener = (DialogInterface.OnDismissListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DialogInterface.OnDismissListener");
        }
    }

    @Override
    @Nullable
    public final View onCreateView(final LayoutInflater inflater,
                                   @Nullable final ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // Sends the tutorial screen event each time the view is created.
        TelemetryHelper.getInstance();
        TelemetryHelper.sendStandardEvent("phnx_manage_accounts_tutorial_screen", null);
        View root = inflater.inflate(R.layout.phoenix_manage_accounts_onboarding_layout, container,
                false);

        nextButton = root.findViewById(R.id.button);
        closeButton = root.findViewById(R.id.close_action);
        firstPageIndicator = root.findViewById(R.id.pageOneIndicator);
        // Marked by hand because the pager opens on page 0 and does not report that first page to
        // onPageSelected.
        firstPageIndicator.setSelected(true);
        secondPageIndicator = root.findViewById(R.id.pageTwoIndicator);
        pager = root.findViewById(R.id.viewpager);

        final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ignore
            }

            // Page 0 shows the close button; on page 1 it is hidden, so the next button, which
            // then dismisses, is the way out besides cancelling.
            public final void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        firstPageIndicator.setSelected(true);
                        secondPageIndicator.setSelected(false);
                        nextButton.setText(getString(R.string.phoenix_manage_accounts_toggle_acct_onboarding_button_text));
                        closeButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        secondPageIndicator.setSelected(true);
                        firstPageIndicator.setSelected(false);
                        nextButton.setText(getString(R.string.phoenix_manage_accounts_remove_acct_onboarding_button_text));
                        closeButton.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }

            public final void onPageScrollStateChanged(int state) {
                // ignored
            }
        };
        pager.addOnPageChangeListener(onPageChangeListener);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any page other than 0 counts as the last page, because the adapter has exactly
                // two.
                if (pager.getCurrentItem() == 0) {
                    pager.setCurrentItem(1, true);
                } else {
                    dismiss();
                }
            }
        });
        DialogHelper.applyButtonBackgroundTheme(nextButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Uses the child fragment manager because the pages are nested inside this dialog
        // fragment.
        pager.setAdapter(new OnboardingPagerAdapter(getChildFragmentManager()));
        // requestFeature has to come before the dialog's content is set, which DialogFragment does
        // only after onCreateView returns.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        return root;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Passes cancellation to the host as a dismissal.
        dismissListener.onDismiss(dialog);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    final class OnboardingPagerAdapter extends FragmentPagerAdapter {
        OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only positions 0 and 1 occur, since getCount returns 2.
         */
        public final Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return OnboardingToggleFragment.newInstance();
                case 1:
                    return RemoveAccountOnboardingFragment.newInstance();
                default:
                    throw new IllegalArgumentException("Unexpected position");
            }
        }

        public final int getCount() {
            return 2;
        }
    }
}
