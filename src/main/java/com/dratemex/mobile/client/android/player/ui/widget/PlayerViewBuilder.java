/*
 * Assembles a PlayerView from feature flags set through chained with* calls; build() reads those
 * flags when it runs, not when they are set. Children are added to the PlayerView in a fixed
 * stacking order: video surface, subtitles, optional logo, the controls layout, play orb, loading
 * indicator, error view. Most controls go in as ViewStubs rather than finished views. Bottom-row
 * stubs are gathered by getBottomRowViewStubs and handed to a toolbar stub that attaches and
 * inflates them only when it is itself inflated. The other stubs sit in the controls layout and
 * are placed with RelativeLayout rules that refer to each other's inflated ids. The protected
 * factory methods let a subclass swap the video surface, the bottom-row contents or the controls
 * layout while build() keeps the same assembly order.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView;
import com.dratemex.mobile.client.android.player.ui.LoadingControlView;
import com.dratemex.mobile.client.android.player.ui.LogoView;
import com.dratemex.mobile.client.android.player.ui.PlayOrbControlView;
import com.dratemex.mobile.client.android.player.ui.PlayerResources;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.SkipControlView;
import com.dratemex.mobile.client.android.player.ui.SubtitleView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;

import java.util.ArrayList;
import java.util.List;

public class PlayerViewBuilder {
    /**
     * Pairs a signed skip offset in milliseconds with its icon; negative offsets rewind. Selecting
     * one copies both values into the builder's skip fields.
     */
    public enum SkipAmount {
        FORWARD5(5000, PlayerResources.Drawable2.ic_baseline_forward_5_24px),
        FORWARD10(10000, PlayerResources.Drawable2.ic_baseline_forward_10_24px),
        FORWARD30(30000, PlayerResources.Drawable2.ic_baseline_forward_30_24px),
        BACK5(-5000, PlayerResources.Drawable2.ic_baseline_replay_5_24px),
        BACK10(-10000, PlayerResources.Drawable2.ic_baseline_replay_10_24px),
        BACK30(-30000, PlayerResources.Drawable2.ic_baseline_replay_30_24px);

        private final int amountMS;
        private final int drawableId;

        public final int getAmountMS() { return amountMS; }

        public final int getDrawableId() { return drawableId; }

        SkipAmount(int amountMS, int drawableId) {
            this.amountMS = amountMS;
            this.drawableId = drawableId;
        }
    }

    /**
     * Used for every view and stub the builder creates; protected so that subclass factory
     * overrides use the same one.
     */
    protected final Context context;
    private static final float DEFAULT_RATIO = 1.7777778f;
    /**
     * Applied only to the root PlayerView; each child gets its own params inside build().
     */
    private final FrameLayout.LayoutParams layoutParams;
    private boolean withSubtitles;
    private boolean withFullscreenButton;
    private boolean withPlayButton;
    private boolean withClosedCaptionsButton;
    private boolean withSeekBar;
    private boolean withPlaytimeAroundSeekbar;
    private boolean withPlaytimeUnderSeekbar;
    private boolean withVolumeButton;
    private boolean withPlayOrb;
    private boolean withLiveBadge;
    private boolean withLoadingIndicator;
    private boolean withErrorView;
    /**
     * The only flag that defaults to true. It is read when the seek bar stub inflates, not when
     * build() runs.
     */
    private boolean withSeekingEnabled = true;
    private boolean withMultiAudio;
    private boolean withVideoQualitySelector;
    /**
     * Each skip direction keeps three fields in step (flag, drawable, offset), written together by
     * withForwardSkip(SkipAmount) or withNoForwardSkip and the back-skip counterparts; all three
     * are zero or false when that direction is off.
     */
    private boolean withForwardSkip;
    private boolean withBackSkip;
    private int withForwardSkipDrawable;
    private int withBackSkipDrawable;
    private int withForwardSkipMS;
    private int withBackSkipMS;
    private boolean fixedLogo;
    /**
     * Assigned only when fixedLogo is set, and replaced by each build() call that adds a logo;
     * otherwise it keeps whatever an earlier build left, or null.
     */
    private LogoView logoView;

    public PlayerViewBuilder(Context context, FrameLayout.LayoutParams lp) {
        this.context = context;
        this.layoutParams = lp;
    }

    public PlayerViewBuilder withSubtitles(boolean enable) {
        withSubtitles = enable;
        return this;
    }

    public PlayerViewBuilder withFullscreenButton(boolean enable) {
        withFullscreenButton = enable;
        return this;
    }

    public PlayerViewBuilder withPlayButton(boolean enable) {
        withPlayButton = enable;
        return this;
    }

    public PlayerViewBuilder withClosedCaptionsButton(boolean enable) {
        withClosedCaptionsButton = enable;
        return this;
    }

    public PlayerViewBuilder withSeekBar(boolean enable) {
        withSeekBar = enable;
        return this;
    }

    public PlayerViewBuilder withPlaytimeAroundSeekbar(boolean enable) {
        withPlaytimeAroundSeekbar = enable;
        return this;
    }

    public PlayerViewBuilder withPlaytimeUnderSeekbar(boolean enable) {
        withPlaytimeUnderSeekbar = enable;
        return this;
    }

    public PlayerViewBuilder withVolumeButton(boolean enable) {
        withVolumeButton = enable;
        return this;
    }

    public PlayerViewBuilder withPlayOrb(boolean enable) {
        withPlayOrb = enable;
        return this;
    }

    public PlayerViewBuilder withLiveBadge(boolean enable) {
        withLiveBadge = enable;
        return this;
    }

    public PlayerViewBuilder withLoadingIndicator(boolean enable) {
        withLoadingIndicator = enable;
        return this;
    }

    public PlayerViewBuilder withErrorView(boolean enable) {
        withErrorView = enable;
        return this;
    }

    public PlayerViewBuilder withSeekingEnabled(boolean enable) {
        withSeekingEnabled = enable;
        return this;
    }

    public PlayerViewBuilder withMultiAudio(boolean enable) {
        withMultiAudio = enable;
        return this;
    }

    public PlayerViewBuilder withVideoQualitySelector(boolean enable) {
        withVideoQualitySelector = enable;
        return this;
    }

    /**
     * Clears the drawable and offset too, so a later enable cannot pick up stale values.
     */
    public PlayerViewBuilder withNoForwardSkip() {
        withForwardSkip = false;
        withForwardSkipDrawable = 0;
        withForwardSkipMS = 0;
        return this;
    }

    public PlayerViewBuilder withNoBackSkip() {
        withBackSkip = false;
        withBackSkipDrawable = 0;
        withBackSkipMS = 0;
        return this;
    }

    /**
     * Choosing true always selects FORWARD10 (10000 ms). For example,
     * withForwardSkip(SkipAmount.FORWARD30) followed by withForwardSkip(true) leaves the offset at
     * 10000, because the last call wins.
     */
    public PlayerViewBuilder withForwardSkip(boolean enable) {
        if (enable) {
            withForwardSkip(SkipAmount.FORWARD10);
        } else {
            withNoForwardSkip();
        }
        return this;
    }

    /**
     * Choosing true always selects BACK10 (-10000 ms), and false is the same as withNoBackSkip().
     */
    public PlayerViewBuilder withBackSkip(boolean enable) {
        if (enable) {
            withBackSkip(SkipAmount.BACK10);
        } else {
            withNoBackSkip();
        }
        return this;
    }

    public PlayerViewBuilder withForwardSkip(@NonNull SkipAmount amount) {
        withForwardSkip = true;
        withForwardSkipDrawable = amount.getDrawableId();
        withForwardSkipMS = amount.getAmountMS();
        return this;
    }

    public PlayerViewBuilder withBackSkip(@NonNull SkipAmount amount) {
        withBackSkip = true;
        withBackSkipDrawable = amount.getDrawableId();
        withBackSkipMS = amount.getAmountMS();
        return this;
    }

    public PlayerViewBuilder fixedLogo(boolean enable) {
        this.fixedLogo = enable;
        return this;
    }

    /**
     * Each call builds a fresh view tree from the current flags, so one builder can produce
     * several players.
     */
    public PlayerView build() {
        PlayerView playerView = new PlayerView(context);
        playerView.setLayoutParams(layoutParams);
        playerView.setBackgroundResource(android.R.color.black);
        // Created through the overridable hook; the id is set here so an override need not set it.
        VideoSurfaceLayout surfaceView = createVideoSurface();
        surfaceView.setId(PlayerResources.Id.vdms_player_video_surface);
        surfaceView.setScaleType(4);
        // Fills the width, wraps its height and is centred, so the surface sits in the vertical
        // middle of the player.
        playerView.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // Added straight after the surface, so subtitles draw over the video but under every
        // control added later.
        if (withSubtitles) {
            SubtitleView subtitleView = new SubtitleView(context);
            FrameLayout.LayoutParams subtitleParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            subtitleView.setLayoutParams(subtitleParams);
            playerView.addView(subtitleView);
        }

        // Created lazily by the first feature that needs it and reused by the rest. If no feature
        // needs it, it stays null and nothing is added for it.
        ControlsLayout controlLayout = null;

        List<ViewStub> bottomRowViewStubs = getBottomRowViewStubs();

        // The toolbar stub is created only when at least one bottom-row stub exists, and it takes
        // ownership of those stubs.
        if (!bottomRowViewStubs.isEmpty()) {
            controlLayout = createControlsLayout();
            controlLayout.addView(createControlsBottomToolbar(bottomRowViewStubs));
        }

        if (withPlaytimeAroundSeekbar) {
            if (controlLayout == null) {
                controlLayout = createControlsLayout();
            }
            // Add time watched viewstub
            ViewStub currentProgressStub = new ViewStub(context, PlayerResources.Layout2.control_time_watched);
            currentProgressStub.setInflatedId(PlayerResources.Id.time_watched);
            setPadding(currentProgressStub, 8);
            RelativeLayout.LayoutParams timeWatchedViewParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            // RelativeLayout treats -1 as TRUE. With no toolbar the label pins to the bottom;
            // otherwise it sits above the toolbar's inflated id.
            if (bottomRowViewStubs.isEmpty()) {
                timeWatchedViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            } else {
                timeWatchedViewParams.addRule(RelativeLayout.ABOVE, PlayerResources.Id.player_bottom_toolbar);
            }

            currentProgressStub.setLayoutParams(timeWatchedViewParams);

            // Add total time viewstub
            ViewStub totalTimeStub = new ViewStub(context, PlayerResources.Layout2.control_total_time);
            totalTimeStub.setInflatedId(PlayerResources.Id.total_time);
            setPadding(totalTimeStub, 8);
            RelativeLayout.LayoutParams totalTimeViewParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (bottomRowViewStubs.isEmpty()) {
                totalTimeViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            } else {
                totalTimeViewParams.addRule(RelativeLayout.ABOVE, PlayerResources.Id.player_bottom_toolbar);
            }
            // Only the total-time label gets an end rule; the time-watched label has no horizontal
            // rule and so stays at the start.
            totalTimeViewParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);

            totalTimeStub.setLayoutParams(totalTimeViewParams);
            controlLayout.addView(currentProgressStub);
            controlLayout.addView(totalTimeStub);
        }

        if (withSeekBar) {
            if (controlLayout == null) {
                controlLayout = createControlsLayout();
            }
            ViewStub seekBarStub = new ViewStub(context, PlayerResources.Layout2.control_seek_bar);
            seekBarStub.setInflatedId(PlayerResources.Id.vdms_player_seek_bar);
            // The lambda reads the builder field at inflation time. A withSeekingEnabled call made
            // after build() but before the stub inflates therefore still decides whether the seek
            // bar is enabled.
            seekBarStub.setOnInflateListener((stub, inflated) -> inflated.setEnabled(PlayerViewBuilder.this.withSeekingEnabled));

            // Horizontal padding only (10 dp each side), within a fixed 35 dp height.
            int padding = ViewUtils2.dpToPx(10);
            seekBarStub.setPadding(padding, 0, padding, 0);
            RelativeLayout.LayoutParams seekBarParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPx(35));
            // Places the bar above the toolbar and between the two time labels by their inflated
            // ids, so it spans the gap between them.
            seekBarParams.addRule(RelativeLayout.ABOVE, PlayerResources.Id.player_bottom_toolbar);
            seekBarParams.addRule(RelativeLayout.END_OF, PlayerResources.Id.time_watched);
            seekBarParams.addRule(RelativeLayout.START_OF, PlayerResources.Id.total_time);
            seekBarStub.setLayoutParams(seekBarParams);
            controlLayout.addView(seekBarStub);
        }

        if (withLiveBadge) {
            if (controlLayout == null) {
                controlLayout = createControlsLayout();
            }
            // 2 dp vertical and 10 dp horizontal padding with 5 dp margins on every side. No
            // position rules are set, so the badge sits at the layout's top-start corner.
            int py = ViewUtils2.dpToPx(2);
            int margin = ViewUtils2.dpToPx(5);
            int px = ViewUtils2.dpToPx(10);
            ViewStub liveStub = new ViewStub(context, PlayerResources.Layout2.control_live);
            liveStub.setPadding(px, py, px, py);
            liveStub.setInflatedId(PlayerResources.Id.vdms_player_live_badge);
            RelativeLayout.LayoutParams liveParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            liveParams.setMargins(margin, margin, margin, margin);
            liveStub.setLayoutParams(liveParams);
            controlLayout.addView(liveStub);

        }

        // One shared stub serves both directions; the inflate listener decides which of its two
        // buttons to show.
        if (withForwardSkip || withBackSkip) {
            if (controlLayout == null) {
                controlLayout = createControlsLayout();
            }
            ViewStub skipStub = new ViewStub(context, PlayerResources.Layout2.control_skip_layout);
            skipStub.setInflatedId(PlayerResources.Id.vdms_player_skip_forward_back_layout);
            skipStub.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT));

            // Also reads the builder fields at inflation time. A direction that is switched off is
            // set to GONE and marked permanently invisible, and the enabled one gets the drawable
            // and offset chosen by the last skip setter.
            skipStub.setOnInflateListener((stub, inflated) -> {
                SkipControlView backView = inflated.findViewById(PlayerResources.Id.vdms_player_skip_back);
                SkipControlView forwardView = inflated.findViewById(PlayerResources.Id.vdms_player_skip_forward);
                if (withBackSkip) {
                    backView.setVisibility(View.VISIBLE);
                    backView.setImageResource(withBackSkipDrawable);
                    backView.setSkipAmountMS(withBackSkipMS);
                } else if (backView != null) {
                    backView.setVisibility(View.GONE);
                    backView.setPermanentlyInvisible(true);
                }
                if (withForwardSkip) {
                    forwardView.setVisibility(View.VISIBLE);
                    forwardView.setImageResource(withForwardSkipDrawable);
                    forwardView.setSkipAmountMS(withForwardSkipMS);
                } else {
                    if (forwardView != null) {
                        forwardView.setVisibility(View.GONE);
                        forwardView.setPermanentlyInvisible(true);
                    }
                }
            });
            controlLayout.addView(skipStub);
        }


        // The logo gets fixed dp margins (300 start, 142 top, 16 end and bottom), so its spot does
        // not follow the player size. It is registered as the controls layout's listener when that
        // layout exists, and added before the controls, so they draw over it.
        if (fixedLogo) {
            int left = ViewUtils2.dpToPx(300);
            int top = ViewUtils2.dpToPx(142);
            int right = ViewUtils2.dpToPx(16);
            int bottom = ViewUtils2.dpToPx(16);
            logoView = new LogoView(context);
            if (controlLayout != null) {
                controlLayout.setListener(logoView);
            }
            logoView.setId(PlayerResources.Id.vdms_player_icon);
            logoView.setAdjustViewBounds(true);
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            logoParams.setMargins(left, top, right, bottom);
            logoView.setLayoutParams(logoParams);
            playerView.addView(logoView);
        }

        if (controlLayout != null) {
            playerView.addView(controlLayout);
        }

        // The play orb, loading indicator and error view are added after the controls, in that
        // order, so each draws above everything added before it.
        if (withPlayOrb) {
            PlayOrbControlView playOrb = new PlayOrbControlView(context);
            FrameLayout.LayoutParams orbParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            orbParams.gravity = Gravity.CENTER;
            playOrb.setLayoutParams(orbParams);
            playerView.addView(playOrb);
        }

        if (withLoadingIndicator) {
            // Wraps its content and is centred, unlike the play orb, which fills the player.
            LoadingControlView loadingStub = new LoadingControlView(context);
            FrameLayout.LayoutParams loadingParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            loadingParams.gravity = Gravity.CENTER;
            loadingStub.setLayoutParams(loadingParams);
            playerView.addView(loadingStub);
        }

        if (withErrorView) {
            ErrorHandlingView errorStub = new ErrorHandlingView(context);
            FrameLayout.LayoutParams errorParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            errorParams.gravity = Gravity.CENTER;
            errorStub.setLayoutParams(errorParams);
            playerView.addView(errorStub);
        }

        return playerView;
    }

    @NonNull
    protected VideoSurfaceLayout createVideoSurface() {
        return new VideoSurfaceLayout(context);
    }

    @NonNull
    protected List<ViewStub> getBottomRowViewStubs() {
        final List<ViewStub> bottomStubs = new ArrayList<>();

        if (withPlayButton) {
            // Add play button viewstub
            ViewStub playStub = new ViewStub(context, PlayerResources.Layout2.control_play_pause);
            playStub.setInflatedId(PlayerResources.Id.play_pause);
            setPadding(playStub, 5);
            Toolbar.LayoutParams playButtonParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            playButtonParams.gravity = Gravity.START;
            playStub.setLayoutParams(playButtonParams);
            bottomStubs.add(playStub);
        }

        if (withPlaytimeUnderSeekbar) {
            // Add play time viewstub
            ViewStub playTimeStub = new ViewStub(context, PlayerResources.Layout2.control_play_time);
            playTimeStub.setInflatedId(PlayerResources.Id.play_time_control);
            setPadding(playTimeStub, 8);
            Toolbar.LayoutParams playButtonParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            playButtonParams.gravity = Gravity.START;
            playTimeStub.setLayoutParams(playButtonParams);
            bottomStubs.add(playTimeStub);
        }

        if (withFullscreenButton) {
            // Add fullscreen button viewstub
            ViewStub fullscreenStub = new ViewStub(context, PlayerResources.Layout2.control_fullscreen);
            fullscreenStub.setInflatedId(PlayerResources.Id.vdms_player_fullscreen);
            setPadding(fullscreenStub, 5);
            Toolbar.LayoutParams fullscreenButtonParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            fullscreenButtonParams.gravity = Gravity.END;
            fullscreenStub.setLayoutParams(fullscreenButtonParams);
            bottomStubs.add(fullscreenStub);
        }

        if (withVolumeButton) {
            // Add mute_unmute button viewstub
            ViewStub volumeStub = new ViewStub(context, PlayerResources.Layout2.control_mute_unmute);
            volumeStub.setInflatedId(PlayerResources.Id.mute_unmute_control);
            setPadding(volumeStub, 5);

            Toolbar.LayoutParams volumeButtonParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            volumeButtonParams.gravity = Gravity.END;
            volumeStub.setLayoutParams(volumeButtonParams);
            bottomStubs.add(volumeStub);
        }

        if (withClosedCaptionsButton) {
            // Add closed captions button viewstub
            ViewStub ccStub = new ViewStub(context, PlayerResources.Layout2.control_closed_captions);
            ccStub.setInflatedId(PlayerResources.Id.control_closed_captions);
            setPadding(ccStub, 5);

            Toolbar.LayoutParams ccParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            ccParams.gravity = Gravity.END;
            ccStub.setLayoutParams(ccParams);
            bottomStubs.add(ccStub);
        }

        if (withMultiAudio) {
            // Add multi-audio button viewstub
            ViewStub multiAudioStub = new ViewStub(context, PlayerResources.Layout2.control_multi_audio);
            multiAudioStub.setInflatedId(PlayerResources.Id.control_multi_audio);
            setPadding(multiAudioStub, 5);
            Toolbar.LayoutParams multiAudioParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            multiAudioParams.gravity = Gravity.END;
            multiAudioStub.setLayoutParams(multiAudioParams);
            bottomStubs.add(multiAudioStub);
        }

        if (withVideoQualitySelector) {
            // Add qualities button viewstub
            ViewStub qualitiesStub = new ViewStub(context, PlayerResources.Layout2.control_video_quality);
            qualitiesStub.setInflatedId(PlayerResources.Id.video_quality_control);

            Toolbar.LayoutParams qualitiesButtonParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            qualitiesButtonParams.gravity = Gravity.END;
            qualitiesStub.setLayoutParams(qualitiesButtonParams);
            bottomStubs.add(qualitiesStub);
        }

        return bottomStubs;
    }

    /**
     * The given stubs are not attached here. When the toolbar stub inflates, each one is added to
     * the toolbar and inflated immediately, so the whole bottom row appears together.
     */
    protected ViewStub createControlsBottomToolbar(List<ViewStub> stubs) {
        // Add toolbar viewstub
        ViewStub toolbarStub = new ViewStub(context, PlayerResources.Layout2.control_player_toolbar);
        toolbarStub.setInflatedId(PlayerResources.Id.player_bottom_toolbar);

        RelativeLayout.LayoutParams toolbarParams =
                new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the toolbar to the bottom, which is the anchor that the time labels and the seek
        // bar position themselves above.
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        toolbarStub.setLayoutParams(toolbarParams);

        toolbarStub.setOnInflateListener((inflatedStub, inflated) -> {
            // The cast requires the inflated layout's root to be a Toolbar.
            Toolbar bottomToolbar = (Toolbar) inflated;
            for (ViewStub stub : stubs) {
                bottomToolbar.addView(stub);
                stub.inflate();
            }
        });
        return toolbarStub;
    }

    /**
     * Called at most once per build(), because every caller checks for null first. It fills the
     * player with 10 dp padding and sets the background, id and content type on whatever
     * getControlsLayout returns.
     */
    protected ControlsLayout createControlsLayout() {
        ControlsLayout controlLayout = getControlsLayout();
        controlLayout.setId(PlayerResources.Id.vdms_player_controls);
        controlLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        controlLayout.setBackgroundResource(PlayerResources.Drawable2.yahoo_videosdk_background_chrome_gradient);
        controlLayout.setContentType(0);
        int padding = ViewUtils2.dpToPx(10);
        controlLayout.setPadding(padding, padding, padding, padding);

        return controlLayout;
    }

    @NonNull
    public ControlsLayout getControlsLayout() {
        return new ControlsLayout(context);
    }

    /**
     * Applies the same dp value on all four sides. For example, 8 dp at density 2.0 gives 16 px on
     * each edge.
     */
    protected void setPadding(View view, int padding) {
        int pad = ViewUtils2.dpToPx(padding);
        view.setPadding(pad, pad, pad, pad);
    }
}
