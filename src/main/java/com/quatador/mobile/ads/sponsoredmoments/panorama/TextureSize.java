/*
 * Caps requested texture sizes at the device's reported maximum. A static initializer runs once,
 * when the class is first used, on whatever thread triggers the load. It sets up a temporary EGL
 * display, pbuffer surface and context, reads the limit, then unbinds and tears them down.
 * getClampedSize compares each instance's requested size against that shared value.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

public class TextureSize {
  public static final String TAG = "a";
  static int maxTextureSize;
  final int index;
  private final int requestedSize;

  // Queries the GL max texture size once through a throwaway pbuffer context
  static {
    EGLDisplay eglDisplay = EGL14.eglGetDisplay(0);
    int[] version = new int[2];
    EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
    int[] configAttributes = {12351, 12430, 12329, 0, 12352, 4, 12339, 1, 12344};
    EGLConfig[] configs = new EGLConfig[1];
    int[] configCount = new int[1];
    EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, configCount, 0);
    EGLConfig eglConfig = configs[0];
    EGLSurface surface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, new int[]{12375, 64, 12374, 64, 12344}, 0);
    EGLContext context = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, new int[]{12440, 2, 12344},
        0);
    // The context must be current on the calling thread for the GL query below to return a value.
    EGL14.eglMakeCurrent(eglDisplay, surface, surface, context);
    int[] maxSize = new int[1];
    GLES20.glGetIntegerv(3379, maxSize, 0);
    Log.d(TAG, "Max texture size = " + maxSize[0]);
    // Never below 2048: a query result of 0 still yields 2048.
    maxTextureSize = Math.max(maxSize[0], 2048);
    EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
    // Unbinding before destroying leaves no context current on this thread.
    EGL14.eglMakeCurrent(eglDisplay, noSurface, noSurface, EGL14.EGL_NO_CONTEXT);
    EGL14.eglDestroySurface(eglDisplay, surface);
    EGL14.eglDestroyContext(eglDisplay, context);
    EGL14.eglTerminate(eglDisplay);
  }

  public TextureSize(int index, int size) {
    this.index = index;
    requestedSize = size;
  }

  /**
   * Example with a limit of 4096: requesting 8192 returns 4096 and requesting 1024 returns 1024.
   */
  public final int getClampedSize() {
    return Math.min(requestedSize, maxTextureSize);
  }
}
