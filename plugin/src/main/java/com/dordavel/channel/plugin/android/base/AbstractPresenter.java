/*
 * Base presenter that holds a screen view, a binder collection and a subscription to the global
 * Action stream. Construction subscribes at once and routes each ActionType to handleAction, which
 * does nothing unless a subclass overrides it. release must be called to unbind every binder and
 * to end that subscription.
 */
package com.dordavel.channel.plugin.android.base;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.BinderCollection;
import com.dordavel.channel.plugin.android.bind.BinderController;
import com.dordavel.channel.plugin.android.contract.BasePresenter;
import com.dordavel.channel.plugin.android.contract.BaseView;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.rx.Subscription;

public abstract class AbstractPresenter<V extends BaseView> implements BasePresenter, BinderController {

    protected V view;
    private BinderCollection binderCollection;
    @Nullable
    private Subscription subscription;

    public AbstractPresenter(V view) {
        this.view = view;
        this.binderCollection = new BinderCollection();
        this.subscription = Action.observable().subscribe(this::handleAction);
    }

    @Override
    public abstract void init();

    @Override
    public BinderCollection getBinderCollection() {
        return binderCollection;
    }

    protected void handleAction(ActionType type) {
    }

    @Override
    public void release() {
        unbindAll();

        // Setting the field to null after unsubscribing means a second release call only unbinds
        // and skips this block.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
