/*
 * Turns the stored channel's color and brightness into ARGB ints. The getters read them once; the
 * bind methods push them through Binder1 on each channel change.
 */
package io.channel.plugin.android.selector

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.store.binder.Binder1
import com.dordavel.rx.functions.Action1
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.store.ChannelStore

/**
 * The channel's own colors for views that wear them: the channel color and the text color that
 * reads on it (black on a bright channel color, white otherwise).
 */
object ColorSelector {
    // Same threshold as SettingsSelector's dark-theme launcher icon.
    private const val BRIGHT_CHANNEL = 0.64

    /**
     * Reads the current channel once; use a bind method to follow changes.
     */
    @JvmStatic
    @ColorInt
    fun getColor(): Int = channelColor(ChannelStore.get().channelState.get())

    /**
     * The same one-time read as getColor, through textColor.
     */
    @JvmStatic
    @ColorInt
    fun getTextColor(): Int = textColor(ChannelStore.get().channelState.get())

    /**
     * Calls back with the channel color on every channel change; no channel, no call.
     */
    @JvmStatic
    fun bindChannelIconColor(context: Context, callback: Action1<ColorSpec>): Binder =
        Binder1(ChannelStore.get().channelState).bind { channel ->
            channel?.let { callback.call(ColorSpec.Argb(channelColor(it))) }
        }

    /**
     * Calls back with (text color, background color) of a submit button in the channel color.
     */
    @JvmStatic
    fun bindFormSubmitButtonColorSet(context: Context, callback: (Pair<ColorSpec, ColorSpec>) -> Unit): Binder =
        Binder1(ChannelStore.get().channelState).bind { channel ->
            channel?.let { callback(ColorSpec.Argb(textColor(it)) to ColorSpec.Argb(channelColor(it))) }
        }

    /**
     * A null channel, a null color, or a string that Color.parseColor rejects all give BLACK;
     * #00A0FF gives that color.
     */
    @ColorInt
    private fun channelColor(channel: Channel?): Int =
        channel?.color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.BLACK

    /**
     * The brightness must exceed 0.64: 0.7 gives black text, while 0.64 itself or a missing
     * brightness (taken as 0.0) gives white.
     */
    @ColorInt
    private fun textColor(channel: Channel?): Int =
        if ((channel?.brightness ?: 0.0) > BRIGHT_CHANNEL) Color.BLACK else Color.WHITE
}
