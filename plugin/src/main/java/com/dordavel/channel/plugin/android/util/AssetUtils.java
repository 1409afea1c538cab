/*
 * Wraps Uri.encode to percent-encode an asset path segment; a "/" is encoded too, which keeps the
 * value a single segment.
 */
package com.dordavel.channel.plugin.android.util;

import android.net.Uri;

public class AssetUtils {

  /**
   * Encodes a value for use as one segment of an asset URL path (a space becomes "%20").
   */
  public static String urlEncode(String value) {
    return Uri.encode(value);
  }
}
