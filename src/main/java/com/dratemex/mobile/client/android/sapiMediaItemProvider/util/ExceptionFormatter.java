package com.dratemex.mobile.client.android.sapiMediaItemProvider.util;

public final class ExceptionFormatter {

  /**
   * Formats an exception as its simple class name and message.
   * @param e The exception to be formatted.
   * @return A string representation of it.
   */
  public static String format(Throwable e) {
    final String name = e.getClass().getSimpleName();
    final String message = e.getMessage();
    // A null message is kept as text, e.g. "IOException: null".
    return name + ": " + message;
  }
}
