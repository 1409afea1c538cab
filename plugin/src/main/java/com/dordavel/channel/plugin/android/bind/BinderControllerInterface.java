package com.dordavel.channel.plugin.android.bind;

public interface BinderControllerInterface {

  boolean isRunning(BindAction bindAction);

  void bind(Binder binder);

  void bind(Binder binder, BindAction bindAction);

  void unbind(BindAction bindAction);

  void unbindAll();
}
