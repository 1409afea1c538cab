/*
 * An immutable pair passed through ChatManagerInterface.setUploadCountProgress. For example, (1,
 * 3) means the second of three files is uploading.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

/**
 * Which file of a multi-file send is uploading: a 0-based index (-1 before the first starts) of the
 * total.
 */
public class UploadCountProgress {
  private final int currentIndex;
  private final int totalCount;

  public UploadCountProgress(int currentIndex, int totalCount) {
    this.currentIndex = currentIndex;
    this.totalCount = totalCount;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  public int getTotalCount() {
    return totalCount;
  }
}
