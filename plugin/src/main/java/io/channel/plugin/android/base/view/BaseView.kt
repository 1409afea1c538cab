/*
 * Kotlin subclasses supply initBinding(), and getBindingLifecycle() decides whether detaching from
 * the window unbinds the binders.
 */
package io.channel.plugin.android.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.bind.BinderCollection
import com.dordavel.channel.plugin.android.bind.BinderController
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * A themed frame that builds its [binding] on construction and owns binders. With the VIEW
 * lifecycle its binders end when it leaves the window; otherwise the owner calls unbindAll().
 */
abstract class BaseView<VB : ViewBinding> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChFrameLayout(context, attrs, defStyleAttr), BinderController {

    override val binderCollection: BinderCollection = BinderCollection()

    /**
     * Initializers run in order after ChFrameLayout's constructor, so binderCollection exists
     * first and initBinding() runs before any subclass property is initialized.
     */
    val binding: VB = initBinding()

    abstract fun initBinding(): VB

    /**
     * The default null means detaching never unbinds.
     */
    open fun getBindingLifecycle(): BindingLifecycle? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (getBindingLifecycle() == BindingLifecycle.VIEW) {
            unbindAll()
        }
    }
}
