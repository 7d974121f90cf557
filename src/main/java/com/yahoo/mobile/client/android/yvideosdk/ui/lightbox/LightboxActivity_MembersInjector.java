/*
 * Each static method assigns one LightboxActivity field directly, without checks, so a null
 * argument leaves that field null. The fields must be visible to this package for the assignments
 * to work. The class keeps no state and nothing orders the calls, so the eight injections may run
 * in any sequence.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Sets the injected fields of a LightboxActivity, one static method per field.
 */
public final class LightboxActivity_MembersInjector {
  /**
   * Only the static methods are used, so no instance is ever made.
   */
  private LightboxActivity_MembersInjector() {}

  public static void injectMLightboxPresenter(LightboxActivity instance, LightboxPresenter mLightboxPresenter) {
    instance.mLightboxPresenter = mLightboxPresenter;
  }

  public static void injectMAutoPlayManager(LightboxActivity instance, AutoPlayManager mAutoPlayManager) {
    instance.mAutoPlayManager = mAutoPlayManager;
  }

  public static void injectMPopOutManager(LightboxActivity instance, PopOutManager mPopOutManager) {
    instance.mPopOutManager = mPopOutManager;
  }

  public static void injectMCastPopoutManager(LightboxActivity instance, CastPopoutManager mCastPopoutManager) {
    instance.mCastPopoutManager = mCastPopoutManager;
  }

  public static void injectMLightboxVideoFactory(LightboxActivity instance, LightboxVideoFactory mLightboxVideoFactory) {
    instance.mLightboxVideoFactory = mLightboxVideoFactory;
  }

  /**
   * The seed presentation and the seed toolbox are injected separately, and nothing here ties one
   * to the other.
   */
  public static void injectSeedPresentation(LightboxActivity instance, VideoPresentation seedPresentation) {
    instance.seedPresentation = seedPresentation;
  }

  public static void injectMSeedToolbox(LightboxActivity instance, YVideoToolbox mSeedToolbox) {
    instance.mSeedToolbox = mSeedToolbox;
  }

  /**
   * A primitive, so it is set by value and cannot be left null.
   */
  public static void injectMCrashManagerAvailable(LightboxActivity instance, boolean mCrashManagerAvailable) {
    instance.mCrashManagerAvailable = mCrashManagerAvailable;
  }
}
