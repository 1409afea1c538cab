/*
 * Profile named ALF whose avatar URL starts null and is privately settable.
 */
package io.channel.plugin.android.feature.chat

import io.channel.plugin.android.model.entity.ProfileEntity

object AlfProfileEntity : ProfileEntity {
    override val name: String = "ALF"
    override var avatarUrl: String? = null
        private set
}
