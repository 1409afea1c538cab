/*
 * Lists the click targets, each paired with a lowercase string value.
 */
package com.dordavel.channel.plugin.android.action

enum class ClickTarget(val value: String) {
    IMAGE("image"),
    VIDEO("video"),
    LINK("link"),
    BUTTON("button")
}
