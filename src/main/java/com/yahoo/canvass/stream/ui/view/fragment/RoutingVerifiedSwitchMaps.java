/*
 * Declares a package-private final class whose body holds no fields or methods.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

final class RoutingVerifiedSwitchMaps {

  /* EMPTY */

}
