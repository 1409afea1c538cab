/*
 * Fills one reference row from an AlfReference by choosing, field by field, which parts of the
 * layout are shown. setAlfReference decides the title, description and URL sections one after
 * another in a single pass. A view's text or image is written only when its value is non-null;
 * otherwise the view is only set GONE.
 */
package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dordavel.channel.plugin.android.databinding.ChAlfReferenceItemBinding
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.api.AlfReference

class AlfReferenceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChAlfReferenceItemBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChAlfReferenceItemBinding =
        ChAlfReferenceItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun setAlfReference(alfReference: AlfReference) {
        val title = alfReference.title
        binding.chLayoutAlfReferenceItemTitle.visibility = if (title == null) View.GONE else View.VISIBLE
        if (title != null) {
            binding.chTextAlfReferenceItemTitle.text = title
            // Next to the title, the open-in icon appears only if the reference also has a URL.
            binding.chIconAlfReferenceItemOpenInText.visibility =
                if (alfReference.publishedUrl == null) View.GONE else View.VISIBLE
        }

        val description = alfReference.description
        // The description also depends on the title: when the title is null it stays hidden even
        // if a description exists.
        binding.chTextAlfReferenceItemDescription.visibility =
            if (alfReference.title == null || description == null) View.GONE else View.VISIBLE
        if (alfReference.title != null && description != null) {
            binding.chTextAlfReferenceItemDescription.text = description
        }

        val publishedUrl = alfReference.publishedUrl
        binding.chLayoutAlfReferenceItemUrl.visibility = if (publishedUrl == null) View.GONE else View.VISIBLE
        if (publishedUrl != null) {
            binding.chTextAlfReferenceItemUrl.text = publishedUrl
            val faviconUrl = alfReference.faviconUrl
            binding.chIconAlfReferenceItemFavicon.visibility = if (faviconUrl == null) View.GONE else View.VISIBLE
            if (faviconUrl != null) {
                binding.chIconAlfReferenceItemFavicon.set(faviconUrl)
            }
            // Exactly one of the favicon and the fallback icon is visible in the URL row.
            binding.chIconAlfReferenceItemFallback.visibility =
                if (alfReference.faviconUrl == null) View.VISIBLE else View.GONE
            // When there is no title, the open-in icon moves to the URL row. For example, title
            // null, URL set and favicon null hide the title and description and show the URL row
            // with the fallback icon and this icon.
            binding.chIconAlfReferenceItemOpenInUrl.visibility = if (alfReference.title == null) View.VISIBLE else View.GONE
        }
    }
}
