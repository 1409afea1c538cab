/*
 * Applies a fixed pixel size to a view through its layout params.
 */
package com.dordavel.channel.plugin.android.util.draw;

import android.view.View;
import android.view.ViewGroup;

public class Resizer {

  /**
   * Sets the view's layout width and height in pixels.
   */
  public static void size(View view, int width, int height) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params == null) {
      // A view with no params yet gets plain ViewGroup params; setLayoutParams then requests a new
      // layout.
      params = new ViewGroup.LayoutParams(width, height);
    } else {
      params.width = width;
      params.height = height;
    }
    view.setLayoutParams(params);
  }
}
