/*
 * Feeds a ViewPager with one card view per entry in a carousel ad, filling each card from the ad's
 * card list and image URL list at the same index. instantiateItem inflates and populates a card,
 * adds it to the pager and returns the card itself as the page key, which isViewFromObject and
 * destroyItem rely on. Taps on the card or its button both go through trackCardTap, which records
 * the impression and click and logs an analytics event. When countdowns are enabled and the ad has
 * a deadline, updateCountdown refreshes the countdown label once a second until the deadline
 * passes.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.ads.sponsoredmoments.R2;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams;
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager;
import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd;
import com.quatador.mobile.ads.sponsoredmoments.model.CarouselAd;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.util.FlashSaleUtil;

import java.util.HashMap;
import java.util.Map;

public final class AdCarouselAdapter extends PagerAdapter {
    private Context context;
    private CarouselAd adData;
    private RelativeLayout container;
    private AdLayoutParams layoutParams;

    public AdCarouselAdapter(final Context context,
                             final BaseAd adData,
                             final RelativeLayout container,
                             final AdLayoutParams layoutParams) {
        this.context = context;
        // The cast throws ClassCastException if a BaseAd of another type is passed, so callers
        // must hand in a CarouselAd.
        this.adData = (CarouselAd) adData;
        this.container = container;
        this.layoutParams = layoutParams;
    }

    @Override
    public final Object instantiateItem(@NonNull final ViewGroup parent, final int position) {
        // Inflated with attachToRoot false so the card can be filled in first and then added to
        // the pager explicitly at the end.
        final ViewGroup dynamicAdCard = (ViewGroup) LayoutInflater.from(context)
                .inflate(R2.layout.dm_dynamic_ad_card_view, parent, false);
        TextView ctaHeadline = dynamicAdCard.findViewById(R2.id.cta_headline);
        ctaHeadline.setText(adData.cards.get(position).getHeadline());
        TextView ctaNewPrice = dynamicAdCard.findViewById(R2.id.cta_new_price);
        ctaNewPrice.setText(context.getString(R2.string.dm_cta_new_price));
        // Price and discount fields get fixed string resources and are hidden with INVISIBLE,
        // which keeps their layout space, unlike GONE.
        ctaNewPrice.setVisibility(View.INVISIBLE);
        TextView ctaOriginalPrice = dynamicAdCard.findViewById(R2.id.cta_original_price);
        ctaOriginalPrice.setText(context.getString(R2.string.dm_cta_original_price));
        ctaOriginalPrice.setVisibility(View.INVISIBLE);
        TextView ctaPercentOff = dynamicAdCard.findViewById(R2.id.cta_discount_percent);
        ctaPercentOff.setText(context.getString(R2.string.dm_cta_discount_percent));
        ctaPercentOff.setVisibility(View.INVISIBLE);
        Button button = dynamicAdCard.findViewById(R2.id.dynamic_moments_cta_button);
        // placementName is read as the button color; a value lacking a leading # gets one, so
        // FF0000 becomes #FF0000 before Color.parseColor, which throws IllegalArgumentException on
        // text it cannot parse. A null or empty value leaves the button's layout colors.
        String color = adData.placementName;
        if (color != null && !TextUtils.isEmpty(color)) {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
            button.setBackgroundColor(Color.parseColor(color));
            button.setTextColor(context.getResources().getColor(R2.drawable.cta_button_text_color));
        }
        button.setText(adData.cards.get(position).getCallToActionText());
        // The lambda captures this page's position, so each card reports its own index when
        // tapped.
        button.setOnClickListener(v -> onCtaClick(position, v));
        ImageView imageView = dynamicAdCard.findViewById(R2.id.dynamic_moments_static_image_only_ad);
        // imageUrls needs at least as many entries as cards, since getCount uses the card list
        // size; a null URL skips loading and leaves the image view as inflated.
        String imageUrl = adData.imageUrls.get(position);
        if (imageUrl != null) {
            Glide.with(context).load(imageUrl).into(imageView);
        }
        // Every instantiation records the impression for index 0 and reports the ad shown on the
        // outer container, so each further card the pager instantiates repeats both calls.
        adData.setCarouselImpression(layoutParams, 0);
        adData.onShown(container);

        // The countdown is shown only when countdowns are on and the ad has a deadline. Otherwise
        // its container keeps the visibility set in the layout.
        if (AdManager.getInstance().isCountdownEnabled()) {
            final Long countdownTime = adData.getCountdownTime();
            if (countdownTime != null) {
                final LinearLayout countdownContainerView =
                        dynamicAdCard.findViewById(R2.id.sm_countdown_container);
                final TextView countdownTextView =
                        dynamicAdCard.findViewById(R2.id.sm_countdown_textview);
                countdownContainerView.setVisibility(View.VISIBLE);
                Drawable icon = AdUtils.getSizedDrawable(context,
                        R2.drawable.smad_countdown_clock,
                        R2.dimen.thirteen_dp
                );
                countdownTextView.setCompoundDrawables(icon, null, null, null);
                countdownTextView.setCompoundDrawablePadding((int) context.getResources().getDimension(R2.dimen.five_dp));
                // Starts the self-rescheduling refresh; the first label is set synchronously by
                // this call.
                updateCountdown(countdownTime, countdownContainerView, countdownTextView);
            }
        }

        // Taps on the button are consumed by its own listener, so this one sees taps elsewhere on
        // the card; both paths end in trackCardTap.
        dynamicAdCard.setOnClickListener(v -> onCardClick(position, v));
        parent.addView(dynamicAdCard);
        return dynamicAdCard;
    }

    private void onCtaClick(int position, View v) {
        trackCardTap(position);
    }

    private void onCardClick(int position, View v) {
        trackCardTap(position);
    }

    /**
     * Each call either posts itself again after 1000 ms on the text view's handler, while the
     * deadline is not yet past, or dims the container to half alpha, then sets colors and text.
     * Example: with a deadline 2.5 s away, the calls at 0, 1 and 2 s reschedule, and the call at 3
     * s dims the container and ends the chain while still updating the text one last time.
     */
    private void updateCountdown(final Long countdownTime, final LinearLayout countdownContainerView,
                                 final TextView countdownTextView) {
        // update the view every second
        if (countdownTime >= System.currentTimeMillis()) {
            countdownTextView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    updateCountdown(countdownTime, countdownContainerView, countdownTextView);
                }
            }, 1000L);
        } else {
            countdownContainerView.setAlpha(0.5f);
        }

        // retrieve the countdown copy from the flash sale util
        String countdownPrefixText = FlashSaleUtil.getCountdownText(countdownTime, context.getResources());
        // update the background color
        countdownContainerView.setBackgroundColor(context.getResources()
                .getColor(FlashSaleUtil.getBackgroundRes(countdownTime)));
        countdownTextView.setBackgroundColor(context.getResources()
                .getColor(FlashSaleUtil.getBackgroundRes(countdownTime)));
        // put it all together
        String countdownText = FlashSaleUtil.formatCountdown(countdownTime, context.getResources(), countdownPrefixText);
        // When the prefix equals the expiration string the formatted text is shown as is; any
        // other prefix gets the formatted text wrapped in the sm_countdown_text format string.
        countdownText = !countdownPrefixText.equals(context.getResources().getString(R2.string.ymad_flash_sale_expiration)) ?
                String.format(context.getResources().getString(R2.string.sm_countdown_text), countdownText) : countdownText;
        countdownTextView.setText(countdownText);
    }

    @Override
    public final void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        // The cast holds because instantiateItem returns the card view itself as the page key.
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(@NonNull final View view, @NonNull final Object o) {
        // Identity comparison works because the page key and the page view are the same object.
        return view == o;
    }

    @Override
    public final int getCount() {
        // Page count follows the card list, which also bounds the positions instantiateItem reads
        // from imageUrls.
        return adData.cards.size();
    }

    public final void trackCardTap(final int position) {
        if (adData != null) {
            // Unlike instantiateItem, records the impression against the tapped position before
            // notifying the click and logging the card's creative id and index.
            adData.setCarouselImpression(layoutParams, position);
            adData.notifyCardClicked(position);
            Map<String, Object> carouselParams = new HashMap<>();
            carouselParams.put("ad_id", adData.getCreativeId(position));
            carouselParams.put("card_index", position);
            AdEventLogger.logEvent(
                    AdEventLogger.AdEvent.SM_DYNAMIC_CAROUSEL_CARD_TAP,
                    AnalyticsConstants.EventTrigger.TAP,
                    carouselParams);
        }
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // Pages have no titles; every position gets an empty string.
        return "";
    }
}
