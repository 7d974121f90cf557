/*
 * Image view that paints hotspot icons on top of its image. setHotspotList stores the hotspot list
 * and builds a matching drawable for each entry. That drawable is either the shared default icon
 * or a holder that AdUtils.loadHotspotImage fills asynchronously before invalidating this view.
 * onDraw walks both lists by index, translating the canvas to each hotspot's position and drawing
 * its drawable at the hotspot's size converted from dp.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.R2;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

import java.util.ArrayList;

public class SMTouchPointImageView extends AppCompatImageView {
  public static final String TAG = "SMTouchPointImageView";
  /**
   * Must stay index-aligned with hotspotDrawables; assigning it directly instead of through
   * setHotspotList breaks that pairing.
   */
  public ArrayList<Hotspot> hotspots = new ArrayList<>();

  public boolean hotspotMode = false;
  public SMTouchPointImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    loadHotspotIcon();
  }

  public SMTouchPointImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadHotspotIcon();
  }

  private void loadHotspotIcon() {
    defaultIcon = AppCompatResources.getDrawable(getContext(), R2.drawable.pano_icon_hotspot);
  }

  private Drawable defaultIcon;
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Log.d(TAG, " onDraw called");
    for (int i = 0; i < hotspots.size(); i++) {
      Hotspot hotspot = hotspots.get(i);
      canvas.save();
      int widthPx = AdUtils.dpToPx(getContext(), hotspot.widthDp);
      int heightPx = AdUtils.dpToPx(getContext(), hotspot.heightDp);
      // Every hotspot needs position set before a draw. Translating lets the drawable use bounds
      // starting at 0, 0.
      canvas.translate(hotspot.position.first, hotspot.position.second);
      Drawable center = hotspotDrawables.get(i);
      // Bounds are set on every draw because the default icon is one instance shared by all
      // hotspots without an image URL.
      center.setBounds(0, 0, widthPx, heightPx);
      center.draw(canvas);
      canvas.restore();

    }
  }

  ArrayList<Drawable> hotspotDrawables = new ArrayList<>();

  /**
   * Appends one drawable per hotspot in list order, and an empty or null image url uses the
   * default icon. Existing drawables are cleared first.
   */
  public void setHotspotList(ArrayList<Hotspot> hotspotList) {
    // The given list is kept by reference, so later changes to it reach onDraw without new
    // drawables being built.
    this.hotspots = hotspotList;
    hotspotDrawables.clear();
    for (Hotspot hotspot : hotspots) {
      int widthPx = AdUtils.dpToPx(getContext(), hotspot.widthDp);
      int heightPx = AdUtils.dpToPx(getContext(), hotspot.heightDp);
      String url = hotspot.hotspotImageUrl;
      if (TextUtils.isEmpty(url)) {
        hotspotDrawables.add(defaultIcon);
      } else {
        final BitmapHolderDrawable holder = new BitmapHolderDrawable();
        // The holder is added before its bitmap arrives; the load callback stores the bitmap and
        // invalidates this view so that it redraws.
        AdUtils.loadHotspotImage(this, holder, url, widthPx, heightPx);
        hotspotDrawables.add(holder);
      }
    }

  }

  public void setHotspotMode(boolean mode) {
    hotspotMode = mode;
  }
}
