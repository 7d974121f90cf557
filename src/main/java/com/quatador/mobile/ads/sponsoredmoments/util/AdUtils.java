/*
 * Static helpers for the sponsored ads code: dp-to-pixel conversion, screen position, sized
 * drawables, custom tab launching, a background request with a given user agent, video asset
 * checks and Glide loading of hotspot bitmaps. The click URL helpers replace literal macro
 * placeholders in a URL. applyPositionMacro or applyPositionIndex fills the position macro, and
 * applySpaceMacro fills the space macro, chained as in Hotspot.openClickUrl.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.ui.callback.BitmapCallback;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.yahoo.mobile.client.share.http.HttpClients;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AdUtils {
  private static String logTag = "d";

  public static String getUserAgent(final Context context) {
    return WebSettings.getDefaultUserAgent(context);
  }

  @NonNull
  public static Drawable getSizedDrawable(Context context, int resID, int sizeID) {
    Drawable back = AppCompatResources.getDrawable(context, resID);
    int backSize = (int) context.getResources().getDimension(sizeID);
    // The bounds are square, using the dimension value truncated to whole pixels.
    back.setBounds(0, 0, backSize, backSize);
    return back;
  }

  public static void fetchWithUserAgent(String url, String userAgent) {
    Request request = new Request.Builder()
        .url(url)
        .addHeader("User-Agent", userAgent)
        .build();
    // Fire-and-forget request; the response is ignored
    HttpClients.newBuilder().build().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(@NonNull Call call, @NonNull IOException e) {
        e.printStackTrace();
      }

      @Override
      public void onResponse(@NonNull Call call, @NonNull Response response) {
        response.close();
      }
    });
  }

  /**
   * Adds a position parameter to the click url.
   *
   * @param clickUrl original CTA url
   * @param hotspot  Hotspot to get the parameters from
   * @return Click url along with the analytics data
   */
  public static String applyPositionMacro(String clickUrl, Hotspot hotspot) {
    // Example with priority 2, index 0 and expiry 5: 'st=t,sv=2,si=0,sa=5' is encoded to
    // 'st%3Dt%2Csv%3D2%2Csi%3D0%2Csa%3D5' and placed after '&ap='. Every occurrence of the
    // placeholder is replaced, and a URL without it comes back unchanged.
    StringBuilder uri = new StringBuilder();
    StringBuilder hotspotParams = new StringBuilder();
    hotspotParams.append("st=");
    hotspotParams.append("t,");
    hotspotParams.append("sv=");
    hotspotParams.append(hotspot.priority);
    hotspotParams.append(",");
    hotspotParams.append("si");
    hotspotParams.append("=");
    hotspotParams.append(hotspot.index);
    hotspotParams.append(",");
    hotspotParams.append("sa");
    hotspotParams.append("=");
    hotspotParams.append(hotspot.expiry);
    String encodedHotspotParams;
    try {
      encodedHotspotParams = URLEncoder.encode(hotspotParams.toString(), StandardCharsets.UTF_8.name());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      Log.e(logTag, "Error while processing AD_POSN macro");
      encodedHotspotParams = clickUrl;
    }
    uri.append("&ap");
    uri.append("=");
    uri.append(encodedHotspotParams);
    // The pattern escapes $ and the parentheses so the literal placeholder is matched rather than
    // read as regex syntax.
    return clickUrl.replaceAll("&ap=\\$\\(AD_POSN\\)", uri.toString());
  }

  public static String applyPositionIndex(String clickUrl, int sequence) {
    // Example: sequence 3 turns '&ap=$(AD_POSN)' into '&ap=3'.
    return clickUrl.replaceAll("&ap=\\$\\(AD_POSN\\)", "&ap=" + sequence);
  }

  public static void loadHotspotImage(ImageView mImageView, final BitmapHolderDrawable holder, String url, int widthDp,
      int heightDp) {
    BitmapTarget target = new BitmapTarget<BitmapHolderDrawable>(widthDp, heightDp,
        mImageView, holder, new BitmapCallback() {
      @Override
      public void onBitmapReady(Bitmap bitmap, ImageView imageView,
          BitmapHolderDrawable holder) {
        // A null bitmap leaves the holder empty and skips the redraw; otherwise invalidating the
        // view makes its onDraw paint the new image.
        if (bitmap != null) {
          if (bitmap != null) {
            {
              // Cache the bitmap in the holder
              holder.bitmap = bitmap;
            }
          }
          imageView.invalidate();
        }
      }

      @Override
      public void onBitmapReleased(Bitmap bitmap) {
      }
    });
    Glide.with(mImageView.getContext()).asBitmap().load(url).into(target);
  }

  public static void openCustomTab(Context context, String link) {
    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
    customTabsIntent.launchUrl(context, Uri.parse(link));
  }

  /**
   * Converts dp to px
   *
   * @param context used to get device pixel density
   * @param dp      the value we have to convert
   * @return the value in px
   */
  public static int dpToPx(Context context, float dp) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // The result is truncated, not rounded: 10 dp at density 2.75 gives 27.5 and returns 27.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
  }

  /**
   * Replaces the Ad Space parameter in the clickUrl
   *
   * @param clickUrl   the url to send the event to
   * @param adSequence the number that replaces the ad space macro
   * @return returns the final Url with ad sequence position
   */
  public static String applySpaceMacro(String clickUrl, int adSequence) {
    // Example: adSequence 4 turns '&as=$(AD_PS)' into '&as=4'.
    return clickUrl.replaceAll("&as=\\$\\(AD_PS\\)", "&as=" + adSequence);
  }

  public static int getScreenY(View view) {
    int location[] = new int[2];
    view.getLocationOnScreen(location);
    // Index 1 of getLocationOnScreen's output is the view's top edge in screen pixels.
    return location[1];
  }

  public static boolean hasVideoAsset(YahooNativeAdUnit adUnit, boolean forInline) {
    if (adUnit == null) {
      return false;
    }
    // Non-inline checks ask the ad unit directly, while inline checks scan asset names instead.
    if (!forInline) {
      return adUnit.isVideoAd() && adUnit.getVideoSection() != null;
    } else {
      List<NativeAsset> nativeAssets = adUnit.getAdUnitData().getNativeAdAssets();
      if (nativeAssets != null) {
        // Any one of the three asset names is enough; a null asset list gives false.
        for (NativeAsset nativeAsset : nativeAssets) {
          if (nativeAsset.name.equals("videoUrl") || nativeAsset.name.equals(
              "vastAd") || nativeAsset.name.equals("portraitVideoUrl")) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
