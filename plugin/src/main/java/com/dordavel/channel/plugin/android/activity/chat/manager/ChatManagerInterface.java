/*
 * Callers push progress through the setters and read it back through the getters. Each request id
 * has its own value and its own stream, so two sends in the same chat are kept apart.
 */
package com.dordavel.channel.plugin.android.activity.chat.manager;

import com.dordavel.channel.plugin.android.activity.chat.model.UploadCountProgress;
import com.dordavel.rx.Observable;

/**
 * Per-chat state that outlives the chat screen: the progress of each file send, keyed by its
 * request id.
 */
public interface ChatManagerInterface {
  /**
   * The last progress (0 to 100) reported for the request, 0 when none was.
   */
  int getCurrentFileUploadProgress(String requestId);

  /**
   * Progress of the request on the main thread, starting with the last value reported.
   */
  Observable<Integer> getUploadProgressObservable(String requestId);

  /**
   * Which file of the request is uploading, on the main thread, starting with the last one reported.
   */
  Observable<UploadCountProgress> getUploadCountProgressObservable(String requestId);

  /**
   * Takes the progress callbacks of a file send (ChatAction.sendMultiFilesMessage).
   */
  void setUploadProgress(String requestId, int progress);

  /**
   * Records which file of the request is uploading, and feeds getUploadCountProgressObservable.
   */
  void setUploadCountProgress(String requestId, UploadCountProgress uploadCountProgress);

  /**
   * In RealChatManager, this ends every stream of the chat and forgets all of its requests.
   */
  void release();
}
