/*
 * Declared in the order UNKNOWN, ORIGINAL, TRANSLATED, so ordinals run from 0 to 2 in that order.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * Translation state of a message: not translatable (UNKNOWN), shown in its own language and
 * translatable (ORIGINAL), or shown translated.
 */
public enum TranslationState {
    UNKNOWN,
    ORIGINAL,
    TRANSLATED
}
