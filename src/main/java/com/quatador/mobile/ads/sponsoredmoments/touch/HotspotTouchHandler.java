/*
 * Turns touches on a panorama image view into hotspot actions, reacting only when a finger goes
 * down. While the view is in hotspot mode, any touch closes every open modal. Otherwise the first
 * listed hotspot containing the point either opens its modal, fires its beacon and enters hotspot
 * mode, or opens its click URL. The hotspots list is filled from outside, and onClosed lets a
 * hotspot's close action leave hotspot mode the same way.
 */
package com.quatador.mobile.ads.sponsoredmoments.touch;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;

import java.util.ArrayList;
import java.util.Iterator;

public final class HotspotTouchHandler implements Hotspot.HotspotCloseListener {

  public BaseAd adUnit;
  /**
   * Searched in list order, so where hotspots overlap the earlier one wins. With an empty list,
   * touches are consumed only in hotspot mode.
   */
  public ArrayList<Hotspot> hotspots = new ArrayList();
  public final SMAdPlacement placement;
  public final SMTouchPointImageView imageView;
  public int downX;
  public int downY;

  public HotspotTouchHandler(SMTouchPointImageView imageView, SMAdPlacement placement, BaseAd adUnit) {
    this.imageView = imageView;
    this.placement = placement;
    this.adUnit = adUnit;
  }


  @SuppressLint("ClickableViewAccessibility")
  public final View.OnTouchListener getTouchListener() {
    return (v, event) -> this.handleTouch(v, event);
  }

  private boolean handleTouch(View v, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        float pointX = event.getX();
        float pointY = event.getY();
        if (this.imageView.hotspotMode) {
          this.hideHotspots();
          return true;
        } else {
          Iterator<Hotspot> iterator = this.hotspots.iterator();

          while (iterator.hasNext()) {
            Hotspot hotspot = iterator.next();
            if (hotspot.containsPoint(this.placement.getContext(), pointX, pointY)) {
              boolean canShowModal = false;

              if (hotspot.viewType == 1 && !TextUtils.isEmpty(hotspot.modalImageUrl)) {
                canShowModal = true;
              }

              if (canShowModal) {
                hotspot.showModal();
                String label = hotspot.label;
                // The label holds a beacon URL. Its position and count macros are filled in before
                // it is fetched with the device user agent.
                label = AdUtils.applyPositionIndex(label, this.placement.getSMAdPlacementConfig().position);
                label = AdUtils.applySpaceMacro(label, BaseAd.defaultCount);
                String userAgent = AdUtils.getUserAgent(this.placement.getContext());
                AdUtils.fetchWithUserAgent(label, userAgent);
                this.imageView.setHotspotMode(true);
              } else {
                hotspot.openClickUrl(this.placement.getContext(), this.placement.getSMAdPlacementConfig().position);
              }

              return true;
            }
          }
        }
        break;

      default:
        break;
    }
    // Misses and non-down events return false, so the event is not consumed.
    return false;
  }


  private void hideHotspots() {
    imageView.setHotspotMode(false);
    for (Hotspot hotspot : hotspots) {
      hotspot.hideModal();
    }
  }

  @Override
  public final void onClosed() {
    this.hideHotspots();
  }

}
