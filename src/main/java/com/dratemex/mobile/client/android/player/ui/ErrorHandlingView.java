/*
 * Shows a fixed, bold error message when the bound player reports a fatal error or any non-fatal
 * error except code "3". The view starts hidden and is hidden again when the content changes or a
 * player is bound. PlaybackEventForwarder receives the player's events and forwards them to the
 * protected hooks, which subclasses can override.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;

/**
 * A view that displays the error message when a fatal or a non-fatal error occurs.
 */

public class ErrorHandlingView extends AppCompatTextView implements PlayerAware {

  @Nullable
  protected VdmsPlayer player;
  private PlaybackEventForwarder playbackEventListener = new PlaybackEventForwarder();

  public ErrorHandlingView(Context context) {
    this(context, null);
  }

  public ErrorHandlingView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The view starts hidden, and its text, size and color come from resources rather than from
    // the reported error message.
    setVisibility(View.GONE);

    setText(getResources().getString(R.string.vdms_acc_error_msg));
    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.yahoo_videosdk_error_message_text_size));
    setTextColor(getResources().getColor(R.color.error_display_color));
    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
  }

  @Override
  public void bind(@Nullable VdmsPlayer player) {
    if (this.player != null) {
      this.player.removePlaybackListener(playbackEventListener);
    }

    // Hiding on every bind keeps an error shown for the previous player from staying visible for
    // the new one.
    if (!isInEditMode()) {
      setVisibility(View.GONE);
    }

    this.player = player;

    if (player == null) {
      return;
    }

    player.addPlaybackListener(playbackEventListener);
  }

  /**
   * errorMessage is not used, so every error that is shown displays the same text; code "3" is
   * matched case-insensitively.
   */
  protected void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
    if ("3".equalsIgnoreCase(errorCode)) {
      // this non-fatal error code is not shown by this view
      return;
    }
    setVisibility(VISIBLE);
  }

  protected void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
    setVisibility(VISIBLE);
  }

  /**
   * A new item or ad break clears any error that is currently shown.
   */
  protected void onContentChanged(int contentType, MediaItem mediaItem, @Nullable BreakItem currentBreak) {
    setVisibility(GONE);
  }

  /**
   * Each override runs the base class handler first and then calls the matching hook on the view.
   */
  final class PlaybackEventForwarder extends PlaybackListener.PlaybackListenerBroadcaster {

    @Override
    public void onContentChanged(int contentType, MediaItem mediaItem, @Nullable BreakItem currentBreak) {
      super.onContentChanged(contentType, mediaItem, currentBreak);
      ErrorHandlingView.this.onContentChanged(contentType, mediaItem, currentBreak);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
      super.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage);
      ErrorHandlingView.this.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage);
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
      super.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
      ErrorHandlingView.this.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
    }

  }

}
