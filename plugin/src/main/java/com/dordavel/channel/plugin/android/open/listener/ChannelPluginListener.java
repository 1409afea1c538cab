package com.dordavel.channel.plugin.android.open.listener;

/**
 * What the host app hears from the plugin.
 */
public interface ChannelPluginListener {

    /**
     * @return true when the host handled the url, so the plugin does not open it
     */
    boolean onUrlClicked(String url);
}
