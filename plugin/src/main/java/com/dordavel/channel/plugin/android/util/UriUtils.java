/*
 * String checks that sort a link into a mail, phone or web address before it is opened.
 */
package com.dordavel.channel.plugin.android.util;

import android.net.Uri;

import androidx.annotation.Nullable;

public class UriUtils {

  public static boolean isMailToUri(@Nullable String link) {
    // These prefix tests are case-sensitive, so "MAILTO:" or "TEL:" does not match, unlike the
    // scheme test in isValidUri.
    return link != null && link.startsWith("mailto:");
  }

  public static boolean isTelUri(@Nullable String link) {
    return link != null && link.startsWith("tel:");
  }

  /**
   * True for a web address: an http or https scheme with a host. Other schemes (app deep links)
   * are not web addresses.
   */
  public static boolean isValidUri(@Nullable String link) {
    if (link == null) return false;
    Uri uri = Uri.parse(link);
    String scheme = uri.getScheme();
    // A scheme with no host, as in "https:/path", is rejected.
    return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
        && uri.getHost() != null && !uri.getHost().isEmpty();
  }
}
