/*
 * Static helpers that turn a boolean into a View visibility, so callers don't repeat the ternary.
 */
package com.dordavel.channel.plugin.android.extension;

import android.view.View;

public class Views {

  /**
   * Shows the view, or hides it with GONE so it takes no space.
   */
  public static void setVisibility(View view, boolean visible) {
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Shows the view, or hides it with the given visibility (INVISIBLE keeps its space).
   */
  public static void setVisibility(View view, boolean visible, int hiddenVisibility) {
    // Any int is passed to setVisibility as given. Passing VISIBLE makes both branches show the
    // view.
    view.setVisibility(visible ? View.VISIBLE : hiddenVisibility);
  }
}
