/*
 * Declares a final, package-private class with no fields or methods.
 */
package com.yahoo.canvass.stream.ui.view.adapter;

final class DispatchScreenSwitchMaps {

  /* EMPTY */

}
