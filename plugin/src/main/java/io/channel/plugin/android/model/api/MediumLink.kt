/*
 * Represents a medium link as a Contact: it picks a localized title, loads its icon into an image
 * view, and forwards clicks to an integration click listener.
 */
package io.channel.plugin.android.model.api

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.open.option.Language
import io.channel.plugin.android.enumerate.MediumType
import io.channel.plugin.android.view.base.ChImageView

internal data class MediumLink(
    val id: String,
    val channelId: String,
    val name: String,
    val mediumType: MediumType,
    val mediumId: String?,
    val nameI18nMap: Map<String, String>?,
    val iconUrl: String?
) : Contact {
    /**
     * Stays empty until setTitle is called, since only setTitle can assign it.
     */
    override var title: String = ""
        private set

    /**
     * Always null for medium links.
     */
    override val description: String?
        get() = null

    fun setTitle(language: Language): MediumLink {
        // Looks up the map by language.toString() and falls back to name when the map or key is
        // missing.
        title = nameI18nMap?.get(language.toString()) ?: name
        // Returns the same instance so the call can be chained.
        return this
    }

    override fun setIcon(imageView: ChImageView?) {
        imageView?.let {
            // A null or blank URL shows the bundled drawable instead of starting a Glide load.
            if (iconUrl.isNullOrBlank()) {
                it.setImageResource(R.drawable.ch_icon_chat_progress_filled)
            } else {
                GlideManager.with(imageView.context)
                    .load(iconUrl)
                    .dontAnimate()
                    .cacheResult()
                    .into(imageView)
            }
        }
    }

    override fun doAction(listener: OnIntegrationClickListener?) {
        // A null mediumId is passed on as an empty string.
        listener?.onMediumLinkClick(channelId, mediumId ?: "")
    }

}
