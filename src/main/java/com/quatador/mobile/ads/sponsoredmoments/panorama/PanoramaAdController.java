/*
 * Shows a panorama ad by fitting its background bitmap to texture limits, showing it in a
 * touch-point image view inside a horizontal scroll view, and placing hotspots once that view is
 * laid out. The constructor either posts a rescale or sets the bitmap at once, and both paths end
 * in a one-shot pre-draw listener that sets the scroll start and maps hotspot coordinates from
 * bitmap pixels to view pixels. The touch listener records the down point and hides the hint
 * icons, and the click listener then uses that point to open a hotspot modal, a hotspot URL or the
 * ad's click URL. Opening a modal sets a lock across the scroll state, scroll view and image view,
 * and resetHotspots clears it.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.model.BaseAd;
import com.quatador.mobile.ads.sponsoredmoments.model.PanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMPano.SMPanoDeviceIcon;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMPano.SMPanoLeftIcon;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMPano.SMPanoRightIcon;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMPano.SMPanoText;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PanoramaAdController implements Hotspot.HotspotCloseListener, PanoStateListener, PanoScrollState.ScrollChangeListener {
    private Context context;
    private SMAdPlacement adPlacement;
    /**
     * Last ACTION_DOWN coordinates, written by handleTouch and read by handleClick, so a tap only
     * hits the right hotspot if the touch listener saw the down event first.
     */
    private float[] touchPoint = new float[2];
    private int imageWidth;
    private int imageHeight;
    public ArrayList<Hotspot> hotspots = new ArrayList<>();
    public PanoScrollState scrollState;
    public boolean isTouching;
    public TextureSize imageSize;
    private SMTouchPointImageView imageView;
    private final SMPanoHorizontalScrollView scrollView;
    private final SMPanoScrollBarView scrollBar;
    private PanoramaAd panoramaAd;

    private String logTag = PanoramaAdController.class.getSimpleName();
    /**
     * Height of the bitmap actually shown; it stays 0 until a bitmap is set, and onScrolled skips
     * scroll-bar updates until then.
     */
    private int scaledHeight;

    private SMPanoDeviceIcon deviceIcon;
    private SMPanoLeftIcon leftIcon;
    private SMPanoRightIcon rightIcon;
    private SMPanoText panoText;

    public PanoramaAdController(Context context, PanoramaAd panoramaAd, SMAdPlacement adPlacement, SMTouchPointImageView imageView, SMPanoHorizontalScrollView scrollView, SMPanoScrollBarView scrollBar) {
        this.context = context;
        this.adPlacement = adPlacement;
        this.imageView = imageView;
        this.panoramaAd = panoramaAd;

        this.scrollState = new PanoScrollState();
        scrollState.init(this.context);
        scrollState.scrollListener = this;
        scrollState.scrollView = scrollView;

        this.scrollView = scrollView;
        this.scrollBar = scrollBar;

        final Bitmap bitmap = this.panoramaAd.backgroundImage;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        // Width follows the screen-height fit while height follows the screen width at 16:9; e.g.
        // a 1080x2340 screen and a 4000x1000 bitmap give ratio 2.34, width 9360 and height 1920.
        float ratio = (float) Resources.getSystem().getDisplayMetrics().heightPixels / bitmap.getHeight();
        int width = (int) (bitmap.getWidth() * ratio);
        int height = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * (16 / 9f));
        imageSize = new TextureSize(width, height);

        height = imageSize.getClampedSize();
        width = Math.min(imageSize.index, TextureSize.maxTextureSize);
        boolean rescale = false;
        int scaledBitmapHeight;

        // A bitmap wider than the capped width gets a height scaled to keep its aspect ratio, e.g.
        // 4000x1000 with a 2048 cap gives 1000*2048/4000 = 512.
        if (bitmap.getWidth() > width) {
            scaledBitmapHeight = bitmap.getHeight() * width / bitmap.getWidth();
            rescale = true;
        } else {
            scaledBitmapHeight = height;
        }

        // This branch runs only when the bitmap exceeds the clamped height and either no width
        // rescale happened or the width rescale still left it too tall.
        if (bitmap.getHeight() > height && (!rescale || scaledBitmapHeight > height)) {
            // A bitmap still taller than the clamped height replaces the capped width computed above.
            // The height handed to scaleBitmap becomes the clamped height.
            width = bitmap.getWidth() * height / bitmap.getHeight();
            scaledBitmapHeight = height;
            rescale = true;
        }

        if (rescale) {
            final int finalWidth = width;
            final int finalHeight = scaledBitmapHeight;
            // The scale is posted to the current thread's looper, so it runs after the constructor
            // returns, and scaledHeight stays 0 until it does.
            new Handler().post(() -> scaleBitmap(bitmap, finalWidth, finalHeight));
        } else {
            scaledHeight = bitmap.getHeight();
            this.imageView.setImageBitmap(bitmap);
            addPreDrawListener();
        }

        scrollView.setScrollChangeListener(this);
        scrollView.setCreativeId(this.panoramaAd.getUnitId());

        deviceIcon = adPlacement.findViewById(R.id.PanoDevice);
        leftIcon = adPlacement.findViewById(R.id.PanoLeft);
        rightIcon = adPlacement.findViewById(R.id.PanoRight);
        panoText = adPlacement.findViewById(R.id.PanoText);

        leftIcon.setVisibility(View.VISIBLE);
        deviceIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        panoText.setVisibility(View.VISIBLE);
    }

    /**
     * Every caller in this class passes false, so the icons are hidden and told not to animate.
     */
    private void hideIcons(Boolean fadeIn) {
        deviceIcon.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        panoText.setVisibility(View.GONE);

        deviceIcon.setShouldAnimate(fadeIn);
        leftIcon.setShouldAnimate(fadeIn);
        rightIcon.setShouldAnimate(fadeIn);
        panoText.setShouldAnimate(fadeIn);
    }

    private void scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Log.d(logTag, "resized bitmap width - " + scaledBitmap.getWidth());

        scaledHeight = scaledBitmap.getHeight();
        imageView.setImageBitmap(scaledBitmap);

        addPreDrawListener();
    }

    private void addPreDrawListener() {
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so hotspot placement runs once;
                        // returning false cancels this draw pass, and the invalidate below
                        // requests a new one.
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        scrollState.viewWidth = imageView.getWidth();
                        // The scroll starts at half the image view's width rather than at the left
                        // edge.
                        scrollView.setScrollX(imageView.getWidth() / 2);

                        // The ratios map bitmap pixels to laid-out pixels against the original
                        // bitmap size; e.g. a 2000 px bitmap laid out at 4000 px gives xRatio 2,
                        // so a hotspot at x=300 is placed at 600.
                        float xRatio = (float) imageView.getWidth() / imageWidth;
                        float yRatio = (float) imageView.getHeight() / imageHeight;

                        HashMap<Integer, Hotspot> hotspotSet = panoramaAd.getHotspots();
                        for (int key: hotspotSet.keySet()) {
                            Hotspot hotspot = hotspotSet.get(key);
                            hotspot.position = new FloatPair<>(hotspot.coordinates.x * xRatio,
                                    hotspot.coordinates.y * yRatio);

                            // hotspots of type 1 get a modal view attached
                            if (hotspot.viewType == 1) {
                                // Only type-1 hotspots enter the hotspots list, so handleClick and
                                // the image view never see any other type, though every hotspot
                                // gets a position.
                                hotspots.add(hotspot);
                                ViewGroup container = adPlacement.findViewById(R.id.panorama_container);
                                // Passing this controller as the close listener makes a modal's
                                // close call onClosed, which clears hotspot mode.
                                hotspot.attachModal(context, container, adPlacement.getSMAdPlacementConfig().position, PanoramaAdController.this);
                            }
                        }

                        imageView.setHotspotList(hotspots);
                        imageView.invalidate();

                        return false;
                    }
                }
        );
    }

    public final View.OnClickListener createClickListener() {
        return view -> {
            PanoramaAdController.this.handleClick(view);
        };
    }

    private void handleClick(View view) {
        float x = touchPoint[0];
        float y = touchPoint[1];

        // if we are locked into hot spot mode; reset any hotspots
        if (imageView.hotspotMode) {
            // While a modal is open any tap only closes modals and does no hit test.
            resetHotspots();
            return;
        }

        // urlCount depends on isTracked and is passed into every macro substitution below.
        int urlCount = panoramaAd.isTracked() ? BaseAd.defaultCount : BaseAd.fallbackCount;

        boolean isHandled = false;
        for (Hotspot hotspot: hotspots) {
            if (hotspot.containsPoint(adPlacement.getContext(), x, y)) {
                isHandled = true;

                // A type-1 hotspot with no modal image URL falls through to openClickUrl like any
                // other hotspot.
                boolean isModalView = hotspot.viewType == 1 && !TextUtils.isEmpty(hotspot.modalImageUrl);

                if (isModalView) {
                    hotspot.showModal();
                    // The tracking request uses the hotspot label with either the position index
                    // or the position macro applied, chosen by usePosition.
                    AdUtils.fetchWithUserAgent(AdUtils.applySpaceMacro(hotspot.usePosition ? AdUtils.applyPositionIndex(hotspot.label, adPlacement.getSMAdPlacementConfig().position) : AdUtils.applyPositionMacro(hotspot.label, hotspot), urlCount), AdUtils.getUserAgent(context));

                    // These three flags lock the panorama while the modal shows; handleTouch keeps
                    // touching true on up or cancel as long as hotspotMode is set.
                    scrollState.touching = true;
                    scrollView.touchDisabled = true;
                    imageView.setHotspotMode(true);
                } else {
                    hotspot.openClickUrl(adPlacement.getContext(), adPlacement.getSMAdPlacementConfig().position);
                }

                // The first matching hotspot wins, in the order the hotspot map yielded them.
                break;
            }
        }
        // A tap outside every hotspot opens the ad's click URL in a custom tab, and nothing opens
        // when the substituted URL is null.
        if (!isHandled) {
            String clickUrl = AdUtils.applySpaceMacro(panoramaAd.clickUrl, urlCount);
            if (clickUrl != null) {
                AdUtils.openCustomTab(context, clickUrl);
            }
        }
    }

    /**
     * Undoes the lock set in handleClick and hides any open modal; it is reached from a tap in
     * hotspot mode and from onClosed.
     */
    private void resetHotspots() {
        imageView.setHotspotMode(false);
        scrollState.touching = false;
        scrollView.touchDisabled = false;
        for (Hotspot hotspot: hotspots) {
            if (hotspot.modalVisible) {
                hotspot.hideModal();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener createTouchListener() {
        return (view, event) -> PanoramaAdController.this.handleTouch(view, event);
    }

    /**
     * Returning false leaves the event to the view's own handling, so the click listener still
     * fires after this records the point.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchPoint[0] = event.getX();
            touchPoint[1] = event.getY();

            scrollState.touching = true;
            isTouching = true;
            hideIcons(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // In hotspot mode lifting the finger leaves touching set, keeping the scroll locked
            // until resetHotspots.
            if (!imageView.hotspotMode) {
                scrollState.touching = false;
                isTouching = false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            hideIcons(false);
        }
        return false;
    }

    @Override
    public final void onScrolled(int scrollX) {
        if (scrollBar != null && scaledHeight > 0) {
            int dx = scrollView.computeHorizontalScrollRange() - scrollView.computeHorizontalScrollExtent();
            // Integer math maps the scroll offset onto the bar width less 150 px; e.g. range 3000,
            // extent 1000 and a 1150 px bar give dx 2000, so scrollX 1000 puts the thumb at 500.
            float position = (scrollX * (scrollBar.getWidth() - 150)) / dx;
            scrollBar.setThumbPosition(position);
        }
    }

    @Override
    public final void onDragged(float dx) {
        // Icons hide only when isAdVisible50 is set and the drag exceeds 10 px either way.
        if (adPlacement.isAdVisible50) {
            if (Math.abs(dx) > 10) {
                hideIcons(false);
            }
        }
    }

    @Override
    public final void onClosed() {
        resetHotspots();
    }
}
