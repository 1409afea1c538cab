/*
 * Lists two click kinds, CTA and chat, each paired with a lowercase string value.
 */
package com.dordavel.channel.plugin.android.action

enum class ClickType(val value: String) {
    CTA("cta"),
    CHAT("chat")
}
