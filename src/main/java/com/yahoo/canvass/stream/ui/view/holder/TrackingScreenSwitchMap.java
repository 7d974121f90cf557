/*
 * Declares a memberless, package-private class marked final so it cannot be subclassed.
 */
package com.yahoo.canvass.stream.ui.view.holder;

final class TrackingScreenSwitchMap {

  /* EMPTY */

}
