package com.dordavel.channel.plugin.android.bind;

/**
 * Keys for binders an owner holds one at a time: binding again under a key replaces the binder.
 */
public enum BindAction {
  BIND_ACTIVITY_LIFECYCLE,
  BIND_APPEARANCE,
  BIND_CHANNEL,
  CONNECT_SOCKET,
  HEARTBEAT,
  SOCKET_RECONNECT_SUBSCRIPTION,
}
