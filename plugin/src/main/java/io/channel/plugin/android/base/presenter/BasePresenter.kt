package io.channel.plugin.android.base.presenter

import com.dordavel.channel.plugin.android.bind.BinderCollection
import com.dordavel.channel.plugin.android.bind.BinderController
import io.channel.plugin.android.base.contract.BasePresenterContract

/**
 * A presenter that owns binders and ends them all on release().
 */
abstract class BasePresenter : BasePresenterContract, BinderController {

    override val binderCollection: BinderCollection = BinderCollection()

    override fun release() {
        unbindAll()
    }
}
