package com.quatador.doubleplay.article.widgets

import android.view.animation.RotateAnimation

/**
 * Turns the slideshow's read-more carat from one angle to another about the given centre.
 */
class CaratRotation(fromDegrees: Float, toDegrees: Float, centerX: Float, centerY: Float) :
    RotateAnimation(fromDegrees, toDegrees, centerX, centerY)
