/*
 * A ChatManagerInterface that does nothing: the setters discard their values, and readers get 0 or
 * streams that complete at once without emitting. A row bound to it therefore shows no progress.
 */
package com.dordavel.channel.plugin.android.activity.chat.manager;

import com.dordavel.channel.plugin.android.activity.chat.model.UploadCountProgress;
import com.dordavel.rx.Observable;

/**
 * Stands for a chat with no id yet (or before initialize): it keeps nothing and reports nothing.
 */
class EmptyChatManager implements ChatManagerInterface {
  @Override
  public int getCurrentFileUploadProgress(String requestId) {
    return 0;
  }

  @Override
  public Observable<Integer> getUploadProgressObservable(String requestId) {
    // Observable.empty() completes right away, so a subscriber's onNext is never called.
    return Observable.empty();
  }

  @Override
  public Observable<UploadCountProgress> getUploadCountProgressObservable(String requestId) {
    return Observable.empty();
  }

  /**
   * The report is dropped, so a later read still gives 0.
   */
  @Override
  public void setUploadProgress(String requestId, int progress) {
  }

  @Override
  public void setUploadCountProgress(String requestId, UploadCountProgress uploadCountProgress) {
  }

  @Override
  public void release() {
  }
}
