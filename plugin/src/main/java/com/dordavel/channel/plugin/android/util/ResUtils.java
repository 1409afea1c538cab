/*
 * Resource lookups that follow the plugin's own settings. Strings are found by resource name and
 * localized to the language stored in SettingsStore rather than the device locale. Colors can be
 * resolved against the plugin's forced light or dark appearance. Failures fall back instead of
 * throwing: an unknown string name returns the name itself, and a null context gives white.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.open.option.Language;

import io.channel.plugin.android.open.model.Appearance;
import io.channel.plugin.android.store.AppearanceStore;
import io.channel.plugin.android.store.SettingsStore;

import java.util.Locale;

public class ResUtils {
  public static String getString(String name) {
    return getString(ChannelIO.getAppContext(), name);
  }

  public static String getString(Context context, String name) {
    try {
      // If reading the stored language throws, the lookup is retried with no language, which uses
      // the context's own locale.
      return getString(context, SettingsStore.get().getLanguage().get(), name);
    } catch (Exception e) {
      return getString(context, null, name);
    }
  }

  public static String getString(Context context, @Nullable Language language, String name) {
    try {
      if (name != null) {
        // The identifier is looked up at runtime by name in this package. A result of 0 means no
        // such string exists, and the name is then returned unchanged; for example, a missing
        // "ch.unknown" yields "ch.unknown".
        int identifier = context.getResources().getIdentifier(
          name,
          "string",
          context.getPackageName());
        if (identifier != 0) {
          if (language != null) {
            try {
              // The locale is built from the language's toString(). If the localized lookup
              // throws, the default-locale string below is used instead.
              Locale locale = new Locale(language.toString());
              return getLocaleStringResource(context, locale, identifier);
            } catch (Exception ignored) { }
          }
          return context.getResources().getString(identifier);
        } else {
          return name;
        }
      } else {
        return null;
      }
    } catch (Exception e) {
      // Any other failure also returns the name, so callers get null only when name itself is
      // null.
      return name;
    }
  }

  public static String getUnknown() {
    return getUnknown(ChannelIO.getAppContext());
  }

  public static String getUnknown(Context context) {
    return getString(context, "ch.unknown");
  }

  public static String getLocaleStringResource(Context context, Locale requestedLocale, int resourceId) {
    // A copied configuration leaves the app's resources untouched. Calling toString on the result
    // drops any styling spans in the text.
    Configuration config = new Configuration(context.getResources().getConfiguration());
    config.setLocale(requestedLocale);
    return context.createConfigurationContext(config).getText(resourceId).toString();
  }

  @ColorInt
  @Deprecated
  public static int getColor(@ColorRes int color) {
    return getColor(ChannelIO.getAppContext(), color);
  }

  @ColorInt
  public static int getColor(Context context, @ColorRes int color) {
    if (context != null) {
      return ContextCompat.getColor(context, color);
    }
    // A null context yields white instead of throwing.
    return Color.WHITE;
  }

  @ColorInt
  public static int getThemedColor(Context context, @ColorRes int color) {
    if (context == null) return Color.WHITE;
    Appearance appearance = AppearanceStore.getCurrentAppearance();
    // SYSTEM keeps the context as it is. Otherwise a night-mode-overridden context is used, so
    // night-specific color resources follow the plugin's appearance.
    if (appearance == Appearance.SYSTEM) return getColor(context, color);
    return getThemedColor(context, color, appearance);
  }

  @ColorInt
  private static int getThemedColor(@NonNull Context context, @ColorRes int color, Appearance appearance) {
    if (appearance == Appearance.SYSTEM) {
      return getColor(context, color);
    } else {
      Context overrideContext = ContextUtils.copyThemedContextFrom(context, appearance);
      return getColor(overrideContext, color);
    }
  }

  public static int getDimen(Context context, int id) {
    // The dimension is converted to whole pixels for the context's display density.
    return context.getResources().getDimensionPixelSize(id);
  }
}
