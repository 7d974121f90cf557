/*
 * Horizontal scroller for a panorama ad that reports how far the user has scrolled. Each scroll
 * turns the scroll position into a percentage of the range. While the ad is marked at least half
 * visible, it logs one analytics event, tagged with the creative id, the first time each fifth of
 * the range is reached. Every scroll also forwards scrollX to the PanoStateListener, and touch
 * input can be swallowed by setting touchDisabled.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.analytics.AnalyticsConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class SMPanoHorizontalScrollView extends HorizontalScrollView {
  public static final String TAG = HorizontalScrollView.class.getSimpleName();
  private int sectionWidth;
  boolean touchDisabled;
  private String creativeId;
  private boolean adVisible50;

  public SMPanoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SMPanoHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    super.onScrollChanged(x, y, oldX, oldY);

    // While the offset is below the visible width, the left edge is used, otherwise the right
    // edge. Example with range 1000 and extent 300: offset 200 gives 200, or 20%; offset 400 gives
    // 700, or 70%.
    int currentPoint = (computeHorizontalScrollOffset() < computeHorizontalScrollExtent()) ?
            computeHorizontalScrollOffset() : computeHorizontalScrollOffset() + computeHorizontalScrollExtent();

    int percentage =  (currentPoint * 100) / computeHorizontalScrollRange();

    if (adVisible50) {
      // Built lazily on the first visible scroll with six flags, but the loop below checks only
      // the first five, covering 0-19, 20-39, 40-59, 60-79 and 80-99 percent; 100 matches none.
      if (sectionFired.isEmpty()) {
        sectionWidth = 20;
        for (int i = 0; i <= 5; i++) {
          sectionFired.add(false);
        }
      }

      for (int i = 0; i < sectionFired.size() - 1; i++) {
        int startSection = sectionWidth * i;
        int endSection = startSection + sectionWidth;
        if (!sectionFired.get(i) && ((percentage >= startSection) && (percentage < endSection))) {
          int section = i + 1;
          // Marked before logging so that each section is reported at most once; nothing in this
          // class resets the flags.
          sectionFired.set(i, true);
          HashMap<String, Object> data = new HashMap<>();
          data.put("sm_section", section);
          data.put("ad_id", creativeId);
          AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_PANORAMA_SCROLL, AnalyticsConstants.EventTrigger.SCROLL, data);
          Log.d(TAG, "Fired for section - " + section + "  percentage - " + percentage + "is visible - " + adVisible50);
        }
      }
    }

    // Runs on every scroll, whether or not the ad is marked visible.
    if (scrollListener != null) {
      scrollListener.onScrolled(getScrollX());
    }
  }

  private PanoStateListener scrollListener;
  public void setScrollChangeListener(final PanoStateListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  @Override
  protected int computeHorizontalScrollRange() {
    return super.computeHorizontalScrollRange();
  }

  @Override
  protected int computeHorizontalScrollExtent() {
    return super.computeHorizontalScrollExtent();
  }

  ArrayList<Boolean> sectionFired = new ArrayList<>();

  public void setCreativeId(String id) {
    this.creativeId = id;
  }

  public void setIsADVisible50(boolean visible) {
    adVisible50 = visible;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning true consumes the event, so the scroller neither moves nor passes the touch on.
    if (touchDisabled) {
      return true;
    } else {
      return super.onTouchEvent(event);
    }
  }
}
