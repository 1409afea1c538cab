/*
 * Callbacks for taps on a lounge integration: a plain link, a call, a messenger link or a link
 * with a medium.
 */
package com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger;

public interface OnIntegrationClickListener {

    void onLinkClick(String url);

    void onCallClick(String contact);

    void onMessengerClick(String url);

    void onMediumLinkClick(String url, String medium);

}
