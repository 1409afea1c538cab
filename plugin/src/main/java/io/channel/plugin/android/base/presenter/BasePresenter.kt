/*
 * Gives each presenter its own BinderCollection and a MainScope. release() first unbinds every
 * binder and then cancels the scope.
 */
package io.channel.plugin.android.base.presenter

import com.dordavel.channel.plugin.android.bind.BinderCollection
import com.dordavel.channel.plugin.android.bind.BinderController
import io.channel.plugin.android.base.contract.BasePresenterContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A presenter that owns binders and a main-thread coroutine scope, and ends both on release().
 */
abstract class BasePresenter : BasePresenterContract, BinderController {

    override val binderCollection: BinderCollection = BinderCollection()

    val presenterScope: CoroutineScope = MainScope()

    override fun release() {
        unbindAll()
        // A cancelled scope stays cancelled, so a released presenter cannot start new coroutines.
        presenterScope.cancel()
    }
}
