package com.dordavel.channel.plugin.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.model.repo.BaseRepo;
import com.dordavel.rx.Subscriber;

/**
 * Subscriber of one API request. A repo result first updates the stores it carries, then reaches
 * onSuccess; an empty (Void) result reaches onSuccessWithNull; a failure reaches
 * onError(RetrofitException). When the request ends it leaves the Action registry.
 */
public class RestSubscriber<E> extends Subscriber<E> {

    /**
     * Set by setActionSubscription and read through the getters; nothing in this class acts on
     * these values itself.
     */
    @Nullable
    private ActionType actionType;
    private ActionType[] cancelTypes = new ActionType[0];

    public void setActionSubscription(@Nullable ActionType actionType, @Nullable ActionType[] cancelTypes) {
        this.actionType = actionType;
        // A null array becomes empty, so getCancelTypes never returns null.
        this.cancelTypes = cancelTypes != null ? cancelTypes : new ActionType[0];
    }

    @Nullable
    public ActionType getActionType() {
        return actionType;
    }

    public ActionType[] getCancelTypes() {
        return cancelTypes;
    }

    @Override
    public void onNext(E e) {
        // A null item skips both update and onSuccess, so onSuccess is only ever called with
        // non-null values.
        if (e == null) {
            onSuccessWithNull();
            return;
        }
        // update() runs before onSuccess, so whatever it changes is already in place when
        // onSuccess runs.
        if (e instanceof BaseRepo) {
            ((BaseRepo) e).update();
        }
        onSuccess(e);
    }

    @Override
    public void onCompleted() {
        Action.removeSubscriber(this);
    }

    @Override
    public void onError(Throwable e) {
        Action.removeSubscriber(this);
        // Leaves the registry first, then converts the Throwable. The RetrofitException overload
        // is chosen because its parameter type is more specific, so subclasses handle failures by
        // overriding it.
        onError(RetrofitException.from(e));
    }

    public void onError(RetrofitException error) {
    }

    public void onSuccess(@NonNull E e) {
    }

    public void onSuccessWithNull() {
    }
}
