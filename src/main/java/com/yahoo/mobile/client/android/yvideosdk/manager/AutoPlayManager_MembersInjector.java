/*
 * Fills seven fields of an AutoPlayManager from Dagger Providers. The constructor and create()
 * store one provider per field. injectMembers calls get() on each provider once per injection and
 * hands each value to a static inject method, which assigns one field directly. Those static
 * methods can also set a single field without the providers.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import dagger.MembersInjector;

import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import javax.inject.Provider;

public final class AutoPlayManager_MembersInjector<PresentationType extends VideoPresentation> implements MembersInjector<AutoPlayManager<PresentationType>> {
  /**
   * Each provider is read once per injectMembers call, so whatever it returns, new or shared, is
   * what that manager keeps.
   */
  private final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private final Provider<AccessibilityManager> accessibilityManagerProvider;

  private final Provider<DisplayManager> mDisplayManagerProvider;

  private final Provider<ConnectivityManager> mConnectivityManagerProvider;

  private final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

  private final Provider<SapiService> mSapiServiceProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public AutoPlayManager_MembersInjector(Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider, Provider<AccessibilityManager> accessibilityManagerProvider, Provider<DisplayManager> mDisplayManagerProvider, Provider<ConnectivityManager> mConnectivityManagerProvider, Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider, Provider<SapiService> mSapiServiceProvider, Provider<FeatureManager> featureManagerProvider) {
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.accessibilityManagerProvider = accessibilityManagerProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mConnectivityManagerProvider = mConnectivityManagerProvider;
    this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
    this.mSapiServiceProvider = mSapiServiceProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  /**
   * Does the same as the constructor; the PresentationType parameter comes from the caller's
   * target type.
   */
  public static <PresentationType extends VideoPresentation> MembersInjector<AutoPlayManager<PresentationType>> create(Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider, Provider<AccessibilityManager> accessibilityManagerProvider, Provider<DisplayManager> mDisplayManagerProvider, Provider<ConnectivityManager> mConnectivityManagerProvider, Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider, Provider<SapiService> mSapiServiceProvider, Provider<FeatureManager> featureManagerProvider) {
    return new AutoPlayManager_MembersInjector<PresentationType>(autoPlayManagerRegistryProvider, accessibilityManagerProvider, mDisplayManagerProvider, mConnectivityManagerProvider, mSapiMediaItemDelegateProvider, mSapiServiceProvider, featureManagerProvider);
  }

  @Override
  public final void injectMembers(AutoPlayManager<PresentationType> instance) {
    // Fields are set in this fixed order; if a provider's get() throws, the fields before it stay
    // set and the ones after it are left untouched.
    injectAutoPlayManagerRegistry(instance, autoPlayManagerRegistryProvider.get());
    injectAccessibilityManager(instance, accessibilityManagerProvider.get());
    injectMDisplayManager(instance, mDisplayManagerProvider.get());
    injectMConnectivityManager(instance, mConnectivityManagerProvider.get());
    injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateProvider.get());
    injectMSapiService(instance, mSapiServiceProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so a null value is stored as is, and the field
   * must be visible from this package.
   */
  public static <PresentationType extends VideoPresentation> void injectAutoPlayManagerRegistry(AutoPlayManager<PresentationType> instance, AutoPlayManagerRegistry autoPlayManagerRegistry) {
    instance.autoPlayManagerRegistry = autoPlayManagerRegistry;
  }

  /**
   * Like the method above, this and the remaining inject methods each overwrite exactly one field
   * and touch nothing else on the manager.
   */
  public static <PresentationType extends VideoPresentation> void injectAccessibilityManager(AutoPlayManager<PresentationType> instance, AccessibilityManager accessibilityManager) {
    instance.accessibilityManager = accessibilityManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMDisplayManager(AutoPlayManager<PresentationType> instance, DisplayManager mDisplayManager) {
    instance.mDisplayManager = mDisplayManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMConnectivityManager(AutoPlayManager<PresentationType> instance, ConnectivityManager mConnectivityManager) {
    instance.mConnectivityManager = mConnectivityManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMSapiMediaItemDelegate(AutoPlayManager<PresentationType> instance, MediaItemDelegate mSapiMediaItemDelegate) {
    instance.mSapiMediaItemDelegate = mSapiMediaItemDelegate;
  }

  public static <PresentationType extends VideoPresentation> void injectMSapiService(AutoPlayManager<PresentationType> instance, SapiService mSapiService) {
    instance.mSapiService = mSapiService;
  }

  public static <PresentationType extends VideoPresentation> void injectFeatureManager(AutoPlayManager<PresentationType> instance, FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }
}
