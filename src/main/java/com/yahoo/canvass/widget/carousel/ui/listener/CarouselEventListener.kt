/*
 * Declares a carousel event listener type that has no members.
 */
package com.yahoo.canvass.widget.carousel.ui.listener

interface CarouselEventListener
