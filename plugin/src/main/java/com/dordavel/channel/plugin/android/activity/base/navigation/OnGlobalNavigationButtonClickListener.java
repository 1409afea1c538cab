/*
 * Callback for a click on a GlobalNavigation button; BaseActivity implements it.
 */
package com.dordavel.channel.plugin.android.activity.base.navigation;

/**
 * Told which GlobalNavigation button was clicked.
 */
public interface OnGlobalNavigationButtonClickListener {

    void onButtonClick(GlobalNavigation.Button button);
}
