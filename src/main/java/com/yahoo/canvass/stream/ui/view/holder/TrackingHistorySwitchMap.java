/*
 * Declares a final class without members, reachable only from this package.
 */
package com.yahoo.canvass.stream.ui.view.holder;

final class TrackingHistorySwitchMap {

  /* EMPTY */

}
