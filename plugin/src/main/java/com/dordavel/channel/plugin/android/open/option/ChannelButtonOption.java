package com.dordavel.channel.plugin.android.open.option;

/**
 * How the host app wants the channel button shown. The settings store keeps it; nothing reads its
 * fields yet.
 */
public class ChannelButtonOption {
}
