/*
 * Derives a default phone calling code and country code from the language in SettingsStore. Korean
 * maps to 82 and KR, Japanese to 81 and JP, and every other language to 1 and US.
 */
package com.dordavel.channel.plugin.android.util;

import com.dordavel.channel.plugin.android.open.option.Language;

import io.channel.plugin.android.store.SettingsStore;

public class CountryUtils {

  public static int getDefaultCallingCode() {
    Language language = SettingsStore.get().getLanguage().get();
    // A null stored language would make this switch throw NullPointerException.
    switch (language) {
      case KOREAN: return 82;
      case JAPANESE: return 81;
      default: return 1;
    }
  }

  public static String getDefaultCountryCode() {
    Language language = SettingsStore.get().getLanguage().get();
    switch (language) {
      case KOREAN: return "KR";
      case JAPANESE: return "JP";
      default: return "US";
    }
  }
}
