/*
 * Null-aware equality, plus a linear membership test built on it.
 */
package com.dordavel.channel.plugin.android.util;

public class CompareUtils {

  /**
   * True when both are null or equal.
   */
  public static <T> boolean isSame(T a, T b) {
    return a == null ? b == null : a.equals(b);
  }

  public static <T> boolean exists(T target, T[] candidates) {
    for (T candidate : candidates) {
      // A null target matches a null entry, so exists(null, {"a", null}) is true.
      if (isSame(target, candidate)) return true;
    }
    return false;
  }
}
