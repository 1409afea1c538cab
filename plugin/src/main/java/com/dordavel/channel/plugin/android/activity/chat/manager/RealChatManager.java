/*
 * Each request id gets, on first read or write, one BehaviorSubject for percent progress and one
 * for the file count; both are created under a shared lock. The setters push into the subject,
 * which keeps the last value. The getters wrap that subject with onBackpressureLatest and
 * observeOn the main thread, so rows receive the newest value on the UI thread. release completes
 * both maps' subjects and then empties the maps.
 */
package com.dordavel.channel.plugin.android.activity.chat.manager;

import com.dordavel.channel.plugin.android.activity.chat.model.UploadCountProgress;
import com.dordavel.rx.Observable;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for each request id of one chat, the last upload progress and file count reported, and
 * replays them to the rows that show the upload. Reports arrive from the upload thread.
 */
class RealChatManager implements ChatManagerInterface {
  private final String chatId;

  /**
   * Guards both maps, because the upload thread writes to them while the main thread reads them.
   */
  private final Object lock = new Object();
  private final Map<String, BehaviorSubject<Integer>> uploadProgresses = new HashMap<>();
  private final Map<String, BehaviorSubject<UploadCountProgress>> uploadCountProgresses = new HashMap<>();

  RealChatManager(String chatId) {
    this.chatId = chatId;
  }

  @Override
  public int getCurrentFileUploadProgress(String requestId) {
    // getValue is null until the first setUploadProgress, which is why 0 is the default. Reading
    // also creates the subject if it is missing.
    Integer progress = progressSubject(requestId).getValue();
    return progress != null ? progress : 0;
  }

  @Override
  public Observable<Integer> getUploadProgressObservable(String requestId) {
    // A subscriber that falls behind skips intermediate values and receives the newest one kept.
    // For example, it may get 10 and then 30 without ever seeing 20.
    return progressSubject(requestId)
        .onBackpressureLatest()
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<UploadCountProgress> getUploadCountProgressObservable(String requestId) {
    return countSubject(requestId)
        .onBackpressureLatest()
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public void setUploadProgress(String requestId, int progress) {
    // A value written before anyone subscribes is kept, so a row bound later still starts from it.
    progressSubject(requestId).onNext(progress);
  }

  @Override
  public void setUploadCountProgress(String requestId, UploadCountProgress uploadCountProgress) {
    countSubject(requestId).onNext(uploadCountProgress);
  }

  /**
   * Completes every stream, so subscribed rows stop listening.
   */
  @Override
  public void release() {
    synchronized (lock) {
      for (BehaviorSubject<Integer> subject : uploadProgresses.values()) {
        subject.onCompleted();
      }
      for (BehaviorSubject<UploadCountProgress> subject : uploadCountProgresses.values()) {
        subject.onCompleted();
      }
      // The maps are cleared only after their subjects complete. A later call for the same id
      // therefore creates a fresh, empty subject rather than handing back a completed one.
      uploadProgresses.clear();
      uploadCountProgresses.clear();
    }
  }

  /**
   * Get-or-create runs under the lock, so two threads asking for the same new id at once end up
   * sharing one subject.
   */
  private BehaviorSubject<Integer> progressSubject(String requestId) {
    synchronized (lock) {
      BehaviorSubject<Integer> subject = uploadProgresses.get(requestId);
      if (subject == null) {
        subject = BehaviorSubject.create();
        uploadProgresses.put(requestId, subject);
      }
      return subject;
    }
  }

  private BehaviorSubject<UploadCountProgress> countSubject(String requestId) {
    synchronized (lock) {
      BehaviorSubject<UploadCountProgress> subject = uploadCountProgresses.get(requestId);
      if (subject == null) {
        subject = BehaviorSubject.create();
        uploadCountProgresses.put(requestId, subject);
      }
      return subject;
    }
  }
}
