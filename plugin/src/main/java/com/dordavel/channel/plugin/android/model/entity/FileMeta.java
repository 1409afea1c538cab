package com.dordavel.channel.plugin.android.model.entity;

/**
 * A file the photo album can show by its url.
 */
public interface FileMeta {
    String getUrl();
}
