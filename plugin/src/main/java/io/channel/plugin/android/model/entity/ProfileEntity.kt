/*
 * Both the name and the avatar URL may be null, so views must handle missing values.
 */
package io.channel.plugin.android.model.entity

/**
 * Something shown with a name and an avatar: a channel, a manager, a bot or a message row.
 */
interface ProfileEntity {
    val name: String?
    val avatarUrl: String?
}
