/*
 * Maps the plugin's three supported languages to locale codes and reads a locale string back into
 * one, with English as the fallback.
 */
package com.dordavel.channel.plugin.android.open.option;

import androidx.annotation.Nullable;

/**
 * Plugin language setting. toString() gives the locale code used as a resource and i18n map key.
 */
public enum Language {
    KOREAN("ko"),
    JAPANESE("ja"),
    ENGLISH("en");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    /**
     * Reads a locale code such as "ko" or "ko-KR"; anything unknown or null is English.
     */
    public static Language fromString(@Nullable String value) {
        if (value != null) {
            for (Language language : values()) {
                // The first prefix match in declaration order wins after lowercasing: "ko-KR"
                // becomes "ko-kr" and matches KOREAN, while an empty string matches nothing and
                // gives ENGLISH.
                if (value.toLowerCase().startsWith(language.code)) {
                    return language;
                }
            }
        }
        return ENGLISH;
    }

    @Override
    public String toString() {
        return code;
    }
}
