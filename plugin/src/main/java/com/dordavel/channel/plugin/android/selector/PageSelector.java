/*
 * Returns the page name to report: the applied page when the page-applied flag is set, otherwise
 * the default tracked activity name. Either value may be null.
 */
package com.dordavel.channel.plugin.android.selector;

import androidx.annotation.Nullable;

import io.channel.plugin.android.store.PageStore;

public class PageSelector {
    @Nullable
    public static String getPage() {
        boolean isPageApplied = PageStore.get().isPageApplied().get();

        if (isPageApplied) {
            return PageStore.get().getPage().get();
        } else {
            return PageStore.get().getDefaultTrackActivityName().get();
        }
    }
}
