/*
 * Shows an image reflecting whether system closed captions are enabled, and opens the system
 * captioning settings when tapped. A CaptionSettingsMonitor reports changes to the enabled state,
 * caption style and locale; each change updates the image or sends telemetry for the bound player.
 * The monitor is registered only while the view is attached to a window. Binding a player hides
 * the view until that player's caption listener reports that captions are available.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.CaptionListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionSettingsMonitor;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyle;
import com.dratemex.mobile.client.android.player.ui.util.ContextUtils;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A view that shows the closed captions state and opens the system captioning settings when clicked.
 *
 * The drawables for the two states can be set with these attributes in your layout xml:
 * <ul>
 * <li>{@link R.styleable#ClosedCaptionsControlView_srcCaptionsDisabled}</li>
 * <li>{@link R.styleable#ClosedCaptionsControlView_srcCaptionsEnabled}</li>
 * </ul>
 */
public class ClosedCaptionsControlView extends AppCompatImageView implements PlayerAware {

  private int disabledDrawable;

  private int enabledDrawable;

  private final CaptionsAvailabilityListener captionsAvailabilityListener = new CaptionsAvailabilityListener();
  private final PlayerAnalyticsTracker uiTelemetryManager = new PlayerAnalyticsTracker();
  @Nullable
  private VdmsPlayer player;

  private final CaptionSettingsMonitor captionsController;

  public ClosedCaptionsControlView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClosedCaptionsControlView(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    final TypedArray attributes = context.obtainStyledAttributes(attrs,
            R.styleable.ClosedCaptionsControlView);
    try {
      final TypedValue typedValue = new TypedValue();
      final Resources.Theme theme = context.getTheme();

      // The theme's attribute values become the defaults, falling back to the bundled icons when
      // the theme leaves them unset; layout attributes then override those defaults.
      theme.resolveAttribute(R.attr.srcCaptionsDisabled, typedValue, true);
      final int disabledDefault = (typedValue.resourceId != 0) ? typedValue.resourceId :
              R.drawable.ic_closed_caption_off;
      theme.resolveAttribute(R.attr.srcCaptionsEnabled, typedValue, true);
      final int enabledDefault = (typedValue.resourceId != 0) ? typedValue.resourceId :
              R.drawable.ic_closed_caption_on;

      disabledDrawable = attributes.getResourceId(
              R.styleable.ClosedCaptionsControlView_srcCaptionsDisabled, disabledDefault);
      enabledDrawable = attributes.getResourceId(
              R.styleable.ClosedCaptionsControlView_srcCaptionsEnabled, enabledDefault);
    } finally {
      // Recycling in finally releases the TypedArray even if resolving an attribute throws.
      attributes.recycle();
    }

    // Telemetry in every callback is skipped while no player is bound, but the image still follows
    // the enabled state.
    captionsController = new CaptionSettingsMonitor(context, new CaptionSettingsMonitor.Listener.NoOpListener() {
      @Override
      public final void onEnabledChanged2(boolean enabled) {
        setCaptionState(enabled);
        if (player != null) {
          uiTelemetryManager.trackCaptionsToggle(player, !enabled);
        }
      }

      @Override
      public final void onCaptionStyleChanged(CaptionStyle style) {
        super.onCaptionStyleChanged(style);
        if (player != null) {
          uiTelemetryManager.trackCaptionsStyle(player, style);
        }

      }

      @Override
      public final void onLocaleChanged2(Locale locale) {
        super.onLocaleChanged2(locale);
        if (player == null) {
          return;
        }
        // A null locale is replaced by the device default so there is always a language to report.
        if (locale == null) {
          locale = Locale.getDefault();
        }
        // getISO3Language throws MissingResourceException when the locale has no three-letter
        // code; the language is then not reported.
        try {
          String iso3Language = locale.getISO3Language();
          uiTelemetryManager.trackCaptionsLanguage(player, iso3Language);
        } catch (MissingResourceException e) {
          // Unable to find ISO3 language locale, ignore.
        }
      }
    });

    // The initial image comes from the current system setting, before any change callback has
    // fired.
    setCaptionState(captionsController.isEnabled());

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        final Intent intent = new Intent(Settings.ACTION_CAPTIONING_SETTINGS);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only when no Activity can be found.
        if (ContextUtils.findActivity(v.getContext()) == null) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        v.getContext().startActivity(intent);
        if (player != null) {
          uiTelemetryManager.trackCaptionsSettingsTap(player);
        }
      }
    });
  }

  private void setCaptionState(boolean state) {
    AccessibilityAnnouncer.setDescription(this, state ? AccessibilityAnnouncer.Announcement.CLOSED_CAPTIONS_ENABLED
      : AccessibilityAnnouncer.Announcement.CLOSED_CAPTIONS_DISABLED);
    if (state) {
      showEnabledImage();
    } else {
      showDisabledImage();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration is paired with unregister in onDetachedFromWindow, so callbacks arrive only
    // while the view is attached.
    captionsController.register();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    captionsController.unregister();
  }


  /**
   * Sets the drawable resource to use for enabled state of this button.
   */
  public void setEnabledDrawable(@DrawableRes int resid) {
    // The new drawable is shown at once only if captions are currently enabled; otherwise it is
    // kept for the next setCaptionState call.
    this.enabledDrawable = resid;
    if (captionsController.isEnabled()) {
      showEnabledImage();
    }
  }

  /**
   * Sets the drawable resource to use for disabled state of this button.
   */
  public void setDisabledDrawable(@DrawableRes int resid) {
    this.disabledDrawable = resid;
    if (!captionsController.isEnabled()) {
      showDisabledImage();
    }
  }

  private void showDisabledImage() {
    setImageResource(this.disabledDrawable);
  }

  private void showEnabledImage() {
    setImageResource(this.enabledDrawable);
  }

  @Override
  public void bind(@Nullable VdmsPlayer player) {
    if (this.player != null) {
      this.player.removeCaptionListener(captionsAvailabilityListener);
    }

    if (!isInEditMode()) {
      // The view stays hidden until the new player reports caption availability, and stays hidden
      // if the player is null. In edit mode it stays visible for layout previews.
      setVisibility(View.GONE);
    }

    this.player = player;

    if (this.player == null) {
      return;
    }

    player.addCaptionListener(captionsAvailabilityListener);
  }

  final class CaptionsAvailabilityListener extends CaptionListener.CaptionListenerBroadcaster {

    @Override
    public final void onClosedCaptionsAvailable(boolean available) {
      if (!available) {
        ClosedCaptionsControlView.this.setVisibility(View.GONE);
        return;
      }

      // The image is refreshed from the monitor's current state whenever the view becomes visible.
      ClosedCaptionsControlView.this.setVisibility(View.VISIBLE);
      ClosedCaptionsControlView.this.setCaptionState(captionsController.isEnabled());
    }

  }

}
