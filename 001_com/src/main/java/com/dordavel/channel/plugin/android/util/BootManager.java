/*
 * Helpers for the plugin boot sequence. bootPlugin sends the boot request using values from a
 * BootConfig plus the stored veil id. The two validity checks and sendNetworkError turn a bad
 * response or a failure into one BootStatus, delivered through the optional BootCallback. Each
 * check returns false once it has reported, so a caller can stop at the first failed step.
 * isValidVersion also writes to the shared GlobalStore, SettingsStore and AppearanceStore.
 */
package com.dordavel.channel.plugin.android.util;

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

  public static Observable<PluginRepo> bootPlugin(BootConfig bootConfig) {
    // Arguments are positional and must match the boot endpoint's parameter order. The veil id is
    // read from preferences through ChannelIO's app context, so that context must already be set.
    return Api.getSimpleApi().boot(
      bootConfig.getLanguage(),
      bootConfig.getPluginKey(),
      bootConfig.getMemberId(),
      bootConfig.getMemberHash(),
      bootConfig.getUnsubscribeEmail(),
      bootConfig.getUnsubscribeTexting(),
      bootConfig.getProfile(),
      PrefSupervisor.getVeilId(ChannelIO.getAppContext())
    );
  }

  public static boolean isValidVersion(PackageRepo packageObject, BootConfig bootConfig, BootCallback bootCallback) {
    // The flag is cleared first so an unsupported-version state left by an earlier boot does not
    // persist when this check passes or fails for another reason.
    GlobalStore.get().isUnsupportedVersion().set(false);
    if (packageObject == null) {
      L.d("Boot error: package info is not valid");
      if (bootCallback != null) bootCallback.onComplete(BootStatus.UNKNOWN_ERROR, null);
      return false;
    }
    if (packageObject.isNeedToUpgrade()) {
      // The version in the log is a fixed literal and is not read from packageObject.
      L.d(String.format("Boot error: need to upgrade. current version: %s", "13.3.0"));
      GlobalStore.get().isUnsupportedVersion().set(true);
      // Apply the settings to 'SettingsStore' and 'AppearanceStore' as much as possible.
      SettingsStore.get().getLanguage().set(Language.fromString(bootConfig.getLanguage()));
      SettingsStore.get().getChannelButtonOptionState().set(bootConfig.getChannelButtonOption());
      SettingsStore.get().getHidePopup().set(bootConfig.isHidePopup());
      SettingsStore.get().getBubbleOptionState().set(bootConfig.getBubbleOption());
      // The stored appearance is replaced only when the config supplies one; otherwise the
      // previous value stays.
      if (bootConfig.getAppearance() != null) {
        AppearanceStore.get().getAppearance().set(bootConfig.getAppearance());
      }

      if (bootCallback != null) {
        bootCallback.onComplete(BootStatus.NOT_AVAILABLE_VERSION, null);
      }
      return false;
    }
    return true;
  }

  public static boolean isValidPlugin(PluginRepo pluginResource, BootCallback bootCallback) {
    // A null resource and one that reports itself invalid are treated the same. The log line is
    // written only when a callback is present.
    if (pluginResource == null || !pluginResource.isValid()) {
      if (bootCallback != null) {
        L.d("Boot error: plugin is not valid");
        bootCallback.onComplete(BootStatus.UNKNOWN_ERROR, null);
      }
      return false;
    }
    return true;
  }

  public static void sendNetworkError(BootCallback bootCallback, RetrofitException error) {
    if (bootCallback != null) {
      BootStatus bootStatus;
      String message;
      if (error != null) {
        message = error.getMessage();
        // The 402 check must come before is4xxClientError, because 402 is itself a 4xx status and
        // would otherwise map to ACCESS_DENIED. For example, 402 gives REQUIRE_PAYMENT, 403 gives
        // ACCESS_DENIED and 503 gives SERVICE_UNDER_CONSTRUCTION.
        if (error.getHttpStatus() == HttpStatus.PAYMENT_REQUIRED) {
          bootStatus = BootStatus.REQUIRE_PAYMENT;
        } else if (error.is4xxClientError()) {
          bootStatus = BootStatus.ACCESS_DENIED;
        } else if (error.is5xxServerError()) {
          bootStatus = BootStatus.SERVICE_UNDER_CONSTRUCTION;
        } else if (error.isConnectionTimeOutError()) {
          bootStatus = BootStatus.NETWORK_TIMEOUT;
        } else {
          bootStatus = BootStatus.UNKNOWN_ERROR;
        }
      } else {
        message = "Unknown error";
        bootStatus = BootStatus.UNKNOWN_ERROR;
      }
      // The callback always receives a null second argument here. With no callback, nothing is
      // reported or logged.
      bootCallback.onComplete(bootStatus, null);
      L.d(String.format("Boot error: %s", message));
    }
  }
}
