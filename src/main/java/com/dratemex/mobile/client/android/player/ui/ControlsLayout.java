package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerProgressRegistry;

import java.util.concurrent.TimeUnit;

/**
 * While the player is playing, the controls layout can be shown/hidden by a single tap.
 *
 * The visibility change is triggered with the fade-in and fade-out transitions, and the controls
 * hide automatically after a delay through the {@link #hideRunnable} mechanism.
 */
public class ControlsLayout extends RelativeLayout implements PlayerAware {
  /**
   * Hide delay value that disables automatic hiding.
   */
  public static final long INDEFINITE = -1;
  /**
   * Duration in milliseconds, used for both the fade-in and the fade-out.
   */
  private static final long FADE_DURATION = 300;
  private AccessibilityManager accessibilityManager;
  private VisibilityListener visibilityListener;
  private long hideDelay;
  /**
   * A value of -1 means no content-type filter: the layout is shown for any content type.
   */
  private int contentType = -1;
  private boolean indefiniteOverride;
  private VdmsPlayer player;

  public ControlsLayout(Context context) {
    this(context, null);
  }

  public ControlsLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    parseAttributes(context, attrs);
  }

  @RequiresApi(21)
  public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    parseAttributes(context, attrs);
  }

  public void setContentType(int contentType) {
    this.contentType = contentType;
    if (player == null) {
      // Without a player there is nothing to filter on, so the layout stays visible.
      this.setVisibility(VISIBLE);
      return;
    }
    updateContentVisibility(player.getContentType());
  }

  private void updateContentVisibility(int bufferingContentType) {
    // Visible when no filter is set or the filter equals the reported type. The controls are then
    // shown only if that type is -1 or equals player.getContentType().
    boolean visible = contentType == -1;
    if (!visible) {
      visible = contentType == bufferingContentType;
    }
    setVisibility(visible ? VISIBLE : GONE);
    boolean show = visible;
    if (visible) {
      show = bufferingContentType == -1 || player.getContentType() == bufferingContentType;
    }
    // Only layouts that never auto-hide (INDEFINITE delay or override) are shown here. Others wait
    // for a tap.
    if (show && (hideDelay == INDEFINITE || indefiniteOverride)) {
      showControls(false);
    }
  }

  private void parseAttributes(Context context, AttributeSet attrs) {
    final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ControlsLayout);
    try {
      // The default hide delay is 5 seconds, i.e. 5000 ms.
      hideDelay = attributes.getInteger(R.styleable.ControlsLayout_hideDelay, (int)TimeUnit.SECONDS.toMillis(5));
      contentType = attributes.getInteger(R.styleable.ControlsLayout_contentType, -1);
    } finally {
      attributes.recycle();
    }
    init();
  }

  /**
   * At alpha 0 every touch is intercepted, so the first tap reaches this layout's click handler
   * rather than a hidden child.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // while hidden, touches are taken by this layout
    return !(getAlpha() > 0) || super.onInterceptTouchEvent(ev);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // In the layout editor, stubs are inflated so the preview shows every control.
    if (isInEditMode()) {
      for (int i = 0; i < getChildCount(); i++) {
        final View child = getChildAt(i);
        if (child instanceof ViewStub) {
          final ViewStub viewStub = (ViewStub) child;
          viewStub.inflate();
        }
      }
    }
  }

  private void init() {
    if (!isInEditMode()) {
      // Controls start fully transparent, i.e. hidden, except in the layout editor.
      setAlpha(0.0f);
    }
    accessibilityManager = (AccessibilityManager)getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    setFocusable(true);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (player == null) {
          return;
        }

        // Alpha decides the state. Only 0 counts as hidden, so a tap mid-fade is treated as a hide
        // request.
        boolean show = getAlpha() <= 0.0f;
        uiTelemetryManager.trackChromeToggle(player, !show);
        if (show) {
          onChromeVisibilityChanged(true);
          showControls(false);
        } else {
          // With an INDEFINITE delay or the override set, a tap never hides the controls.
          if (hideDelay != INDEFINITE && !indefiniteOverride) {
            // if user explicitly request hide, do not delay
            hideControls(0, true);
          }
        }
      }
    });
  }

  /**
   * Shows the controls, instantly or with a fade-in animation.
   */
  public void showControls(boolean instantly) {
    // Cancel any pending hide first, so a fresh show restarts the timer instead of fading out
    // early.
    removeCallbacks(hideRunnable);
    // Stubs are inflated lazily on the first show. ViewStub.inflate replaces the stub in its
    // parent, so later passes find none.
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      if (child instanceof ViewStub) {
        final ViewStub viewStub = (ViewStub) child;
        viewStub.inflate();
      }
    }
    if (instantly) {
      setAlpha(1.0f);
      // Auto-hide is armed only while playing, so paused controls stay up.
      if (player != null && player.getCapabilities().isPlaying()) {
        hideControls(hideDelay, false);
      }
    } else {
      animateShowing();
    }
  }

  public void hideControls(boolean now) {
    // The listener is told "hidden" right away. With now false, the fade is scheduled at zero
    // delay unless auto-hide is disabled.
    onChromeVisibilityChanged(false);
    if (now) {
      setAlpha(0.0f);
    } else if (hideDelay != INDEFINITE && !indefiniteOverride) {
      hideControls(0, false);
    }
  }

  /**
   * This method sets timer to hide the controls after a specified delay, unless one of the following applies:
   * [the delay is INDEFINITE] or [the indefinite override is set] or [accessibility mode is on]
   * @param delay delay to use it to schedule hiding
   * @param forceHide when true, it overrides accessibility state
   */
  private void hideControls(long delay, boolean forceHide) {
    // While touch exploration is on, timed hides are skipped so the controls stay reachable.
    // forceHide, used for an explicit tap, bypasses this.
    final boolean accessibilityModeOn = !forceHide && accessibilityManager.isTouchExplorationEnabled();
    if (accessibilityModeOn || delay == INDEFINITE || indefiniteOverride) {
      return;
    }
    // Replace any pending hide so that only the latest delay counts.
    removeCallbacks(hideRunnable);
    postDelayed(hideRunnable, delay);
  }

  /**
   * Sets the delay in milliseconds before the controls hide automatically.
   */
  public void setHideDelay(long hideDelayMillis) {
    this.hideDelay = hideDelayMillis;
  }

  @Override
  public void bind(VdmsPlayer player) {
    if (this.player != null) {
      this.player.removePlaybackListener(playbackEventListener);
      playerScrubManager.removeListener(this.player, playerScrubListenerImpl);
    }
    this.player = player;
    // Cancelling stops a running fade, and its end action does not run after a cancel.
    animate().cancel();
    if (player == null) {
      if (!isInEditMode()) {
        hideControls(true);
      }
      return;
    }

    // updates visibility for the current content type
    updateContentVisibility(player.getContentType());

    player.addPlaybackListener(playbackEventListener);
    playerScrubManager.addListener(player, playerScrubListenerImpl);
  }

  /**
   * @param overrideDelay if true, this view will remain shown until specific call to hide
   */
  public void setIndefinite(boolean overrideDelay) {
    indefiniteOverride = overrideDelay;
  }

  public long getHideDelay() {
    return hideDelay;
  }

  protected void animateHiding() {
    animate()
      .alpha(0.0f)
      .setDuration(FADE_DURATION)
      .withEndAction(new Runnable() {
        @Override
        public void run() {
          onChromeVisibilityChanged(false);
        }
      })
      .start();
  }

  protected void animateShowing() {
    animate()
        .setStartDelay(0)
      .alpha(1.0f)
      .setDuration(FADE_DURATION)
      .withEndAction(new Runnable() {
        @Override
        public void run() {
          onChromeVisibilityChanged(true);
        }
      })
      .start();
  }

  /**
   * This is a notification that the visibility controls changed. The visible parameter is true if the controls are now
   * visible, or false if they are now not visible.
   */
  protected void onChromeVisibilityChanged(boolean visible) {
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(visible);
    }
    // trigger hiding if visible
    if (visible && player != null && player.getCapabilities().isPlaying()) {
      hideControls(hideDelay, false);
    }
  }

  /**
   * Sets the listener to be called when the visibility changes.
   */
  public void setListener(VisibilityListener listener) {
    this.visibilityListener = listener;
  }

  public interface VisibilityListener {

    /**
     * This is a notification of the visibility controls changed. The visible parameter is true if the controls are
     * now visible or false if they are now not visible.
     */
    void onVisibilityChanged(boolean visible);
  }

  private final PlayerProgressRegistry playerScrubManager = PlayerProgressRegistry.getInstance();
  private final ScrubCallbacks playerScrubListenerImpl = new ScrubCallbacks();
  private final PlayerAnalyticsTracker uiTelemetryManager = new PlayerAnalyticsTracker();

  final class ScrubCallbacks implements PlayerProgressRegistry.ProgressListener {
    /**
     * onTick cancels any pending hide and records whether one was pending. onSeekEnded restarts
     * the full delay only in that case.
     */
    boolean hideWasPending;

    @Override
    public void onTick(long positionMillis) {
      hideWasPending = removeCallbacks(hideRunnable);
    }

    @Override
    public void onSeekStarted(long positionMillis) {
    }

    @Override
    public void onSeekEnded(long positionMillis) {
      if (hideWasPending) {
        hideWasPending = false;
        hideControls(hideDelay, false);
      }
    }

  }

  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      animateHiding();
    }
  };

  private PlaybackListener.PlaybackListenerBroadcaster playbackEventListener = new PlaybackListener.PlaybackListenerBroadcaster() {

    @Override
    public void onPlaying() {
      super.onPlaying();
      // Each time playback starts, the auto-hide timer is re-armed with the full delay.
      hideControls(hideDelay, false);
    }

    @Override
    public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem currentBreak) {
      // The content type reported by the player is matched against this layout's filter.
      updateContentVisibility(contentType);
    }
  };

}
