package com.dordavel.channel.plugin.android.contract;

public interface BasePresenter {

    void init();

    void release();
}
