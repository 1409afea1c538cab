/*
 * The members a contact entry supplies: a title, an optional description, an icon drawn into a
 * possibly null image view, and a click action that receives a possibly null listener.
 */
package com.dordavel.channel.plugin.android.model.entity

import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import io.channel.plugin.android.view.base.ChImageView

/**
 * A way to reach the channel shown in the lounge, such as a medium link. Kotlin, so that Kotlin
 * models can implement title and description as properties.
 */
interface Contact {
    val title: String
    val description: String?

    fun setIcon(imageView: ChImageView?)

    fun doAction(listener: OnIntegrationClickListener?)
}
