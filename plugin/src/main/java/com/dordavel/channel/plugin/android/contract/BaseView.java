package com.dordavel.channel.plugin.android.contract;

public interface BaseView {
}
