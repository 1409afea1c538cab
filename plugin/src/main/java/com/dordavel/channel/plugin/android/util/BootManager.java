/*
 * Runs the checks around booting the plugin. bootPlugin sends the boot request built from a
 * BootConfig, and isValidVersion and isValidPlugin screen the package and plugin responses.
 * storeSettings copies the config into the settings and appearance stores, and sendNetworkError
 * maps a failed request to a BootStatus. The validators report each failure through
 * BootCallback.onComplete with a null second argument and return false, so callers stop booting on
 * false.
 */
package com.dordavel.channel.plugin.android.util;

import com.dordavel.channel.plugin.android.BuildConfig;
import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;
import com.dordavel.channel.plugin.android.model.repo.PackageRepo;
import com.dordavel.channel.plugin.android.model.repo.PluginRepo;
import com.dordavel.channel.plugin.android.network.HttpStatus;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.open.callback.BootCallback;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.rx.Observable;

import io.channel.plugin.android.store.AppearanceStore;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.SettingsStore;

public class BootManager {

  /**
   * Arguments are positional and must stay in the order boot declares them. The stored veil id is
   * read from preferences on every call.
   */
  public static Observable<PluginRepo> bootPlugin(final BootConfig config) {
    return Api.getSimpleApi().boot(
        config.getLanguage(),
        config.getPluginKey(),
        config.getMemberId(),
        config.getMemberHash(),
        config.getUnsubscribeEmail(),
        config.getUnsubscribeTexting(),
        config.getProfile(),
        PrefSupervisor.getVeilId(ChannelIO.getAppContext())
    );
  }

  public static boolean isValidVersion(PackageRepo packageRepo, BootConfig bootConfig, BootCallback callback) {
    // The flag is cleared first so that an unsupported result from an earlier boot does not
    // persist when this package is null or up to date.
    GlobalStore.get().isUnsupportedVersion().set(false);

    if (packageRepo == null) {
      L.d("Boot error: package info is not valid");
      if (callback != null) callback.onComplete(BootStatus.UNKNOWN_ERROR, null);

      return false;
    }

    if (packageRepo.isNeedToUpgrade()) {
      // The version in this message is only logged.
      L.d(String.format("Boot error: need to upgrade. current version: %s",
          BuildConfig.CHANNEL_IO_VERSION));
      // The flag is set before the callback runs, so code reacting to NOT_AVAILABLE_VERSION
      // already sees the unsupported state.
      GlobalStore.get().isUnsupportedVersion().set(true);

      // Keep the boot options so the UI can still reflect them while the version is unsupported
      storeSettings(bootConfig);

      if (callback != null) {
        callback.onComplete(BootStatus.NOT_AVAILABLE_VERSION, null);
      }
      return false;
    }

    return true;
  }

  /**
   * Stores the boot config's settings, on a successful boot and on the upgrade branch above.
   */
  public static void storeSettings(BootConfig bootConfig) {
    SettingsStore.get().getLanguage()
        .set(Language.fromString(bootConfig.getLanguage()));
    SettingsStore.get().getChannelButtonOptionState()
        .set(bootConfig.getChannelButtonOption());
    SettingsStore.get().getHidePopup()
        .set(bootConfig.isHidePopup());
    SettingsStore.get().getBubbleOptionState()
        .set(bootConfig.getBubbleOption());

    // Appearance is overwritten only when the config carries one; a null value leaves the
    // previously stored appearance in place.
    if (bootConfig.getAppearance() != null) {
      AppearanceStore.get().getAppearance().set(bootConfig.getAppearance());
    }
  }

  public static boolean isValidPlugin(PluginRepo pluginRepo, BootCallback callback) {
    // A null repo and an invalid one are treated alike. With no callback, the failure is neither
    // logged nor reported, and only the false return remains.
    if (pluginRepo == null || !pluginRepo.isValid()) {
      if (callback != null) {
        L.d("Boot error: plugin is not valid");
        callback.onComplete(BootStatus.UNKNOWN_ERROR, null);
      }
      return false;
    }

    return true;
  }

  public static void sendNetworkError(BootCallback callback, RetrofitException exception) {
    // A null callback returns before any logging, so the error message is dropped.
    if (callback == null) return;

    String message = "Unknown error";
    if (exception != null) {
      message = exception.getMessage();
      HttpStatus httpStatus = exception.getHttpStatus();

      BootStatus bootStatus;
      // PAYMENT_REQUIRED is tested before the general 4xx check because 402 is itself a 4xx code.
      // For example, 402 gives REQUIRE_PAYMENT, 404 gives ACCESS_DENIED, and 503 gives
      // SERVICE_UNDER_CONSTRUCTION. An exception outside both ranges that is flagged as a
      // connection timeout gives NETWORK_TIMEOUT.
      if (httpStatus == HttpStatus.PAYMENT_REQUIRED) {
        bootStatus = BootStatus.REQUIRE_PAYMENT;
      } else if (exception.is4xxClientError()) {
        bootStatus = BootStatus.ACCESS_DENIED;
      } else if (exception.is5xxServerError()) {
        bootStatus = BootStatus.SERVICE_UNDER_CONSTRUCTION;
      } else if (exception.isConnectionTimeOutError()) {
        bootStatus = BootStatus.NETWORK_TIMEOUT;
      } else {
        bootStatus = BootStatus.UNKNOWN_ERROR;
      }
      callback.onComplete(bootStatus, null);
    } else {
      // With no exception, the status is UNKNOWN_ERROR and the logged message stays "Unknown
      // error".
      callback.onComplete(BootStatus.UNKNOWN_ERROR, null);
    }

    L.d(String.format("Boot error: %s", message));
  }

}
