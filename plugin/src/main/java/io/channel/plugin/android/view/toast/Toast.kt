/*
 * Builds a custom toast view with text and an optional icon, and shows it through the platform
 * toast from the companion's show. show cancels any toast still tracked as visible, then inflates
 * a fresh view, places it top-centre 10dp from the edge and uses the long duration. On API R and
 * above, callbacks record which toast is visible; when one was showing, the new toast waits in
 * nextToast and appears after the old one's hidden callback. Below R, currentToast is never set,
 * so every toast shows at once.
 */
package io.channel.plugin.android.view.toast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import com.dordavel.channel.plugin.android.databinding.ChViewBezierToastBinding
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.util.AssetUtils
import com.dordavel.channel.plugin.android.util.Utils
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.color.ColorSpec
import kotlin.jvm.JvmOverloads

/**
 * Custom Toast view
 */
@SuppressLint("ViewConstructor")
internal class Toast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewBezierToastBinding>(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * The icon setter handles exactly these two subtypes.
     */
    sealed class Icon

    /**
     * Icon which contains resource id and its tint
     * @property iconId resource id
     * @property tint tint to be overwritten to icon
     */
    class Image(@DrawableRes val iconId: Int, val tint: ColorSpec?) : Icon()

    /**
     * Icon which shows emoji images downloaded from the emoji server
     * @property emojiName emoji name
     */
    class Emoji(val emojiName: String) : Icon()

    /**
     * Reads and writes go straight to the title text view, so nothing is cached here.
     */
    private var text: CharSequence by binding.chTextBezierToastTitle::text

    private var icon: Icon? = null
        set(value) {
            // A null icon collapses the icon view so it takes no layout space.
            if (value == null) binding.chIconBezierToast.visibility = View.GONE
            else binding.chIconBezierToast.apply {
                visibility = View.VISIBLE
                when (value) {
                    is Image -> {
                        setImageResource(value.iconId)
                        value.tint?.let {
                            setTint(it)
                        }
                    }
                    is Emoji -> {
                        // The image is fetched by URL from the URL-encoded emoji name, so names
                        // with spaces or symbols still form a valid path.
                        GlideManager.with(this@Toast.context)
                            .load(
                                String.format(
                                    "https://assets.example/asset/emoji/images/44/%s.png",
                                    AssetUtils.urlEncode(value.emojiName)
                                )
                            )
                            .centerCrop()
                            .dontAnimate()
                            .cacheOrigin()
                            .into(this)
                    }
                }
            }
            field = value
        }

    override fun initBinding(): ChViewBezierToastBinding =
        ChViewBezierToastBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    companion object {
        // Set only by the R+ callbacks: non-null between onToastShown and onToastHidden.
        private var currentToast: android.widget.Toast? = null
        // Holds at most one waiting toast; a newer call overwrites an older waiting one, which is
        // then never shown.
        private var nextToast: android.widget.Toast? = null

        fun showMessage(context: Context, message: String) {
            show(context, message, null)
        }

        @SuppressLint("NewApi")
        fun show(
            context: Context,
            message: String,
            icon: Icon? = null
        ) {
            // Captured before the reset on the next lines, which would otherwise make it always
            // false.
            val isShowingToast = currentToast != null
            currentToast?.cancel()
            currentToast = null

            val toast = android.widget.Toast(context)
            val toastView = Toast(context).apply {
                text = message
                this.icon = icon
            }

            toast.view = toastView

            toast.setGravity(
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                0,
                Utils.dpToPx(context, 10f).toInt()
            )
            toast.duration = android.widget.Toast.LENGTH_LONG

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                toast.addCallback(object : android.widget.Toast.Callback() {
                    override fun onToastShown() {
                        currentToast = toast
                    }

                    override fun onToastHidden() {
                        currentToast = null

                        // Posting defers the show until after the hidden callback returns, by
                        // which time nextToast has been assigned.
                        Handler(Looper.getMainLooper()).post {
                            nextToast?.show()
                            nextToast = null
                        }
                    }
                })
            }

            // Example: a second call while the first toast is visible on R cancels it, queues the
            // new one and shows it once the first reports hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isShowingToast) {
                nextToast = toast
            } else {
                toast.show()
            }
        }
    }
}
