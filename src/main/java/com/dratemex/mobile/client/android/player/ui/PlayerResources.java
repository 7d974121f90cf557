/*
 * Re-exports the resource IDs of this package's R class as static constants grouped into nested
 * classes by resource kind, so views can reference them through one holder. Each constant is
 * assigned from the matching R field when its nested class is initialized, so it holds the same
 * value as R. The Styleable arrays are the same array objects R holds, not copies. The class has
 * no state and no instances; callers read the constants directly, and a renamed or removed
 * resource breaks the matching line here at compile time.
 */
package com.dratemex.mobile.client.android.player.ui;

/**
 * The player UI's resources, grouped by kind under the names its views use (R of this package).
 */
public final class PlayerResources {

    /**
     * Private so the holder is never instantiated; every member is a static nested class.
     */
    private PlayerResources() {
    }

    /**
     * Theme attribute IDs: they name attributes to be resolved through a theme or style, not
     * resources themselves, so passing one to Resources.getColor or getDrawable looks up the wrong
     * ID. For example, markerColor here is the attribute ID, while
     * Styleable.MarkedSeekBar_markerColor is the index of that same attribute inside the
     * MarkedSeekBar array.
     */
    public static final class Attr {
        public static final int iconColor = R.attr.iconColor;
        public static final int markerColor = R.attr.markerColor;
        public static final int markerColorPassed = R.attr.markerColorPassed;
        public static final int orbColor = R.attr.orbColor;
        public static final int progressColor = R.attr.progressColor;
        public static final int progressDrawable = R.attr.progressDrawable;
        public static final int progressSecondaryColor = R.attr.progressSecondaryColor;
        public static final int srcPause = R.attr.srcPause;
        public static final int srcPlay = R.attr.srcPlay;
        public static final int srcPlayOrb = R.attr.srcPlayOrb;
    }

    /**
     * Color resource IDs: each int is an ID, not an ARGB value, so it must go through a Context or
     * Resources before it can be used as a color.
     */
    public static final class Color {
        public static final int vdms_play_orb_color = R.color.vdms_play_orb_color;
        public static final int vdms_progress = R.color.vdms_progress;
        public static final int vdms_progress_background = R.color.vdms_progress_background;
        public static final int vdms_secondary_progress = R.color.vdms_secondary_progress;
        public static final int yahoo_videosdk_chrome_ad_break_marker = R.color.yahoo_videosdk_chrome_ad_break_marker;
        public static final int yahoo_videosdk_chrome_ad_break_marker_passed = R.color.yahoo_videosdk_chrome_ad_break_marker_passed;
    }

    /**
     * Dimension resource IDs; resolve them through Resources (getDimension or
     * getDimensionPixelSize) to get a size in pixels for the current display density.
     */
    public static final class Dimen {
        public static final int yahoo_videosdk_chrome_seekbar_marker_width = R.dimen.yahoo_videosdk_chrome_seekbar_marker_width;
        public static final int yahoo_videosdk_chrome_seekbar_thickness = R.dimen.yahoo_videosdk_chrome_seekbar_thickness;
    }

    /**
     * Drawable IDs, grouped apart from those in Drawable2; both groups hold R.drawable values, so
     * either can be passed wherever a drawable ID is expected.
     */
    public static final class Drawable {
        public static final int ic_pause = R.drawable.ic_pause;
        public static final int ic_play = R.drawable.ic_play;
        public static final int ic_play_orb = R.drawable.ic_play_orb;
    }

    /**
     * Further R.drawable IDs; the split from Drawable is only a grouping, and every value here is
     * an ordinary drawable ID.
     */
    public static final class Drawable2 {
        public static final int ic_baseline_forward_10_24px = R.drawable.ic_baseline_forward_10_24px;
        public static final int ic_baseline_forward_30_24px = R.drawable.ic_baseline_forward_30_24px;
        public static final int ic_baseline_forward_5_24px = R.drawable.ic_baseline_forward_5_24px;
        public static final int ic_baseline_replay_10_24px = R.drawable.ic_baseline_replay_10_24px;
        public static final int ic_baseline_replay_30_24px = R.drawable.ic_baseline_replay_30_24px;
        public static final int ic_baseline_replay_5_24px = R.drawable.ic_baseline_replay_5_24px;
        public static final int yahoo_videosdk_background_chrome_gradient = R.drawable.yahoo_videosdk_background_chrome_gradient;
        public static final int yahoo_videosdk_background_chrome_seekbar_thumb = R.drawable.yahoo_videosdk_background_chrome_seekbar_thumb;
    }

    /**
     * View IDs for findViewById on the inflated player layouts; a lookup finds a view only if the
     * layout being searched declares a view with that ID.
     */
    public static final class Id {
        public static final int control_closed_captions = R.id.control_closed_captions;
        public static final int control_multi_audio = R.id.control_multi_audio;
        public static final int mute_unmute_control = R.id.mute_unmute_control;
        public static final int play_pause = R.id.play_pause;
        public static final int play_time_control = R.id.play_time_control;
        public static final int player_bottom_toolbar = R.id.player_bottom_toolbar;
        public static final int time_watched = R.id.time_watched;
        public static final int total_time = R.id.total_time;
        public static final int vdms_player_controls = R.id.vdms_player_controls;
        public static final int vdms_player_fullscreen = R.id.vdms_player_fullscreen;
        public static final int vdms_player_icon = R.id.vdms_player_icon;
        public static final int vdms_player_live_badge = R.id.vdms_player_live_badge;
        public static final int vdms_player_seek_bar = R.id.vdms_player_seek_bar;
        public static final int vdms_player_skip_back = R.id.vdms_player_skip_back;
        public static final int vdms_player_skip_forward = R.id.vdms_player_skip_forward;
        public static final int vdms_player_skip_forward_back_layout = R.id.vdms_player_skip_forward_back_layout;
        public static final int vdms_player_video_surface = R.id.vdms_player_video_surface;
        public static final int vdms_player_view = R.id.vdms_player_view;
        public static final int video_quality_control = R.id.video_quality_control;
    }

