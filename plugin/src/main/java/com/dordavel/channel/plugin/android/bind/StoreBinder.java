package com.dordavel.channel.plugin.android.bind;

/**
 * A binder on store states whose action can be run again with the current values.
 */
public abstract class StoreBinder extends Binder {

  public abstract void revoke();
}
