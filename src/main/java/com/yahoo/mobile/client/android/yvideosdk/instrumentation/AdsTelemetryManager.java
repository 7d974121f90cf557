/*
 * Forwards player telemetry events to the ad-tracking delegate the current media item carries,
 * either a VrmAdsDelegate or a SapiAdsDelegate. onContentChanged has to run before events do
 * anything: it stores the media item and an integer content type, and every onEvent call reads
 * both to choose the delegate method. VRM paths act on the delegate itself for content with a VRM
 * response and on its adSession otherwise, then flush the delegate's pending event log. SAPI paths
 * notify the delegate's adObject, mostly only when the content type is 1, and a SAPI playback
 * error is remembered until the next start event.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.util.Log;

import com.quatador.player.events.AdSession.AdError;
import com.quatador.player.events.Player.PlayerError;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adbreak.SapiAdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;

public class AdsTelemetryManager implements TelemetryListener, PlaybackListener {
  private static final String TAG = "AdsTelemetryManager";

  private MediaItem currentMediaItem;
  private int currentContentType;

  private VideoController videoController;

  /**
   * Set by a SAPI error while the content type is 1 and cleared by every VIDEO_STARTED; while it
   * is set, a start with content type 0 skips the no-ad or error notification.
   */
  private Boolean adPlaybackError = false;

  public AdsTelemetryManager(VideoController videoController) {
    this.videoController = videoController;
  }

  /**
   * Check if current media is instance of VRM ads delegate media.
   */
  private boolean isMediaItemWithVRMAdsDelegate() {
    return currentMediaItem != null && currentMediaItem.getAdsDelegate() instanceof VrmAdsDelegate;
  }

  /**
   * Check if current media is instance of YVAP ads delegate media.
   */
  private boolean isMediaItemWithYVapAdsDelegate() {
    return currentMediaItem != null && currentMediaItem.getAdsDelegate() instanceof SapiAdsDelegate;
  }

  /**
   * True only when the item is a SapiMediaItem with a VRM response, uses the VRM delegate, and the
   * content type is 0. VRM branches below then drive the delegate itself rather than its
   * adSession.
   */
  private boolean isContentWithValidVRMAdResponse() {
    return currentMediaItem != null &&
        currentContentType == 0 &&
        currentMediaItem.getAdsDelegate() instanceof VrmAdsDelegate &&
        currentMediaItem instanceof SapiMediaItem &&
        ((SapiMediaItem) currentMediaItem).getVrm() != null;
  }

  private VrmAdsDelegate getVRMAdsDelegate() {
    if (isMediaItemWithVRMAdsDelegate()) {
      return (VrmAdsDelegate) currentMediaItem.getAdsDelegate();
    }
    return null;
  }

  private SapiAdsDelegate getYVapAdsDelegate() {
    if (isMediaItemWithYVapAdsDelegate()) {
      return (SapiAdsDelegate) currentMediaItem.getAdsDelegate();
    }
    return null;
  }

  @Override
  public void onEvent(TelemetryEvent event) {
    TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
    VrmAdsDelegate vrmAdsDelegate = getVRMAdsDelegate();
    SapiAdsDelegate sapiAdsDelegate = getYVapAdsDelegate();

    // Because of this guard, the else branches below use sapiAdsDelegate without a null check:
    // when the VRM delegate is null, the SAPI one is not.
    if (eventType == null || (vrmAdsDelegate == null && sapiAdsDelegate == null)) {
      // Nothing to report without a known event type or an ads delegate
      return;
    }

    Log.d(TAG, "Event fired: " + event.type());

    // Event types with a bare break are received but ignored.
    switch (eventType) {
      case PLAY_REQUESTED:
        break;
      case PLAYER_LOADED:
        break;
      case PLAYER_REQUESTED:
        break;
      case PLAYER_INITIALIZED:
        break;
      case VIDEO_PREPARED:
        break;
      case PAUSE_REQUESTED:
        // Pause reaches only SAPI ads; a VRM delegate gets no pause notice here.
        if (sapiAdsDelegate != null && currentContentType == 1) {
          if (sapiAdsDelegate.adObject != null) {
            sapiAdsDelegate.adObject.notifyAdPause();
          }
        }
        break;
      case VIDEO_RESUMED:
        // VIDEO_RESUMED and VIDEO_STARTED share this VRM handling: play for content with a VRM
        // response, otherwise flushEvents, then processPendingVRMEvents so queued VRM events get
        // logged.
        if (vrmAdsDelegate != null) {
          if (isContentWithValidVRMAdResponse()) {
            Log.d(TAG, "notifyResumed");
            vrmAdsDelegate.play();
            processPendingVRMEvents();
          } else {
            Log.d(TAG, "notifyAdResumed");
            vrmAdsDelegate.flushEvents();
            processPendingVRMEvents();
          }
        } else {
          if (currentContentType == 1) {
            if (sapiAdsDelegate.adObject != null) {
              sapiAdsDelegate.adObject.notifyAdResumed();
            }
          }
        }
        break;
      case VIDEO_COMPLETED:
        // For content with a VRM response, completion pauses the delegate; otherwise the ad
        // session is closed.
        if (vrmAdsDelegate != null) {
          if (isContentWithValidVRMAdResponse()) {
            Log.d(TAG, "notifyFinished");
            vrmAdsDelegate.pause();
            processPendingVRMEvents();
          } else {
            Log.d(TAG, "notifyAdFinished");
            if (vrmAdsDelegate.adSession != null) {
              vrmAdsDelegate.adSession.closeAd();
            }
            processPendingVRMEvents();
          }
        } else {
          if (currentContentType == 1) {
            if (sapiAdsDelegate.adObject != null) {
              sapiAdsDelegate.adObject.notifyAdComplete();
            }
          }
        }
        break;
      case VIDEO_PROGRESS:
        // Progress is forwarded only in the ad-session case, so content with a VRM response
        // ignores it. The position comes from the video controller at the moment of the event, not
        // from the event itself.
        if (vrmAdsDelegate != null) {
          if (!isContentWithValidVRMAdResponse()) {
            Log.d(TAG, "notifyAdPositionUpdate");
            long position = videoController.getPlaybackPosition();
            if (vrmAdsDelegate.adSession != null) {
              vrmAdsDelegate.adSession.seekAd(position);
            }
            processPendingVRMEvents();
          }
        } else {
          if (currentContentType == 1) {
            long position = videoController.getPlaybackPosition();
            if (sapiAdsDelegate.adObject != null) {
              sapiAdsDelegate.adObject.notifyAdProgress(position);
            }
          }
        }
        break;
      case VIDEO_BIT_RATE_CHANGED:
        break;
      case VIDEO_ERROR:
        // Errors go out as a PlayerError for content with a VRM response and as an AdError on the
        // ad session otherwise.
        if (vrmAdsDelegate != null) {
          if (isContentWithValidVRMAdResponse()) {
            Log.d(TAG, "notifyError");
            vrmAdsDelegate.reportError(PlayerError.PLAYBACK_ERROR);
            processPendingVRMEvents();
          } else {
            Log.d(TAG, "notifyAdError");
            AdError adError = AdError.PLAYBACK_ERROR;
            if (vrmAdsDelegate.adSession != null) {
              vrmAdsDelegate.adSession.reportAdError(adError);
            }
            processPendingVRMEvents();
          }
        } else {
          if (currentContentType == 1) {
            if (sapiAdsDelegate.adObject != null) {
              sapiAdsDelegate.adObject.notifyAdPlayBackError();
            }
            // Set even when adObject is null, so the next type-0 start is still skipped.
            adPlaybackError = true;
          }
        }
        break;
      case VIDEO_INCOMPLETE:
        break;
      case VIDEO_STALLED:
        break;
      case VIDEO_STARTED:
        if (vrmAdsDelegate != null) {
          if (isContentWithValidVRMAdResponse()) {
            Log.d(TAG, "notifyResumed");
            vrmAdsDelegate.play();
            processPendingVRMEvents();
          } else {
            Log.d(TAG, "notifyAdResumed");
            vrmAdsDelegate.flushEvents();
            processPendingVRMEvents();
          }
        } else {
          if (currentContentType == 1) {
            if (sapiAdsDelegate.adObject != null) {
              sapiAdsDelegate.adObject.notifyAdStarted();
            }
          } else if (currentContentType == 0 && !adPlaybackError) {
            if (sapiAdsDelegate.adObject != null) {
              // The ad object's type string picks the notification; any type other than the three
              // listed reports a generic ad error.
              switch (sapiAdsDelegate.adObject.getType()) {
                case "noad":
                  if (sapiAdsDelegate.adObject != null) {
                    sapiAdsDelegate.adObject.notifyNoAd();
                  }
                  break;
                case "third_party_no_ad":
                  if (sapiAdsDelegate.adObject != null) {
                    sapiAdsDelegate.adObject.notifyThirdPartyNoAd();
                  }
                  break;
                case "default_error":
                  if (sapiAdsDelegate.adObject != null) {
                    sapiAdsDelegate.adObject.notifyDefaultError();
                  }
                  break;
                default:
                  if (sapiAdsDelegate.adObject != null) {
                    sapiAdsDelegate.adObject.notifyAdError();
                  }
                  break;
              }
            }
          }
        }
        // Cleared after every start, whichever delegate and branch ran.
        adPlaybackError = false;
        break;
      case VOLUME_CHANGE:
        // VOLUME_CHANGE events are read as VolumeChangedEvent. An end volume below 0.0001 counts
        // as muted: 0.00005 mutes, 0.01 does not.
        boolean isMuted = ((VolumeChangedEvent) event).getVolumeEnd() < 0.0001;

        // Only the VRM ad session hears mute changes; SAPI delegates and content with a VRM
        // response ignore them.
        if (vrmAdsDelegate != null) {
          if (!isContentWithValidVRMAdResponse()) {
            Log.d(TAG, "notifyAdMute");
            if (vrmAdsDelegate.adSession != null) {
              vrmAdsDelegate.adSession.setMuted(isMuted);
            }
            processPendingVRMEvents();
          }
        }
        break;
    }
  }

  /**
   * Looks the delegate up again from currentMediaItem, so after onContentChanged it flushes the
   * new item's logger. It does nothing when there is no VRM delegate or no logger.
   */
  private void processPendingVRMEvents() {
    VrmAdsDelegate vrmAdsDelegate = getVRMAdsDelegate();
    if (vrmAdsDelegate != null && vrmAdsDelegate.eventLogger != null) {
      Log.d(TAG, "processPendingVRMEvents");
      vrmAdsDelegate.eventLogger.logPendingEvents();
    }
  }

  /**
   * Replaces the stored item and type that steer all later onEvent calls, then flushes the pending
   * events of the new item's VRM delegate, if it has one.
   */
  @Override
  public void onContentChanged(int newContentType, MediaItem newMediaItem, BreakItem breakItem) {
    currentContentType = newContentType;
    currentMediaItem = newMediaItem;

    processPendingVRMEvents();
  }
}
