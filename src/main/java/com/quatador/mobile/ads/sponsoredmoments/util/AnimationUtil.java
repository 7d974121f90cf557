/*
 * Builds AnimatorSets that fade, wobble or pulse a view through its alpha, rotationY and
 * translationX properties, using integer resources plus a fixed 700 ms step for timing. Each
 * animator names only an end value, so it starts from the property's current value, and a view
 * meant to fade in should start transparent. The wobble and pulse sets start a follow-up set from
 * their end listener, which is why restartAnimator strips listeners before ending a running set.
 * Callers start the returned set themselves or replay it with restartAnimator.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

import com.quatador.mobile.ads.sponsoredmoments.R2;

public final class AnimationUtil {

  /**
   * Step used for wobbles and pulses. It is doubled or multiplied by eight for the holds below.
   */
  private static long DEFAULT_DURATION = 700L;

  @NonNull
  public static AnimatorSet createFadeAnimator(View v) {
    Context ctx = v.getContext();
    // Resources are read on each call, so the timings follow the current configuration of the
    // view's context.
    int startDelay = ctx.getResources().getInteger(R2.integer.start_fade_delay);
    int fadeInDuration = ctx.getResources().getInteger(R2.integer.fade_in_time);
    int activeDuration = ctx.getResources().getInteger(R2.integer.active_duration);
    int fadeOutDuration = ctx.getResources().getInteger(R2.integer.fade_out_time);
    PropertyValuesHolder fadeInAnimation = PropertyValuesHolder.ofFloat("alpha", 1.0F);
    ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(v, fadeInAnimation);
    fadeIn.setStartDelay((long) startDelay);
    fadeIn.setDuration((long) fadeInDuration);
    PropertyValuesHolder fadeOutAnimation = PropertyValuesHolder.ofFloat("alpha", 0.0F);
    ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(v, fadeOutAnimation);
    // This delay counts from the end of the fade-in, so the view stays opaque for activeDuration
    // before fading out.
    fadeOut.setStartDelay((long) activeDuration);
    fadeOut.setDuration((long) fadeOutDuration);
    AnimatorSet set = new AnimatorSet();
    set.play(fadeIn).before(fadeOut);
    return set;
  }

  @NonNull
  public static void restartAnimator(AnimatorSet set) {
    // end() jumps a running set to its final values, so start() replays it from the beginning. Its
    // listeners are detached during end() and restored before start().
    if (set != null) {
      // A set that is not running, including one that has already finished, is simply started
      // again.
      if (set.isRunning()) {
        List<Animator.AnimatorListener> listeners = new ArrayList<>();
        if (set.getListeners() != null) {
          listeners.addAll(set.getListeners());
        }
        // Without this, the end listeners added by the wobble and pulse creators would start their
        // follow-up sets when end() is called here.
        set.removeAllListeners();
        set.end();
        for (Animator.AnimatorListener listener : listeners) {
          set.addListener(listener);
        }
      }
      set.start();
    }

  }

  @NonNull
  public static AnimatorSet createWobbleAnimator(View v) {
    Context ctx = v.getContext();
    int startDelay = ctx.getResources().getInteger(R2.integer.start_fade_delay);
    int fadeInDuration = ctx.getResources().getInteger(R2.integer.fade_in_time);
    int fadeOutDuration = ctx.getResources().getInteger(R2.integer.fade_out_time);
    PropertyValuesHolder fadeInAnimation = PropertyValuesHolder.ofFloat("alpha", 1.0F);
    ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(v, fadeInAnimation);
    fadeIn.setStartDelay((long) startDelay);
    fadeIn.setDuration((long) fadeInDuration);
    PropertyValuesHolder leftAnimation = PropertyValuesHolder.ofFloat("rotationY", 45.0F);
    PropertyValuesHolder leftTransform = PropertyValuesHolder.ofFloat("translationX", -100.0F);
    ObjectAnimator wobbleLeft = ObjectAnimator.ofPropertyValuesHolder(v, leftAnimation, leftTransform);
    wobbleLeft.setDuration(DEFAULT_DURATION);
    // Repeat mode 2 is ValueAnimator.REVERSE, and one repeat plays the swing back. Each wobble
    // therefore takes 1400 ms; from a resting view, rotationY goes 0 to 45 to 0 while translationX
    // goes 0 to -100 to 0.
    wobbleLeft.setRepeatMode(2);
    wobbleLeft.setRepeatCount(1);
    PropertyValuesHolder rightAnimation = PropertyValuesHolder.ofFloat("rotationY", -45.0F);
    PropertyValuesHolder rightTransform = PropertyValuesHolder.ofFloat("translationX", 100.0F);
    ObjectAnimator wobbleRight = ObjectAnimator.ofPropertyValuesHolder(v, rightAnimation, rightTransform);
    wobbleRight.setDuration(DEFAULT_DURATION);
    wobbleRight.setRepeatMode(2);
    wobbleRight.setRepeatCount(1);
    PropertyValuesHolder activeFadeOutAnimation = PropertyValuesHolder.ofFloat("alpha", 0.0F);
    ObjectAnimator activeFadeOut = ObjectAnimator.ofPropertyValuesHolder(v, activeFadeOutAnimation);
    activeFadeOut.setDuration((long) fadeOutDuration);
    AnimatorSet set = new AnimatorSet();
    // When the first pass ends, a new set replays the same two wobble animators and then fades the
    // view out. The full effect is fade-in, four wobbles, fade-out.
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        AnimatorSet pingPong = new AnimatorSet();
        pingPong.playSequentially(wobbleLeft, wobbleRight, activeFadeOut);
        pingPong.start();
      }
    });
    set.playSequentially(fadeIn, wobbleLeft, wobbleRight);
    return set;
  }

  @NonNull
  public static AnimatorSet createPulseAnimator(View v) {
    Context ctx = v.getContext();
    int startDelay = ctx.getResources().getInteger(R2.integer.start_fade_delay);
    int fadeInDuration = ctx.getResources().getInteger(R2.integer.fade_in_time);
    int fadeOutDuration = ctx.getResources().getInteger(R2.integer.fade_out_time);
    PropertyValuesHolder fadeInAnimation = PropertyValuesHolder.ofFloat("alpha", 1.0F);
    ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(v, fadeInAnimation);
    // The first fade-in waits startDelay plus fadeInDuration and then lasts 700 ms. The fade-out
    // follows for 700 ms.
    fadeIn.setStartDelay((long) startDelay + (long) fadeInDuration);
    fadeIn.setDuration(DEFAULT_DURATION);
    PropertyValuesHolder fadeOutAnimation = PropertyValuesHolder.ofFloat("alpha", 0.0F);
    ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(v, fadeOutAnimation);
    fadeOut.setDuration(DEFAULT_DURATION);
    PropertyValuesHolder pulseFadeInAnimation = PropertyValuesHolder.ofFloat("alpha", 1.0F);
    ObjectAnimator pulseFadeIn = ObjectAnimator.ofPropertyValuesHolder(v, pulseFadeInAnimation);
    pulseFadeIn.setDuration(DEFAULT_DURATION);
    // In the follow-up set, this fade-in waits 1400 ms and then lasts 700 ms. activeFadeOut then
    // takes fadeOutDuration.
    pulseFadeIn.setStartDelay(DEFAULT_DURATION * 2L);
    PropertyValuesHolder activeFadeOutAnimation = PropertyValuesHolder.ofFloat("alpha", 0.0F);
    ObjectAnimator activeFadeOut = ObjectAnimator.ofPropertyValuesHolder(v, activeFadeOutAnimation);
    activeFadeOut.setDuration((long) fadeOutDuration);
    AnimatorSet set = new AnimatorSet();
    set.playSequentially(fadeIn, fadeOut);
    // This listener fires whenever the first set ends, including through cancel() or end(), unless
    // it has been removed first.
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        AnimatorSet pingPong = new AnimatorSet();
        pingPong.playSequentially(pulseFadeIn, activeFadeOut);
        pingPong.start();
      }
    });
    return set;
  }

  @NonNull
  public static AnimatorSet createDelayedPulseAnimator(View v) {
    Context ctx = v.getContext();
    int startDelay = ctx.getResources().getInteger(R2.integer.start_fade_delay);
    int fadeInDuration = ctx.getResources().getInteger(R2.integer.fade_in_time);
    int fadeOutDuration = ctx.getResources().getInteger(R2.integer.fade_out_time);
    PropertyValuesHolder fadeInAnimation = PropertyValuesHolder.ofFloat("alpha", 1.0F);
    ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(v, fadeInAnimation);
    fadeIn.setDuration(DEFAULT_DURATION);
    // Same shape as the pulse animator, but the first fade-in starts 1400 ms later, at startDelay
    // + fadeInDuration + 1400.
    fadeIn.setStartDelay((long) startDelay + (long) fadeInDuration + (DEFAULT_DURATION * 2L));
    PropertyValuesHolder fadeOutAnimation = PropertyValuesHolder.ofFloat("alpha", 0.0F);
    ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(v, fadeOutAnimation);
    fadeOut.setDuration(DEFAULT_DURATION);
    PropertyValuesHolder pulseFadeInAnimation = PropertyValuesHolder.ofFloat("alpha", 1.0F);
    ObjectAnimator pulseFadeIn = ObjectAnimator.ofPropertyValuesHolder(v, pulseFadeInAnimation);
    pulseFadeIn.setDuration(DEFAULT_DURATION);
    pulseFadeIn.setStartDelay(DEFAULT_DURATION * 2L);
    PropertyValuesHolder activeFadeOutAnimation = PropertyValuesHolder.ofFloat("alpha", 0.0F);
    ObjectAnimator activeFadeOut = ObjectAnimator.ofPropertyValuesHolder(v, activeFadeOutAnimation);
    activeFadeOut.setDuration((long) fadeOutDuration);
    AnimatorSet set = new AnimatorSet();
    set.playSequentially(fadeIn, fadeOut);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        AnimatorSet pingPong = new AnimatorSet();
        pingPong.playSequentially(pulseFadeIn, activeFadeOut);
        pingPong.start();
      }
    });
    return set;
  }

  /**
   * Unlike createFadeAnimator, the hold comes from a fixed delay rather than the active_duration
   * resource.
   */
  public static AnimatorSet createSlowFadeAnimator(View v) {
    Context ctx = v.getContext();
    int startDelay = ctx.getResources().getInteger(R2.integer.start_fade_delay);
    int fadeInDuration = ctx.getResources().getInteger(R2.integer.fade_in_time);
    int fadeOutDuration = ctx.getResources().getInteger(R2.integer.fade_out_time);
    PropertyValuesHolder fadeInAnimation = PropertyValuesHolder.ofFloat("alpha", 1.0F);
    ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(v, fadeInAnimation);
    fadeIn.setStartDelay((long) startDelay);
    fadeIn.setDuration((long) fadeInDuration);
    PropertyValuesHolder fadeOutAnimation = PropertyValuesHolder.ofFloat("alpha", 0.0F);
    ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(v, fadeOutAnimation);
    fadeOut.setDuration((long) fadeOutDuration);
    // The view stays fully visible for 5600 ms (8 × 700) between the fade-in and the fade-out.
    fadeOut.setStartDelay(DEFAULT_DURATION * 8L);
    AnimatorSet set = new AnimatorSet();
    set.playSequentially(fadeIn, fadeOut);
    return set;
  }
}
