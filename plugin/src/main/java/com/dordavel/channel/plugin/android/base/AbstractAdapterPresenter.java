/*
 * Base presenter for adapter-backed screens. It keeps an adapter view and an adapter model
 * alongside the screen view held by AbstractPresenter, so subclasses can reach all three. All
 * three are stored exactly as passed to the constructor, and the base class subscribes to actions
 * at the same time.
 */
package com.dordavel.channel.plugin.android.base;

import com.dordavel.channel.plugin.android.contract.BaseAdapterModelContract;
import com.dordavel.channel.plugin.android.contract.BaseAdapterPresenter;
import com.dordavel.channel.plugin.android.contract.BaseAdapterViewContract;
import com.dordavel.channel.plugin.android.contract.BaseView;

public abstract class AbstractAdapterPresenter<V extends BaseView, AV extends BaseAdapterViewContract, AM extends BaseAdapterModelContract> extends AbstractPresenter<V> implements BaseAdapterPresenter {
    protected AV adapterView;
    protected AM adapterModel;

    public AbstractAdapterPresenter(V view, AV adapterView, AM adapterModel) {
        super(view);
        this.adapterView = adapterView;
        this.adapterModel = adapterModel;
    }
}
