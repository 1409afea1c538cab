/*
 * Keeps one lazily built Gson configured with the project's custom deserializers and uses it for
 * lenient JSON parsing. It also formats phone numbers with a country taken from the network or a
 * default.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import io.channel.com.google.gson.Gson;
import io.channel.com.google.gson.GsonBuilder;
import io.channel.plugin.android.deserializer.AppCommandRuntimeTypeAdapterFactory;
import io.channel.plugin.android.deserializer.CarouselDeserializer;
import io.channel.plugin.android.model.api.Carousel;

import java.util.Locale;

public class ParseUtils {

  @Nullable
  private static Gson customGson;

  /**
   * The Gson for API and web view payloads: carousels and the polymorphic action, trigger and
   * WAM event types are read through the project's deserializers.
   */
  public static synchronized Gson getCustomGson() {
    // Built on first use under the class lock, so concurrent callers share a single instance. Once
    // built, a Gson can be reused across threads.
    if (customGson == null) {
      customGson = new GsonBuilder()
        .registerTypeAdapter(Carousel.class, new CarouselDeserializer())
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createActionAdapterFactory())
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createTriggerAdapterFactory())
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createWamEventAdapterFactory())
        .create();
    }
    return customGson;
  }

  /**
   * Text that is not JSON of the given type gives null.
   */
  @Nullable
  public static <T> T parseJson(String json, Class<T> type) {
    try {
      // Any exception, including a syntax error or a type mismatch, becomes null; Gson also
      // returns null for empty input.
      return getCustomGson().fromJson(json, type);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Formats a number for the network's country, or the default country of the current language
   * when the device reports none. A number that cannot be formatted is returned as it is.
   */
  @Nullable
  public static String formatPhoneNumber(Context context, @Nullable String phoneNumber) {
    if (phoneNumber == null) return null;
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // A missing telephony service gives null here, which takes the same fallback as an empty code.
    String countryIso = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : null;
    if (TextUtils.isEmpty(countryIso)) {
      countryIso = CountryUtils.getDefaultCountryCode();
    }
    // Network codes come in lowercase, such as "kr". Uppercasing with Locale.US gives "KR"
    // whatever the device language.
    String formatted = PhoneNumberUtils.formatNumber(phoneNumber, countryIso.toUpperCase(Locale.US));
    return formatted != null ? formatted : phoneNumber;
  }
}
