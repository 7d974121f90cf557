/*
 * Holds integer resource ids for array resources; supported_locales is set in a static block, so
 * unlike the other ids it is not a compile-time constant.
 */
package com.quatador.doubleplay.data;

/**
 * Resource ids of the library's array resources
 */

@SuppressWarnings("unused")
public final class Resources2 {

  public static final class ArrayIds {
    public static final int supported_locales;
    //cast
    public static final int cast_expanded_controller_default_control_buttons = 2130903042;
    public static final int cast_mini_controller_default_control_buttons = 2130903043;
    // ad
    public static final int double_play_ad_feedback_option_values = 2130903045;

    static {
      // Assigned here, this value is read at class load rather than inlined into callers.
      supported_locales = 2130903053;
    }
  }
}
