/*
 * Trims trailing characters from a string and leaves its start intact.
 */
package com.dordavel.channel.plugin.android.util.lang;

import androidx.annotation.Nullable;

public class StringUtils {

  /**
   * Strips from the end of str every character found in stripChars; a null stripChars strips
   * whitespace. A null str gives null.
   */
  public static String stripEnd(@Nullable String str, @Nullable String stripChars) {
    if (str == null) return null;
    int end = str.length();
    // stripEnd("ab..", ".") gives "ab", stripEnd(" x \n", null) gives " x", and an empty
    // stripChars strips nothing.
    if (stripChars == null) {
      while (end > 0 && Character.isWhitespace(str.charAt(end - 1))) end--;
    } else {
      while (end > 0 && stripChars.indexOf(str.charAt(end - 1)) >= 0) end--;
    }
    return str.substring(0, end);
  }
}
