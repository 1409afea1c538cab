/*
 * Holds a link preview: the linked url, title, publisher and a preview image url, plus width and
 * height for Previewable.
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.entity.Previewable;

/**
 * The link preview of a message.
 */
public class WebPage implements Previewable {

    /**
     * Only id carries no Nullable mark; every other field may be absent.
     */
    private String id;
    @Nullable
    private String url;
    @Nullable
    private String title;
    @Nullable
    private String publisher;
    @Nullable
    private String previewUrl;
    /**
     * Boxed, so an unknown dimension is null rather than 0.
     */
    @Nullable
    private Integer width;
    @Nullable
    private Integer height;

    public String getId() {
        return id;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getPublisher() {
        return publisher;
    }

    @Nullable
    public String getPreviewUrl() {
        return previewUrl;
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
}
