/*
 * Width and height are boxed and nullable, so callers must handle an unknown size.
 */
package com.dordavel.channel.plugin.android.model.entity;

import androidx.annotation.Nullable;

/**
 * Media that the full screen popup pager can show: a file or a web page.
 */
public interface Previewable {
    @Nullable
    Integer getWidth();

    @Nullable
    Integer getHeight();
}
