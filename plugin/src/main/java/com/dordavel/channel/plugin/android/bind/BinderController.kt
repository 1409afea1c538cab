package com.dordavel.channel.plugin.android.bind

/**
 * An owner of binders (activity, presenter, view, manager): it keeps them in its collection and
 * ends them with unbind or unbindAll.
 */
interface BinderController {

    val binderCollection: BinderCollection

    fun isRunning(bindAction: BindAction): Boolean {
        return binderCollection.isRunning(bindAction)
    }

    fun unbind(bindAction: BindAction) {
        binderCollection.unbind(bindAction)
    }

    fun unbindAll() {
        binderCollection.unbindAll()
    }
}
