/*
 * Two getters only; implementers decide where the name and url come from.
 */
package com.dordavel.channel.plugin.android.model.entity;

/**
 * A file the photo album can show by its url and save under its name.
 */
public interface FileMeta {
    String getName();

    String getUrl();
}
