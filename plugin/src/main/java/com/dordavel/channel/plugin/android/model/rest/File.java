/*
 * Describes a message attachment and how it can be viewed. isImage and isVideo compare the raw
 * type string, isPreviewable combines them, and getThumbnailURL asks for a sized copy by adding
 * width and height query parameters to the url.
 */
package com.dordavel.channel.plugin.android.model.rest;

import android.graphics.Point;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.entity.FileMeta;
import com.dordavel.channel.plugin.android.model.entity.Previewable;

/**
 * A file attached to a message, as the API sends it.
 */
public class File implements Previewable, FileMeta {

    /**
     * Compared with equals on the constant, so a null type is neither image nor video.
     */
    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_VIDEO = "video";

    private String id;
    @Nullable
    private String type;
    private String name;
    @Nullable
    private String url;
    /**
     * Boxed, so an unknown size stays null instead of 0; these back the Previewable size getters.
     */
    @Nullable
    private Integer width;
    @Nullable
    private Integer height;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Nullable
    @Override
    public String getUrl() {
        return url;
    }

    @Nullable
    @Override
    public Integer getWidth() {
        return width;
    }

    @Nullable
    @Override
    public Integer getHeight() {
        return height;
    }

    public boolean isImage() {
        return TYPE_IMAGE.equals(type);
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }

    /**
     * Images and videos can be shown in the popup media pager; other files cannot.
     */
    public boolean isPreviewable() {
        return isImage() || isVideo();
    }

    /**
     * The file url asking the server for an image of the given size in pixels.
     */
    @Nullable
    public String getThumbnailURL(Point size) {
        // With no url there is nothing to resize, so the result is null too.
        if (url == null) {
            return null;
        }
        // For size (200, 100), a url ending in f.png becomes f.png?width=200&height=100; a url
        // that already has a query keeps its parameters and gains these two.
        return Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("width", String.valueOf(size.x))
                .appendQueryParameter("height", String.valueOf(size.y))
                .build()
                .toString();
    }
}