    /**
     * Layout IDs to pass to LayoutInflater.inflate; Layout2 is the only group of layouts here.
     */
    public static final class Layout2 {
        public static final int control_closed_captions = R.layout.control_closed_captions;
        public static final int control_fullscreen = R.layout.control_fullscreen;
        public static final int control_live = R.layout.control_live;
        public static final int control_multi_audio = R.layout.control_multi_audio;
        public static final int control_mute_unmute = R.layout.control_mute_unmute;
        public static final int control_play_pause = R.layout.control_play_pause;
        public static final int control_play_time = R.layout.control_play_time;
        public static final int control_player_toolbar = R.layout.control_player_toolbar;
        public static final int control_seek_bar = R.layout.control_seek_bar;
        public static final int control_skip_layout = R.layout.control_skip_layout;
        public static final int control_time_watched = R.layout.control_time_watched;
        public static final int control_total_time = R.layout.control_total_time;
        public static final int control_video_quality = R.layout.control_video_quality;
    }

    /**
     * Declare-styleable data for reading XML attributes: each int[] is the attribute set passed to
     * obtainStyledAttributes, and each int beside it is an index into the TypedArray that call
     * returns. An index is meaningful only with the array of the same prefix; reading
     * MarkedSeekBar_markerWidth from a TypedArray obtained with PlayerView yields the wrong
     * attribute or none.
     */
    public static final class Styleable {
        /**
         * Same array object as R.styleable.AspectRatioFrameLayout, because only the reference is
         * assigned; writing into it would change what R holds as well.
         */
        public static final int[] AspectRatioFrameLayout = R.styleable.AspectRatioFrameLayout;
        public static final int AspectRatioFrameLayout_aspectRatio = R.styleable.AspectRatioFrameLayout_aspectRatio;
        public static final int[] MarkedSeekBar = R.styleable.MarkedSeekBar;
        public static final int MarkedSeekBar_drawThumb = R.styleable.MarkedSeekBar_drawThumb;
        public static final int MarkedSeekBar_markerColor = R.styleable.MarkedSeekBar_markerColor;
        public static final int MarkedSeekBar_markerColorPassed = R.styleable.MarkedSeekBar_markerColorPassed;
        public static final int MarkedSeekBar_markerWidth = R.styleable.MarkedSeekBar_markerWidth;
        public static final int MarkedSeekBar_progressDrawable = R.styleable.MarkedSeekBar_progressDrawable;
        public static final int MarkedSeekBar_progressDrawableHeight = R.styleable.MarkedSeekBar_progressDrawableHeight;
        public static final int MarkedSeekBar_thumbDrawable = R.styleable.MarkedSeekBar_thumbDrawable;
        public static final int[] PlayOrbControlView = R.styleable.PlayOrbControlView;
        public static final int PlayOrbControlView_iconColor = R.styleable.PlayOrbControlView_iconColor;
        public static final int PlayOrbControlView_orbColor = R.styleable.PlayOrbControlView_orbColor;
        public static final int PlayOrbControlView_srcPlayOrb = R.styleable.PlayOrbControlView_srcPlayOrb;
        public static final int[] PlayPauseControlView = R.styleable.PlayPauseControlView;
        public static final int PlayPauseControlView_srcPause = R.styleable.PlayPauseControlView_srcPause;
        public static final int PlayPauseControlView_srcPlay = R.styleable.PlayPauseControlView_srcPlay;
        public static final int[] PlayerView = R.styleable.PlayerView;
        public static final int PlayerView_autoPlay = R.styleable.PlayerView_autoPlay;
        public static final int PlayerView_behavior = R.styleable.PlayerView_behavior;
        public static final int PlayerView_cachePolicy = R.styleable.PlayerView_cachePolicy;
    }

    /**
     * String resource IDs; the lowercase class name matches R, so
     * PlayerResources.string.vdms_acc_play reads like R.string.vdms_acc_play.
     */
    public static final class string {
        public static final int vdms_acc_ad_progress = R.string.vdms_acc_ad_progress;
        public static final int vdms_acc_ad_slug = R.string.vdms_acc_ad_slug;
        public static final int vdms_acc_ad_slug_multiple = R.string.vdms_acc_ad_slug_multiple;
        public static final int vdms_acc_closed_captions_disabled = R.string.vdms_acc_closed_captions_disabled;
        public static final int vdms_acc_closed_captions_enabled = R.string.vdms_acc_closed_captions_enabled;
        public static final int vdms_acc_fullscreen_mode = R.string.vdms_acc_fullscreen_mode;
        public static final int vdms_acc_mute_disabled = R.string.vdms_acc_mute_disabled;
        public static final int vdms_acc_mute_enabled = R.string.vdms_acc_mute_enabled;
        public static final int vdms_acc_pause = R.string.vdms_acc_pause;
        public static final int vdms_acc_play = R.string.vdms_acc_play;
        public static final int vdms_acc_string_zero = R.string.vdms_acc_string_zero;
        public static final int vdms_acc_time_remaining = R.string.vdms_acc_time_remaining;
        public static final int vdms_acc_to_fullscreen = R.string.vdms_acc_to_fullscreen;
        public static final int vdms_acc_to_windowed = R.string.vdms_acc_to_windowed;
        public static final int vdms_acc_video_progress = R.string.vdms_acc_video_progress;
        public static final int vdms_acc_windowed_mode = R.string.vdms_acc_windowed_mode;
    }
}
