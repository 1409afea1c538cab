/*
 * Static accessors over one private SharedPreferences file. The file is looked up by name on every
 * call, so the class keeps no instance or cache.
 */
package com.dordavel.channel.plugin.android.global;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * Values the plugin keeps across process restarts, in its own SharedPreferences file.
 */
public class PrefSupervisor {

    private static final String PREF_NAME = "ch_plugin_preferences";
    private static final String KEY_VEIL_ID = "veil_id";
    private static final String KEY_POPUP_ALARM = "popup_alarm";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    public static String getVeilId(Context context) {
        return prefs(context).getString(KEY_VEIL_ID, null);
    }

    public static void setVeilId(Context context, @Nullable String veilId) {
        // apply() writes asynchronously. Storing null removes the key, so getVeilId returns null
        // afterwards.
        prefs(context).edit().putString(KEY_VEIL_ID, veilId).apply();
    }

    public static boolean isEnabledPopupAlarm(Context context) {
        // Returns true when the key was never written.
        return prefs(context).getBoolean(KEY_POPUP_ALARM, true);
    }
}
