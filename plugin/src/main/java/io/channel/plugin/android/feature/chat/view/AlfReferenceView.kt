/*
 * Shows a compact summary of a list of AlfReferences. An empty list hides the whole view. Up to
 * two favicons fill fixed avatar slots, and a fallback icon is shown when no reference has a
 * favicon.
 */
package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dordavel.channel.plugin.android.databinding.ChAlfReferenceBinding
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.api.AlfReference

class AlfReferenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChAlfReferenceBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChAlfReferenceBinding =
        ChAlfReferenceBinding.inflate(LayoutInflater.from(context), this, true)

    fun setAlfReferences(alfReferences: List<AlfReference>) {
        visibility = if (alfReferences.isEmpty()) View.GONE else View.VISIBLE

        // Only two avatar slots exist, so at most two favicons are shown
        val faviconUrls = alfReferences.mapNotNull { it.faviconUrl }
            .take(2)
        // References without a favicon are dropped before taking two, so favicons [null, a, b] put
        // a in the first slot and b in the second.
        if (faviconUrls.isNotEmpty()) {
            faviconUrls.forEachIndexed { index, faviconUrl ->
                val avatar: AvatarLayout? = when (index) {
                    0 -> binding.chAvatarAlfReferenceFirst
                    1 -> binding.chAvatarAlfReferenceSecond
                    else -> null
                }
                avatar?.apply {
                    visibility = View.VISIBLE
                    set(faviconUrl)
                }
            }
        } else {
            // An empty list also reaches this branch, so the fallback is set visible inside the
            // already GONE view.
            binding.chIconAlfReferenceFallback.visibility = View.VISIBLE
        }
    }
}
