package com.dordavel.channel.plugin.android.bind;

/**
 * A subscription its owner ends with unbind().
 */
public abstract class Binder {

  /**
   * True unless a subclass can tell it has stopped, so owners always unbind it.
   */
  public boolean isRunning() {
    return true;
  }

  public abstract void unbind();

  /**
   * Hands this binder to the controller, which unbinds it in unbindAll().
   */
  public void bind(BinderController controller) {
    controller.getBinderCollection().bind(this);
  }

  /**
   * Hands this binder to the controller under the action, replacing the binder held for it.
   */
  public void bind(BinderController controller, BindAction bindAction) {
    controller.getBinderCollection().bind(this, bindAction);
  }
}
