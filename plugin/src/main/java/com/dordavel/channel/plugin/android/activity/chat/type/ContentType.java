/*
 * Two constants, TEXT and FILE, with no fields and no behavior.
 */
package com.dordavel.channel.plugin.android.activity.chat.type;

/**
 * What a pending send carries.
 */
public enum ContentType {
  TEXT,
  FILE
}
