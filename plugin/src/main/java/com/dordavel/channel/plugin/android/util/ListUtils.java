/*
 * Null-safe emptiness check: a null list counts as having no items.
 */
package com.dordavel.channel.plugin.android.util;

import java.util.List;

public class ListUtils {

  public static boolean hasItems(List<?> list) {
    return list != null && !list.isEmpty();
  }
}
