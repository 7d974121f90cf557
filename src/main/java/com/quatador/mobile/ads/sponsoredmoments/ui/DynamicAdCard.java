/*
 * Builds a carousel ad card by inflating a layout into the placement, loading a background image,
 * tinting the page-indicator dot and attaching a view pager with a carousel adapter and tab
 * indicator. Touches on the pager container go through a gesture detector whose listener turns a
 * horizontal scroll into at most one page step per 300 ms and reports single taps to the adapter.
 * Page-change callbacks record carousel impressions and tracking views as the next page scrolls
 * more than 40% into view, and log an analytics event for each selected page. inflateCard must run
 * before any touch arrives, since it creates the detector and adapter.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams;
import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd;
import com.quatador.mobile.ads.sponsoredmoments.model.CarouselAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.AdCarouselAdapter;

import java.util.HashMap;
import java.util.Map;

public class DynamicAdCard {
    private static final String TAG = "a";
    private SMAdPlacement adPlacement;
    private BaseAd adData;
    private AdLayoutParams adConfig;
    private AdCarouselAdapter adapter;
    private ViewPager viewPager;
    private GestureDetector gestureDetector;

    public DynamicAdCard(SMAdPlacement adPlacement, BaseAd adData, AdLayoutParams adConfig) {
        this.adPlacement = adPlacement;
        this.adData = adData;
        this.adConfig = adConfig;
    }

    @NonNull
    public final View inflateCard(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the layout is attached to the placement and the placement itself is
        // returned, so the lookups below search the whole placement.
        View dynamicAdView = inflater.inflate(R.layout.dm_dynamic_ad_card, adPlacement);

        ImageView backgroundView = dynamicAdView.findViewById(R.id.dynamic_moments_portrait_background);
        RelativeLayout dynamicAdViewPagerContainer = dynamicAdView.findViewById(R.id.dynamic_moments_dynamic_ad_view_pager_container);
        // adData must be a CarouselAd, or this cast throws ClassCastException; placementId is used
        // as the background image URL and nothing loads when it is null.
        String backgroundUrl = ((CarouselAd)adData).placementId;
        if (backgroundUrl != null) {
            Glide.with(context)
                    .load(backgroundUrl)
                    .into(backgroundView);
        }

        final RelativeLayout adCardContainer = dynamicAdView.findViewById(R.id.sponsored_moments_ad_card_container);
        viewPager = dynamicAdView.findViewById(R.id.dynamic_moments_dynamic_ad_view_pager);
        viewPager.setClipToPadding(false);

        TabLayout tabLayout = dynamicAdView.findViewById(R.id.vpi);

        //Update color programmatically
        String colorCode = ((CarouselAd)adData).placementName;
        if (!TextUtils.isEmpty(colorCode)) {
            // The colour is accepted with or without a leading '#', so "FF0000" becomes "#FF0000";
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            String hexCode = colorCode.startsWith("#") ? colorCode : "#" + colorCode;
            LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.dynamic_viewpager_default_dot);
            if (layerDrawable != null) {
                // Layer 0 of the dot drawable is the selected-dot shape that gets the custom
                // colour.
                GradientDrawable selectIndicator = (GradientDrawable) layerDrawable.getDrawable(0);
                if (selectIndicator != null) {
                    selectIndicator.setColor(Color.parseColor(hexCode));
                }
            }
        }

        // With autoRefresh true the tab layout follows adapter changes, which is how it picks up
        // the adapter set just below.
        tabLayout.setupWithViewPager(viewPager, true);

        adapter = new AdCarouselAdapter(context, adData, adCardContainer, adConfig);
        viewPager.setAdapter(adapter);

        SwipeListener swipeListener = new SwipeListener();
        gestureDetector = new GestureDetector(context, swipeListener);
        gestureDetector.setOnDoubleTapListener(swipeListener);

        // The listener always returns true, so the container consumes every event it receives and
        // paging runs through SwipeListener.
        dynamicAdViewPagerContainer.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // v is the page offset and i+1 the page coming in from the right; e.g. moving from
                // page 0 at offset 0.5 records page 1, and since this fires every scroll frame
                // past 0.40 the calls can repeat for one page.
                if(v > (.40)) {
                    if(i == adapter.getCount()) {
                        return;
                    }
                    ((CarouselAd)adData).setCarouselImpression(adConfig, i+1);
                    ((CarouselAd)adData).setTrackingView(i+1, adCardContainer);
                }
            }

            @Override
            public void onPageSelected(int i) {
                final Map<String, Object> params = new HashMap<>();
                // The event carries the creative id and index of the newly selected page.
                params.put("ad_id", ((CarouselAd)adData).getCreativeId(i));
                params.put("card_index", i);
                AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_DYNAMIC_CAROUSEL_CARD_IMPRESSION, AnalyticsConstants.EventTrigger.SCREEN_VIEW, params);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return dynamicAdView;
    }

    private boolean onTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    final class SwipeListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        /**
         * Cleared by each accepted scroll and restored by startSwipeCooldown 300 ms later, so one
         * drag moves at most one page per cooldown.
         */
        boolean swipeAllowed = true;

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // v is distanceX, the previous x minus the current x, so a finger moving from 200 to
            // 230 gives -30 and steps back a page; on page 0 nothing moves but the cooldown still
            // starts.
            if (v < 0 && swipeAllowed) {
                swipeAllowed = false;
                startSwipeCooldown();
                if (viewPager.getCurrentItem() != 0) {
                    int previousIndex = viewPager.getCurrentItem() - 1;
                    viewPager.setCurrentItem(previousIndex);
                }
                return true;
            } else if (v > 0 && swipeAllowed) {
                swipeAllowed = false;
                startSwipeCooldown();
                if (viewPager.getCurrentItem() != adapter.getCount()) {
                    int nextIndex = viewPager.getCurrentItem() + 1;
                    viewPager.setCurrentItem(nextIndex);
                }
                return true;
            }
            // A zero distance changes nothing and leaves swipeAllowed as it was.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

            // A confirmed single tap reports the current page to the adapter, which is not yet set
            // if this runs before inflateCard finishes.
            if (adapter != null) {
                int currentPage = viewPager.getCurrentItem();
                adapter.trackCardTap(currentPage);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        private void startSwipeCooldown() {
            // A single 300 ms countdown whose finish re-enables swiping; the tick does nothing.
            new CountDownTimer(300, 300) {
                @Override
                public void onTick(long tick) {
                }

                @Override
                public void onFinish() {
                    swipeAllowed = true;
                }
            }.start();
        }
    }
}
