/*
 * Sets the close icon once at construction. setType swaps the background and the tint together,
 * and every new button starts as Type.Light until a caller changes it in code, since no attribute
 * picks the type.
 */
package io.channel.plugin.android.view.button

import android.content.Context
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChImageView

/**
 * The close (X) icon. [Type.Dark] sits on a dark circle with a white X, for use over images and
 * video; [Type.Light] is a plain dark X for light backgrounds.
 */
class CancelButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChImageView(context, attrs, defStyleAttr) {

    enum class Type {
        Dark,
        Light
    }

    init {
        setImageResource(R.drawable.ch_icon_close)
        // Runs after ChImageView's init, so Light's null background replaces any background the
        // layout gave.
        setType(Type.Light)
    }

    fun setType(type: Type) {
        when (type) {
            Type.Dark -> {
                // The dark circle is a drawable resource; only the X on it is tinted.
                setBackgroundResource(R.drawable.ch_plugin_background_cancel_button_dark)
                setTint(ColorSpec.Semantic(R.color.ch_bg_white_normal))
            }
            Type.Light -> {
                // Clearing matters when switching back from Dark, which set the circle as
                // background.
                background = null
                setTint(ColorSpec.Semantic(R.color.ch_txt_black_darker))
            }
        }
    }
}
