/*
 * Wraps one ChImageView that fills the frame. setAttachment installs click and long-click
 * listeners that capture the file and listener passed to that call. setImage loads a URL into the
 * image through GlideManager with the given scale type. The two setters work independently of each
 * other.
 */
package com.dordavel.channel.plugin.android.view.media_thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnAttachmentContentActionListener;
import com.dordavel.channel.plugin.android.manager.GlideManager;
import com.dordavel.channel.plugin.android.model.rest.File;

import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;

/**
 * A thumbnail of an attached media file. A click hands the file to the listener, a long click
 * too; with no listener both do nothing.
 */
public class AttachmentMediaThumbnailView extends ChFrameLayout {

    private final ChImageView image;

    public AttachmentMediaThumbnailView(@NonNull Context context) {
        this(context, null);
    }

    public AttachmentMediaThumbnailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentMediaThumbnailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        image = new ChImageView(context);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAttachment(@Nullable String messageId, File attachment,
                              @Nullable OnAttachmentContentActionListener listener) {
        // Each call replaces both listeners, so a reused view forwards only the latest attachment.
        // Setting a click listener also makes the view clickable, even when listener is null.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAttachmentClick(attachment);
            }
        });
        setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onAttachmentLongClick(attachment);
            }
            // With no listener, the long click reports that it was not handled, so the event is
            // not consumed.
            return listener != null;
        });
    }

    public void setImage(@Nullable String url, ImageView.ScaleType scaleType) {
        // The scale type is set before loading, so the loaded image is shown with it.
        image.setScaleType(scaleType);
        GlideManager.with(getContext())
                .load(url)
                .dontAnimate()
                .cacheResult()
                .into(image);
    }
}
