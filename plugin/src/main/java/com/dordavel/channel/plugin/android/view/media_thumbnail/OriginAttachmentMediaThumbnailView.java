/*
 * Sizes an image attachment's thumbnail. setAttachment scales the file's size into the configured
 * min/max box, loads a thumbnail at that size with center crop, and requests a layout pass.
 * onMeasure then forces that size, narrowing it to the parent's width while keeping the same
 * aspect ratio.
 */
package com.dordavel.channel.plugin.android.view.media_thumbnail;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnAttachmentContentActionListener;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Utils;

public class OriginAttachmentMediaThumbnailView extends AttachmentMediaThumbnailView {
    /**
     * Bounds are read from dimension resources in init, and width and height share the same
     * minimum.
     */
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;

    /**
     * Target size set by setAttachment. It stays 0 before that call, so onMeasure measures the
     * view as 0 by 0.
     */
    private int resolvedWidth = 0;
    private int resolvedHeight = 0;

    public OriginAttachmentMediaThumbnailView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OriginAttachmentMediaThumbnailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OriginAttachmentMediaThumbnailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        minWidth = ResUtils.getDimen(context, R.dimen.ch_chat_message_attachments_min_size);
        minHeight = ResUtils.getDimen(context, R.dimen.ch_chat_message_attachments_min_size);

        maxWidth = ResUtils.getDimen(context, R.dimen.ch_chat_message_attachments_max_width);
        maxHeight = ResUtils.getDimen(context, R.dimen.ch_chat_message_attachments_max_height);
    }

    @Override
    public void setAttachment(@Nullable String messageId, File attachment,
                              @Nullable OnAttachmentContentActionListener listener) {
        super.setAttachment(messageId, attachment, listener);

        // A zero or negative side is raised to 1 before conversion, so the ratio computed from the
        // two sides is never zero.
        float fileWidth = Utils.dpToPx(Math.max(attachment.getWidth(), 1));
        float fileHeight = Utils.dpToPx(Math.max(attachment.getHeight(), 1));
        float ratio = getMediaFileRatio(fileWidth, fileHeight);

        // Dividing by the ratio scales both sides equally. For example, 400x300 against a 200x300
        // maximum gives a ratio of 2 and a 200x150 result.
        resolvedWidth = (int) (fileWidth / ratio);
        resolvedHeight = (int) (fileHeight / ratio);

        setImage(attachment.getThumbnailURL(new Point(resolvedWidth, resolvedHeight)),
                ImageView.ScaleType.CENTER_CROP);

        // onMeasure reads the new resolved size, so a new layout pass is needed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentMaxWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Only the size of the width spec is used, never its mode, and the resolved height is kept
        // as is unless the width is narrowed.
        int actualWidth = Math.min(resolvedWidth, parentMaxWidth);
        int actualHeight = resolvedHeight;

        if (actualWidth != resolvedWidth) {
            // For example, resolved 200x150 in a 100 px wide parent gives a ratio of 0.5 and a
            // 100x75 result. An unchanged width skips this branch, which also covers a
            // resolvedWidth of 0, so there is no division by zero.
            float ratio = (float) actualWidth / (float) resolvedWidth;
            actualHeight = (int) (resolvedHeight * ratio);
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Returns above 1 when either side exceeds its maximum, so the larger overflow lands exactly
     * on its bound. Returns below 1 when both sides are under the minimum: 50x80 with a minimum of
     * 100 gives min(0.5, 0.8) = 0.5, which becomes 100x160 after dividing. Otherwise returns 1.
     */
    private float getMediaFileRatio(float width, float height) {
        if (width > maxWidth || height > maxHeight) {
            // image size is bigger than the max size.
            return Math.max(width / maxWidth, height / maxHeight);
        } else if (width < minWidth && height < minHeight) {
            // image size is smaller than the min size.
            return Math.min(width / minWidth, height / minHeight);
        }

        return 1.0f;
    }
}
