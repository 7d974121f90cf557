/*
 * Maps ImageView.ScaleType values to small int codes and back, and measures a video view inside a
 * FrameLayout for a given code. resolveScaledSize clamps the video size and picks a gravity. It
 * then asks computeFittedSize for a box that fits the measure specs while keeping the video's
 * aspect ratio. When that box's ratio differs from the video's, or the code is 5 or 8, it reshapes
 * the box by the scale code. The chosen gravity is written into the view's
 * FrameLayout.LayoutParams as a side effect, and the result is {width, height}.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;

public final class ScaleUtils {
    /**
     * Any type not listed, such as MATRIX, gives 0, which scaleTypeFromCode does not map back; a
     * null argument throws NullPointerException from the enum switch.
     */
    public static int scaleTypeToCode(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case FIT_XY:
                return 1;
            case FIT_START:
                return 2;
            case FIT_END:
                return 3;
            case FIT_CENTER:
                return 4;
            case CENTER:
                return 5;
            case CENTER_CROP:
                return 6;
            case CENTER_INSIDE:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Inverse of scaleTypeToCode; 0, 7 and every other unlisted code return null, so callers must
     * handle a null result.
     */
    public static ImageView.ScaleType scaleTypeFromCode(int code) {
        switch (code) {
            case 1:
                return ImageView.ScaleType.FIT_XY;
            case 2:
                return ImageView.ScaleType.FIT_START;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 4:
                return ImageView.ScaleType.FIT_CENTER;
            case 5:
                return ImageView.ScaleType.CENTER;
            case 6:
                return ImageView.ScaleType.CENTER_CROP;
            case 8:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return null;
        }
    }

    /**
     * Throws IllegalStateException unless the parent is a FrameLayout. widthSpec and heightSpec
     * are View.MeasureSpec values, and scaleType is a code as produced by scaleTypeToCode; code 7
     * here means bottom gravity with the same cropping as 6.
     */
    public static int[] resolveScaledSize(View view, int widthSpec, int heightSpec, int videoWidth, int videoHeight, int scaleType) {
        if (view.getParent() instanceof FrameLayout) {
            int gravity;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Negative video sizes count as 0, and a zero width or height skips gravity and falls
            // through to View.resolveSize of the raw video size against each spec.
            if (videoWidth < 0) {
                videoWidth = 0;
            }
            if (videoHeight < 0) {
                videoHeight = 0;
            }
            if (videoWidth != 0) {
                if (videoHeight != 0) {
                    // start|top, end|bottom, bottom, center
                    if (scaleType == 2) {
                        gravity = 8388659;
                    } else if (scaleType == 3) {
                        gravity = 8388693;
                    } else if (scaleType == 7) {
                        gravity = 80;
                    } else {
                        gravity = 17;
                    }
                    // Mode 0 is MeasureSpec.UNSPECIFIED, 1073741824 is EXACTLY and
                    // Integer.MIN_VALUE is AT_MOST; with both axes unspecified the natural video
                    // size is returned.
                    int widthMode = View.MeasureSpec.getMode(widthSpec);
                    int heightMode = View.MeasureSpec.getMode(heightSpec);
                    if (widthMode == 0 && heightMode == 0) {
                        layoutParams.gravity = gravity;
                        return new int[]{videoWidth, videoHeight};
                    }
                    int[] fittedSize = computeFittedSize(widthSpec, heightSpec, videoWidth, videoHeight);
                    int fittedWidth = fittedSize[0];
                    int fittedHeight = fittedSize[1];
                    // The fitted box is kept when its ratio is within 0.01 of the video's, except
                    // for codes 5 and 8, which size from the video itself. Example: both specs
                    // EXACTLY 1080 and a 1920x1080 video give a 1080x1080 box, ratio 1.0 against
                    // 1.78, so the switch runs.
                    if (fittedHeight == 0 || Math.abs(((float) videoWidth) / ((float) videoHeight) - ((float) fittedWidth) / ((float) fittedHeight)) >= 0.01f || scaleType == 5 || scaleType == 8) {
                        int scaled;
                        switch (scaleType) {
                            // Fit-inside codes. With both specs exact, the width is kept and the
                            // height scaled: 1080/1920*1080 = 607.5 rounds to 608, giving
                            // 1080x608. If that height overflows, the height is kept and the width
                            // scaled instead. With one axis bounded, the other follows the ratio,
                            // and only an AT_MOST bound on that other axis pulls it back.
                            case 0:
                            case 2:
                            case 3:
                            case 4:
                                if (widthMode == 1073741824 && heightMode == 1073741824) {
                                    scaled = Math.round(((float) fittedWidth) / ((float) videoWidth) * ((float) videoHeight));
                                    if (scaled > fittedHeight) {
                                        fittedWidth = Math.round(((float) videoWidth) * (((float) fittedHeight) / ((float) videoHeight)));
                                        break;
                                    }
                                    fittedHeight = scaled;
                                    break;
                                } else if (widthMode != 0) {
                                    scaled = Math.round(((float) fittedWidth) / ((float) videoWidth) * ((float) videoHeight));
                                    if (heightMode == Integer.MIN_VALUE && scaled > fittedHeight) {
                                        fittedWidth = Math.round(((float) videoWidth) * (((float) fittedHeight) / ((float) videoHeight)));
                                        break;
                                    }
                                    fittedHeight = scaled;
                                    break;
                                } else if (heightMode != 0) {
                                    scaled = Math.round(((float) fittedHeight) / ((float) videoHeight) * ((float) videoWidth));
                                    if (widthMode == Integer.MIN_VALUE && scaled > fittedWidth) {
                                        fittedHeight = Math.round(((float) videoHeight) * (((float) fittedWidth) / ((float) videoWidth)));
                                        break;
                                    }
                                    fittedWidth = scaled;
                                    break;
                                } else {
                                    fittedWidth = videoWidth;
                                    fittedHeight = videoHeight;
                                    break;
                                }
                            // FIT_XY stretches to the box; only when one axis is unspecified is
                            // that axis derived from the other by the video ratio.
                            case 1:
                                if (widthMode == 0) {
                                    fittedWidth = Math.round(((float) videoWidth) * (((float) fittedHeight) / ((float) videoHeight)));
                                    break;
                                } else if (heightMode == 0) {
                                    fittedHeight = Math.round(((float) videoHeight) * (((float) fittedWidth) / ((float) videoWidth)));
                                    break;
                                }
                                break;
                            case 5:
                                fittedWidth = videoWidth;
                                fittedHeight = videoHeight;
                                break;
                            // Crop codes scale until the box is fully covered, comparing ratios by
                            // cross products without division: for a 1080x1080 box and a 1920x1080
                            // video, 1920*1080 > 1080*1080, so the height stays 1080 and the width
                            // becomes 1920, overflowing the box.
                            case 6:
                            case 7:
                                if (videoWidth * fittedHeight > videoHeight * fittedWidth) {
                                    fittedWidth = Math.round(((float) videoWidth) * (((float) fittedHeight) / ((float) videoHeight)));
                                    break;
                                } else {
                                    fittedHeight = Math.round(((float) videoHeight) * (((float) fittedWidth) / ((float) videoWidth)));
                                    break;
                                }
                            // CENTER_INSIDE keeps the natural size when it fits, else shrinks by
                            // the smaller axis ratio: a 1920x1080 video in a 960x960 box uses 0.5
                            // and becomes 960x540.
                            case 8:
                                if (videoWidth <= fittedWidth && videoHeight <= fittedHeight) {
                                    fittedWidth = videoWidth;
                                    fittedHeight = videoHeight;
                                    break;
                                }
                                float ratio = Math.min(((float) fittedWidth) / ((float) videoWidth), ((float) fittedHeight) / ((float) videoHeight));
                                fittedWidth = Math.round(((float) videoWidth) * ratio);
                                fittedHeight = Math.round(ratio * ((float) videoHeight));
                                break;
                            // Unknown codes throw only here, so an unknown code whose fitted box
                            // already matches the video ratio returns without error.
                            default:
                                throw new UnsupportedOperationException("ScaleType not supported");
                        }
                        layoutParams.gravity = gravity;
                        return new int[]{fittedWidth, fittedHeight};
                    }
                    layoutParams.gravity = gravity;
                    return new int[]{fittedWidth, fittedHeight};
                }
            }
            return new int[]{View.resolveSize(videoWidth, widthSpec), View.resolveSize(videoHeight, heightSpec)};
        }
        throw new IllegalStateException("Parent must be a FrameLayout");
    }

    /**
     * Fits the video ratio into the specs where they leave room, and an exact axis is always used
     * at its given size. Example: width EXACTLY 1080 and height AT_MOST 1920 with a 1920x1080
     * video give height round(1080*1080/1920) = 608, so 1080x608.
     */
    @VisibleForTesting
    public static int[] computeFittedSize(int widthSpec, int heightSpec, int videoWidth, int videoHeight) {
        int resultWidth;
        int resultHeight;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (widthMode != 1073741824 && heightMode == 1073741824) {
            resultHeight = View.MeasureSpec.getSize(heightSpec);
            resultWidth = Math.round(((((float) resultHeight) * ((float) videoWidth)) / ((float) videoHeight)));
            if (widthMode == Integer.MIN_VALUE) {
                resultWidth = Math.min(resultWidth, View.MeasureSpec.getSize(widthSpec));
            }
        } else if (heightMode != 1073741824 && widthMode == 1073741824) {
            resultWidth = View.MeasureSpec.getSize(widthSpec);
            resultHeight = Math.round(((((float) resultWidth) * ((float) videoHeight)) / ((float) videoWidth)));
            if (heightMode == Integer.MIN_VALUE) {
                resultHeight = Math.min(resultHeight, View.MeasureSpec.getSize(heightSpec));
            }
        } else if (heightMode == Integer.MIN_VALUE && widthMode == Integer.MIN_VALUE) {
            resultWidth = View.MeasureSpec.getSize(widthSpec);
            resultHeight = Math.round(((((float) resultWidth) * ((float) videoHeight)) / ((float) videoWidth)));
            if (resultHeight > View.MeasureSpec.getSize(heightSpec)) {
                resultHeight = View.MeasureSpec.getSize(heightSpec);
                resultWidth = Math.round(((((float) resultHeight) * ((float) videoWidth)) / ((float) videoHeight)));
            }
        } else {
            resultWidth = widthMode != 0 ? View.MeasureSpec.getSize(widthSpec) : videoWidth;
            resultHeight = heightMode != 0 ? View.MeasureSpec.getSize(heightSpec) : videoHeight;
        }
        return new int[]{resultWidth, resultHeight};
    }
}
