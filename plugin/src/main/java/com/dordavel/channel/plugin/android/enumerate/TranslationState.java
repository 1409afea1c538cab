package com.dordavel.channel.plugin.android.enumerate;

/**
 * Translation state of a message.
 */
public enum TranslationState {
    UNKNOWN,
    TRANSLATED
}
