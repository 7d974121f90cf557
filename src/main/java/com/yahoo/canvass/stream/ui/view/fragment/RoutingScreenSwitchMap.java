/*
 * Declares a memberless final class that nothing can extend, usable only within this package.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

final class RoutingScreenSwitchMap {

  /* EMPTY */

}
