/*
 * Maps a color variant string to the text color and popup background used for a link button. Each
 * constant pairs a lowercase variant name with a semantic text color and a background selector
 * resource. fromString picks the constant whose name equals the lowercased input. Unknown has a
 * null variant, so it is the fallback for unmatched strings and also the direct match for null
 * input, because null compared with null is true.
 */
package com.dordavel.channel.plugin.android.enumerate

import androidx.annotation.ColorRes
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.color.ColorSpec
import java.util.Locale

/**
 * colorVariant is private and is read only by the matching in fromString.
 */
enum class LinkButtonColor(
    private val colorVariant: String?,
    val textColorSpec: ColorSpec.Semantic,
    @ColorRes val popupBackgroundRes: Int
) {
    Cobalt(
        colorVariant = "cobalt",
        textColorSpec = ColorSpec.Semantic(R.color.ch_bgtxt_cobalt_normal),
        popupBackgroundRes = R.color.ch_link_button_popup_cobalt_background_selector,
    ),
    Green(
        colorVariant = "green",
        textColorSpec = ColorSpec.Semantic(R.color.ch_bgtxt_green_normal),
        popupBackgroundRes = R.color.ch_link_button_popup_green_background_selector
    ),
    Orange(
        colorVariant = "orange",
        textColorSpec = ColorSpec.Semantic(R.color.ch_bgtxt_orange_normal),
        popupBackgroundRes = R.color.ch_link_button_popup_orange_background_selector
    ),
    Red(
        colorVariant = "red",
        textColorSpec = ColorSpec.Semantic(R.color.ch_bgtxt_red_normal),
        popupBackgroundRes = R.color.ch_link_button_popup_red_background_selector
    ),
    Pink(
        colorVariant = "pink",
        textColorSpec = ColorSpec.Semantic(R.color.ch_bgtxt_pink_normal),
        popupBackgroundRes = R.color.ch_link_button_popup_pink_background_selector
    ),
    Purple(
        colorVariant = "purple",
        textColorSpec = ColorSpec.Semantic(R.color.ch_bgtxt_purple_normal),
        popupBackgroundRes = R.color.ch_link_button_popup_purple_background_selector
    ),
    Black(
        colorVariant = "black",
        textColorSpec = ColorSpec.Semantic(R.color.ch_txt_black_pure),
        popupBackgroundRes = R.color.ch_link_button_popup_black_background_selector
    ),
    /**
     * Grey popup background and darker black text for any variant not listed above.
     */
    Unknown(
        colorVariant = null,
        textColorSpec = ColorSpec.Semantic(R.color.ch_txt_black_darker),
        popupBackgroundRes = R.color.ch_link_button_popup_grey_background_selector
    );

    companion object {
        /**
         * Lets Java callers write LinkButtonColor.fromString without going through Companion.
         */
        @JvmStatic
        fun fromString(value: String?): LinkButtonColor {
            // Input is lowercased in the root locale before matching, so "GREEN" gives Green
            // and any other string gives Unknown.
            return values()
                .firstOrNull { it.colorVariant == value?.lowercase(Locale.ROOT) }
                .orElse(Unknown)
        }
    }
}
