/*
 * Declares a final class with no members, restricted to this package.
 */
package com.yahoo.canvass.stream.ui.view.holder;

final class TrackingVerifiedSwitchMaps {

  /* EMPTY */

}
