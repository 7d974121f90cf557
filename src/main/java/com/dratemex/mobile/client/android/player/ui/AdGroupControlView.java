package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;

/**
 * A view that displays the number of ad groups and the current ad group number; when either is unknown, empty text is displayed.
 */

public class AdGroupControlView extends AppCompatTextView implements PlayerAware {

  @Nullable
  private VdmsPlayer player;

  public AdGroupControlView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public AdGroupControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void bind(@Nullable VdmsPlayer player) {
    // Detach from the previous player first so it no longer calls back into this view.
    if (this.player != null) {
      this.player.removePlaybackListener(contentListener);
    }
    this.player = player;
    // Refresh right away, so binding null clears the text immediately.
    updateSlugText();
    if (player != null) {
      player.addPlaybackListener(contentListener);
    }
  }

  private PlaybackListener contentListener = new PlaybackListener() {
    @Override
    public final void onContentChanged(int index, MediaItem mediaItem, @Nullable BreakItem breakItem) {
      updateSlugText();
    }
  };

  private void updateSlugText() {
    // A value of -1 from either getter is treated as unknown and gives empty text.
    if (player == null || player.getAdNumberInAdGroup() == -1 || player.getAdCountInAdGroup() == -1) {
      setText("");
      return;
    }

    // The first format argument is getAdNumberInAdGroup() and the second is getAdCountInAdGroup(),
    // both passed as decimal strings.
    setText(getResources().getString(R.string.vdms_acc_ad_slug_multiple, String.valueOf(player.getAdNumberInAdGroup()), String.valueOf(player.getAdCountInAdGroup())));
  }
}
