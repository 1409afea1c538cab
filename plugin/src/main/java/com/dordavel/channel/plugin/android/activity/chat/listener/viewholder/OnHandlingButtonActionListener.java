/*
 * The tap carries both the button's id and its name.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder;

/**
 * A tap on one of the workflow's handling buttons.
 */
public interface OnHandlingButtonActionListener {
  void onHandlingButtonClick(String buttonId, String buttonName);
}
