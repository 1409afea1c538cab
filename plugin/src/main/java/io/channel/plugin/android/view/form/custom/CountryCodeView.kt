/*
 * Shows a country's flag image beside its international calling code in a view inflated from
 * ChViewCountryCodeBinding. setCountry fills both parts, and setEnabled switches the code's text
 * color.
 */
package io.channel.plugin.android.view.form.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewCountryCodeBinding
import com.dordavel.channel.plugin.android.manager.GlideManager
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.extension.ifTrue
import io.channel.plugin.android.model.color.ColorSpec

class CountryCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseView<ChViewCountryCodeBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChViewCountryCodeBinding {
        return ChViewCountryCodeBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setCountry(countryCode: String, callingCode: Int) {
        // The flag loads from a remote image keyed by the lowercased country code, so "KR"
        // requests kr.png; a failed load shows the fallback flag, and if GlideManager.with returns
        // null nothing is requested.
        GlideManager.with(context)
            ?.load("https://cdn.vendor.example/plugin/images/flags/${countryCode.lowercase()}.png")
            ?.error(R.drawable.ch_fallback_flag)
            ?.into(binding.chImageCountryCode)

        // A callingCode of 82 displays as "+82".
        binding.chTextCountryCode.text = "+$callingCode"
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabled text uses the darkest black and disabled text the slightly lighter darker shade;
        // the flag image is left unchanged.
        binding.chTextCountryCode.setTextColor(
            ColorSpec.Semantic(
                colorResId = ifTrue(
                    condition = enabled,
                    onTrue = R.color.ch_txt_black_darkest,
                    onFalse = R.color.ch_txt_black_darker
                )
            )
        )
    }
}
