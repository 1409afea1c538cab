/*
 * Wraps an Intent together with the context that will start it and an optional slide animation. A
 * static factory picks the target: mail, dial, browser, the plugin's web view, or a given
 * activity. The instance methods add extras or change the animation, and startActivity ends the
 * chain.
 */
package com.dordavel.channel.plugin.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.webview.ChWebViewActivity;
import com.dordavel.channel.plugin.android.enumerate.Transition;

/**
 * Builds an intent and starts it: IntentUtils.setUrl(context, url).startActivity().
 */
public class IntentUtils {

  private final Context context;
  private final Intent intent;
  // Only the plugin's own activities get an animation; null keeps the system's.
  @Nullable
  private Transition transition;

  private IntentUtils(Context context, Intent intent, @Nullable Transition transition) {
    this.context = context;
    this.intent = intent;
    this.transition = transition;
  }

  public static IntentUtils setEmail(Context context, String email) {
    // The address is appended after "mailto:" as it is, with no encoding here.
    return new IntentUtils(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)), null);
  }

  /**
   * Opens the url in the plugin's web view.
   */
  public static IntentUtils setUrl(Context context, String url) {
    // An explicit intent for ChWebViewActivity that carries the url in the "url" extra.
    return new IntentUtils(
      context,
      new Intent(context, ChWebViewActivity.class).putExtra("url", url),
      Transition.SLIDE_FROM_RIGHT);
  }

  public static IntentUtils setPhone(Context context, String phoneNumber) {
    return new IntentUtils(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)), null);
  }

  public static IntentUtils setExternalBrowser(Context context, String url) {
    // An implicit view intent, so the system chooses the handling app from the url.
    return new IntentUtils(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null);
  }

  public static IntentUtils setNextActivity(Context context, Class<? extends Activity> activityClass) {
    return new IntentUtils(context, new Intent(context, activityClass), Transition.SLIDE_FROM_RIGHT);
  }

  public IntentUtils putExtra(String name, @Nullable String value) {
    // The String and long overloads keep the extra's type, and the receiver must read it with the
    // matching getter.
    intent.putExtra(name, value);
    return this;
  }

  public IntentUtils putExtra(String name, long value) {
    intent.putExtra(name, value);
    return this;
  }

  public IntentUtils setTransition(Transition transition) {
    this.transition = transition;
    return this;
  }

  /**
   * Outside an activity the intent starts a new task, as Android requires.
   */
  public void startActivity() {
    // An Activity context starts the new activity in its own task. Any other context, such as the
    // application context, needs FLAG_ACTIVITY_NEW_TASK or the platform throws.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    // If no app handles the intent, the platform throws ActivityNotFoundException, and nothing
    // here catches it.
    context.startActivity(intent);
    // The animation is applied only when there is both an Activity and a transition; the idle exit
    // animation keeps the current screen still.
    if (context instanceof Activity && transition != null) {
      ((Activity) context).overridePendingTransition(getEnterAnim(transition), R.anim.ch_plugin_idle);
    }
  }

  /**
   * A transition without its own case falls back to the idle animation.
   */
  private static int getEnterAnim(Transition transition) {
    switch (transition) {
      case SLIDE_FROM_RIGHT:
        return R.anim.ch_plugin_slide_in_right;
      case SLIDE_FROM_BOTTOM:
        return R.anim.ch_plugin_slide_in_bottom;
      default:
        return R.anim.ch_plugin_idle;
    }
  }
}
