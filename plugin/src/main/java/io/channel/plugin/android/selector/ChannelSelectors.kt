package io.channel.plugin.android.selector

import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.store.binder.Binder1
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.store.ChannelStore

/**
 * Calls [callback] with the current channel now and on each change, null included, so a view can
 * clear itself when the channel goes away.
 */
fun bindChannel(callback: (Channel?) -> Unit): Binder =
    Binder1(ChannelStore.get().channelState).bind { callback(it) }
