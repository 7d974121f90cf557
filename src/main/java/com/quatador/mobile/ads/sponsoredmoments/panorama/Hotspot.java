/*
 * Holds one panorama hotspot, built and validated through HotspotBuilder: its location, size, view
 * type and click URL, plus an optional image modal. attachModal inflates the modal for view type 1
 * into a parent view and loads its image. showModal and hideModal fade the modal in and out and
 * track its visibility in modalVisible. Tapping the modal image opens the click URL in a custom
 * tab after its macros are filled, and tapping close notifies the HotspotCloseListener.
 * containsPoint hit-tests a touch against the hotspot's on-screen box, which needs position to be
 * set first.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.sponsoredmoments.R2;
import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.callback.BitmapCallback;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.util.BitmapTarget;

public final class Hotspot {
  /**
   * When true, openClickUrl fills the position macro with the number it is given; when false, it
   * builds the macro from priority, index and expiry.
   */
  final boolean usePosition;
  public final long expiry;
  public final int priority;
  public final int index;

  private Hotspot(Hotspot.HotspotBuilder builder) {
    this.coordinates = builder.coordinates;
    this.modalImageUrl = builder.modalImageUrl;
    this.viewType = builder.viewType;
    this.label = builder.label;
    this.clickUrl = builder.clickUrl;
    this.sequence = builder.sequence;
    this.title = builder.title;
    this.hotspotImageUrl = builder.hotspotImageUrl;
    this.widthDp = builder.width;
    this.heightDp = builder.height;
    this.usePosition = builder.usePosition;
    this.expiry = builder.expiry;
    this.priority = builder.priority;
    this.index = builder.index;
  }

  /**
   * Coordinates and sequence are fixed when the builder is constructed; the other fields are set
   * through public fields or setSize before build.
   */
  public static final class HotspotBuilder {
    final FloatPair<Float, Float> coordinates;
    public String modalImageUrl;
    public String clickUrl;
    public String label;
    public String hotspotImageUrl;
    public String title;
    public int viewType;
    int sequence;
    int height;
    int width;

    public boolean usePosition;
    public long expiry;
    public int priority;
    public int index;

    public HotspotBuilder(FloatPair<Float, Float> pair, int sequence) {
      this.coordinates = pair;
      this.sequence = sequence;
    }

    /**
     * Sizes are in dp; Hotspot converts them to pixels with AdUtils.dpToPx when drawing and
     * hit-testing.
     */
    public final HotspotBuilder setSize(int width, int height) {
      this.width = width;
      this.height = height;
      return this;
    }

    /**
     * Rejects a null coordinate pair and any viewType outside 1 to 3, so a builder whose viewType
     * was never set keeps the default 0 and fails.
     */
    public final Hotspot build() {
      if (this.coordinates == null) {
        throw new IllegalStateException("Coordinates cannot be empty");
      } else if (this.viewType != 1 && this.viewType != 2 && this.viewType != 3) {
        // view types 1, 2 and 3 are the only ones supported
        throw new IllegalStateException("View type for hotspot must be image, video, or text");
      } else {
        return new Hotspot(this);
      }
    }
  }

  /**
   * Top-left origin in view pixels for drawing and hit-testing. The builder does not set it,
   * unlike coordinates, so it must be assigned before containsPoint or any draw.
   */
  public FloatPair<Float, Float> position;
  String hotspotImageUrl;
  private String title;
  private String clickUrl;
  public String modalImageUrl;
  public String label;
  public FloatPair<Float, Float> coordinates;
  private int sequence;
  public int viewType;
  int widthDp;
  int heightDp;

  private View modalView;
  private AppCompatImageView modalImage;
  private AppCompatImageView closeButton;
  boolean modalVisible;
  private HotspotCloseListener closeListener;

  /**
   * Only the view type 1 path creates modalView, and showModal and hideModal check the same type,
   * so other types never touch the view. For type 1, attachModal must run before showModal. The
   * index argument is captured by the image click and later handed to openClickUrl.
   */
  public final void attachModal(Context context, ViewGroup parent, int index, HotspotCloseListener closeListener) {
    // only view type 1 shows an image modal
    if (viewType == 1) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated without a parent because it is attached explicitly by addView below.
      modalView = inflater.inflate(R2.layout.smad_hotspot_modal_layout, null);
      modalImage = modalView.findViewById(R2.id.modal_image);
      closeButton = modalView.findViewById(R2.id.modal_close);
      closeButton.setOnClickListener(this::onCloseClick);

      // setElevation exists only from API 21, so older devices skip it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        modalImage.setElevation(context.getResources().getDimension(R2.dimen.five_dp));
        closeButton.setElevation(context.getResources().getDimension(R2.dimen.five_dp));
      }

      // Zero sizes and a null holder are passed, and the callback only reacts to a failed load.
      // hideModal acts only once modalVisible is true, so a failure before showModal changes
      // nothing.
      BitmapTarget target = new BitmapTarget<BitmapHolderDrawable>(0, 0,
          modalImage, null, new BitmapCallback() {
        @Override
        public void onBitmapReady(Bitmap bitmap, ImageView imageView,
            BitmapHolderDrawable holder) {
          if (bitmap == null) {
            hideModal();
          }
        }

        @Override
        public void onBitmapReleased(Bitmap bitmap) {
        }
      });
      Glide.with(context).asBitmap().load(modalImageUrl).into(target);
      modalImage.setOnClickListener(view -> onImageClick(context, index, view));
      parent.addView(modalView);
      this.closeListener = closeListener;
    }
  }

  /**
   * Only notifies the listener; the modal stays visible unless the listener calls hideModal.
   */
  private void onCloseClick(View view) {
    if (closeListener != null) {
      closeListener.onClosed();
    }
  }

  private void onImageClick(Context context, int index, View view) {
    openClickUrl(context, index);
  }

  /**
   * Does nothing when clickUrl is null. Example with usePosition true and sequence 3:
   * '&ap=$(AD_POSN)' becomes '&ap=3' and '&as=$(AD_PS)' gets BaseAd.defaultCount. With usePosition
   * false, the position macro gets the encoded priority, index and expiry, and the space macro
   * gets BaseAd.fallbackCount.
   */
  public final void openClickUrl(Context context, int sequence) {
    if (clickUrl != null) {
      String url;
      if (!usePosition) {
        url = AdUtils.applySpaceMacro(AdUtils.applyPositionMacro(clickUrl, this),
            BaseAd.fallbackCount);
      } else {
        url = AdUtils.applySpaceMacro(AdUtils.applyPositionIndex(clickUrl, sequence),
            BaseAd.defaultCount);
      }
      CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
      customTabsIntent.launchUrl(context, Uri.parse(url));
    }
  }

  /**
   * Sets GONE and clears modalVisible right after starting the 400 ms fade-out; the flag check
   * makes repeated calls no-ops.
   */
  public final void hideModal() {
    if (viewType == 1 && modalVisible) {
      AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
      alphaAnimation.setDuration(400L);
      modalView.startAnimation(alphaAnimation);
      modalView.setVisibility(View.GONE);
      modalVisible = false;
    }
  }

  /**
   * The view is made visible before the 400 ms fade-in starts so that the animation can be seen.
   */
  public final void showModal() {
    if (viewType == 1 && !modalVisible) {
      modalView.setVisibility(View.VISIBLE);
      AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
      alphaAnimation.setDuration(400L);
      modalView.startAnimation(alphaAnimation);
      modalVisible = true;
    }
  }

  /**
   * Edges are inclusive. Example: position (100, 50) with widthDp and heightDp of 24 at density 2
   * gives a 48 by 48 box, so x 148, y 98 matches but x 149 does not.
   */
  public final boolean containsPoint(Context context, float x, float y) {
    int widthPx = AdUtils.dpToPx(context, widthDp);
    int heightPx = AdUtils.dpToPx(context, heightDp);
    Float myX = position.first;
    Float myY = position.second;
    return myX <= x && x <= myX + widthPx && myY <= y && y <= myY + heightPx;
  }

  public interface HotspotCloseListener {
    public void onClosed();
  }
}
