/*
 * Helpers for pixel conversion, request ids, badge text, window size and HTML text, with API-level
 * branches where the platform call changed.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.Random;

public class Utils {

  /**
   * One shared Random feeds every request id; java.util.Random can be called from several threads.
   */
  private static final Random random = new Random();

  /**
   * Converts with the system display density, for callers that have no context.
   */
  public static float dpToPx(float dp) {
    // Resources.getSystem reflects the default display, not any per-context configuration. At
    // density 2, 16 dp becomes 32 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
  }

  public static float dpToPx(Context context, float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  /**
   * A request id is the creation time followed by three random digits, so two sends in the same
   * millisecond still differ.
   */
  public static String generateRequestId(long createdAt) {
    // %03d pads the random part to three digits, so createdAt 1000 with random 7 gives "1000007".
    return String.format(java.util.Locale.US, "%d%03d", createdAt, random.nextInt(1000));
  }

  /**
   * Text of a badge count. Zero gives "" unless showZero; with capped, counts over 99 give "99+".
   */
  public static String getCount(int count, boolean capped, boolean showZero) {
    // A negative count is treated as zero unless showZero is set; then it is printed as it is, so
    // -1 gives "-1".
    if (count <= 0 && !showZero) return "";
    if (capped && count > 99) return "99+";
    return String.valueOf(count);
  }

  public static Point getWindowSize(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    // From API 30 the window bounds are read, and older versions use the display size, so the two
    // paths can report different sizes on the same device.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      android.graphics.Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
      size.set(bounds.width(), bounds.height());
    } else {
      windowManager.getDefaultDisplay().getSize(size);
    }
    return size;
  }

  public static Spanned getHtmlFormattedText(String html) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
    return Html.fromHtml(html);
  }
}
