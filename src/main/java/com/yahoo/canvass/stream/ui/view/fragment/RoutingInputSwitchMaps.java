/*
 * Declares a final class with no members, visible only inside this package.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

final class RoutingInputSwitchMaps {

  /* EMPTY */

}
