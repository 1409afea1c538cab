/*
 * Decides whether a message may be translated, and binds a lookup in the translation store for one
 * key.
 */
package com.dordavel.channel.plugin.android.selector;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.etc.TranslationInfo;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.com.annimon.stream.Optional;
import com.dordavel.rx.functions.Action1;

import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.store.TranslationStore;

public class TranslationSelector {
    public static boolean canTranslate(Message message, Language language) {
        // True only when the message has a language that differs from the target language's string
        // form, its person type is not "user", and the show-translation setting is on. The setting
        // is read last, after the message checks.
        return message.getLanguage() != null
                && !message.getLanguage().equals(language.toString())
                && !"user".equals(message.getPersonType())
                && SettingsStore.get().getShowTranslation().get();
    }

    @Nullable
    public static Binder bindTranslation(@Nullable String key, Action1<TranslationInfo> callback) {
        // A null key gets no binder at all, so callers must handle a null return. With a key, the
        // callback receives that key's entry, or null when the translation value or the entry is
        // absent.
        if (key != null) {
            return new Binder1<>(TranslationStore.get().getTranslation()).bind(translation -> {
                callback.call(Optional.ofNullable(translation)
                        .map(it -> it.get(key))
                        .orElse(null));
            });
        } else {
            return null;
        }
    }
}
