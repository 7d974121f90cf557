/*
 * Builds the inline card for a playable ad inside an SMAdPlacement and hands off to
 * PlayableMomentsActivity on tap. createView inflates the card into the placement, attaches the
 * shared game web view from PlayableMomentsManager and loads the ad's landing page content into
 * it. A tap on the play icon or the overlaid click area first reports the click, then detaches the
 * web view and starts the activity, which re-parents that same view full screen.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.ads.sponsoredmoments.R2;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd;
import com.quatador.mobile.ads.sponsoredmoments.model.LandingPageAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.util.WebViewConfigurator;

import java.util.HashMap;

public class PlayableMomentsCard {

    private static final String TAG = "c";

    private FrameLayout adContainer;
    private ImageView tapToPlayIcon;
    private View webViewClickArea;
    private SMAdPlacement placement;
    private BaseAd adData;
    private Context context;

    public PlayableMomentsCard(SMAdPlacement placement, Context context, BaseAd adData) {
        this.placement = placement;
        this.adData = adData;
        this.context = context;
    }

    public final View createView() {
        // content to load into the game mode view
        String html = ((LandingPageAd) adData).landingPageUrl;

        LayoutInflater layoutInflater = (LayoutInflater) placement.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and no attachToRoot argument, inflate attaches the layout to
        // placement and returns placement itself, so mainView is the placement.
        View mainView = layoutInflater.inflate(R2.layout.playable_moments_ad_card, placement);

        // attach the game mode view to the view hierarchy
        PlayableMomentsManager.getInstance().attachView(mainView);

        // load the content into the game mode view
        WebViewConfigurator.setupAndLoad(PlayableMomentsManager.getInstance().getView(), html);

        adContainer = mainView.findViewById(R2.id.playable_moments_ad_container);
        tapToPlayIcon = mainView.findViewById(R2.id.tap_to_play);
        webViewClickArea = mainView.findViewById(R2.id.playable_moments_webview_click);
        // Must run after the lookups above because it uses the icon and click area fields.
        setupClickListeners(false);

        return mainView;
    }

    /**
     * Both targets are made visible and wired to the same flow: report the click, then launch the
     * activity.
     */
    private void setupClickListeners(boolean gameModeEnabled) {
        tapToPlayIcon.setVisibility(View.VISIBLE);
        webViewClickArea.setVisibility(View.VISIBLE);
        tapToPlayIcon.setOnClickListener(this::onTapToPlayClick);
        webViewClickArea.setOnClickListener(this::onWebViewClick);
    }

    private void onTapToPlayClick(View view) {
        handleAdClick();
        launchPlayableActivity();
    }

    private void onWebViewClick(View view) {
        handleAdClick();
        launchPlayableActivity();
    }

    /**
     * Blacks out the card and frees the web view from its parent before the activity starts, so
     * the activity can add it to its own container; removeAllViews empties that parent entirely.
     */
    private void launchPlayableActivity() {
        // push black screen
        adContainer.setBackgroundColor(Color.BLACK);

        // detach the game mode view from the current view hierarchy
        if (PlayableMomentsManager.getInstance().getView().getParent() != null) {
            ((ViewGroup) PlayableMomentsManager.getInstance().getView().getParent()).removeAllViews();
        }

        // launch the full screen activity
        Intent intent = new Intent(context, PlayableMomentsActivity.class);
        // Started from the stored context; the card stays behind with its black background.
        context.startActivity(intent);
    }

    private void handleAdClick() {
        // Untracked ads fire the click URL directly, with rd=0 appended as a query parameter and
        // sent with the device user agent; tracked ads instead log a playable click event keyed by
        // unit id.
        if (!adData.isTracked()) {
            if (adData != null) {
                AdUtils.fetchWithUserAgent(
                        Uri.parse(adData.getClickUrl()).buildUpon().appendQueryParameter("rd", "0").toString(),
                        AdUtils.getUserAgent(context));
            }
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ad_id", adData.getUnitId());
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_AD_PLAYABLE_MOMENTS_PLAYABLE_CLICK, AnalyticsConstants.EventTrigger.TAP, params);
        }
    }
}
