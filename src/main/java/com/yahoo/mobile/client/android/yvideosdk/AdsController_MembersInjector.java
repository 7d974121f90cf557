/*
 * Fills the two injected fields of an AdsController from providers. The fields are
 * package-private, so this class has to sit in the same package to assign them directly.
 * injectMembers asks each provider once per call and stores the results.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdsController_MembersInjector implements MembersInjector<AdsController> {
  private final Provider<AdsDelegate> adsDelegateProvider;

  private final Provider<YVideoAdsUtil> videoAdsUtilProvider;

  public AdsController_MembersInjector(Provider<AdsDelegate> adsDelegateProvider,
      Provider<YVideoAdsUtil> videoAdsUtilProvider) {
    this.adsDelegateProvider = adsDelegateProvider;
    this.videoAdsUtilProvider = videoAdsUtilProvider;
  }

  public static MembersInjector<AdsController> create(Provider<AdsDelegate> adsDelegateProvider,
      Provider<YVideoAdsUtil> videoAdsUtilProvider) {
    return new AdsController_MembersInjector(adsDelegateProvider, videoAdsUtilProvider);
  }

  @Override
  public void injectMembers(AdsController instance) {
    // A provider may yield a null delegate. AdsController.release checks adsDelegate for null, so
    // it then just skips destroy.
    injectAdsDelegate(instance, adsDelegateProvider.get());
    injectVideoAdsUtil(instance, videoAdsUtilProvider.get());
  }

  /**
   * These static setters let a caller set one field directly, without going through a provider.
   */
  public static void injectAdsDelegate(AdsController instance, AdsDelegate adsDelegate) {
    instance.adsDelegate = adsDelegate;
  }

  public static void injectVideoAdsUtil(AdsController instance, YVideoAdsUtil videoAdsUtil) {
    instance.videoAdsUtil = videoAdsUtil;
  }
}
