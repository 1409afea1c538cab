/*
 * Context helpers. One finds the Activity behind a context. The other builds a context whose night
 * mode follows the plugin's appearance setting instead of the system setting.
 */
package com.dordavel.channel.plugin.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.channel.plugin.android.open.model.Appearance;
import io.channel.plugin.android.store.AppearanceStore;

public class ContextUtils {

  @Nullable
  public static Activity getActivity(Context context) {
    if (context instanceof Activity) return (Activity) context;
    // Only one wrapper level is unwrapped, so an Activity nested two wrappers deep yields null.
    if (context instanceof ContextWrapper) {
      Context baseContext = ((ContextWrapper) context).getBaseContext();
      if (baseContext instanceof Activity) return (Activity) baseContext;
    }
    return null;
  }

  @NonNull
  public static Context copyThemedContextFrom(@NonNull Context context) {
    return copyThemedContextFrom(context, AppearanceStore.getCurrentAppearance());
  }

  @NonNull
  public static Context copyThemedContextFrom(@NonNull Context context, @NonNull Appearance appearance) {
    // SYSTEM returns the same context object; no new configuration context is created.
    if (appearance == Appearance.SYSTEM) return context;

    // The configuration is copied so the source context's resources stay unchanged.
    Configuration configuration = new Configuration(context.getResources().getConfiguration());
    switch (appearance) {
      case LIGHT:
        // uiMode is assigned as a whole, so any other bits it held are replaced, not just the
        // night bits.
        configuration.uiMode = Configuration.UI_MODE_NIGHT_NO;
        break;
      case DARK:
        configuration.uiMode = Configuration.UI_MODE_NIGHT_YES;
        break;
    }
    Context overrideContext = context.createConfigurationContext(configuration);
    // Falls back to the source context if no override context was produced.
    return overrideContext != null ? overrideContext : context;
  }
}
