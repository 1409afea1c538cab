/*
 * Binds one cell of the photo grid: a square item with an image, a duration label and a checkbox.
 * The constructor sizes the cell and wires its click handling once. setValue then rebinds the cell
 * for each item and records that item, so a click can report it to the listener.
 */
package com.dordavel.channel.plugin.android.activity.photo_picker;

import android.view.View;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.databinding.ChPluginItemPhotoPickerBinding;
import com.dordavel.channel.plugin.android.manager.GlideManager;
import com.dordavel.channel.plugin.android.model.etc.MarginBox;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;
import com.dordavel.channel.plugin.android.util.FormatUtils;
import com.dordavel.channel.plugin.android.util.draw.Resizer;
import com.dordavel.channel.plugin.android.viewbinding.JavaBaseViewHolder;

import io.channel.plugin.android.selector.ColorSelector;

class PhotoHolder extends JavaBaseViewHolder<ChPluginItemPhotoPickerBinding> implements View.OnClickListener {
    private int itemMargin;
    @Nullable private OnPhotoClickListener listener;
    /**
     * This is null until setValue runs, and clicks are ignored until then.
     */
    @Nullable private FileItem fileItem;

    PhotoHolder(ChPluginItemPhotoPickerBinding binding, int itemSize, int itemMargin, @Nullable OnPhotoClickListener listener) {
        super(binding);
        this.itemMargin = itemMargin;
        this.listener = listener;
        binding.chLayoutPhotoPicker.setOnClickListener(this);
        binding.chCheckboxPhotoPicker.setOnClickListener(this);
        binding.chCheckboxPhotoPicker.setVisibility(View.VISIBLE);
        binding.chCheckboxPhotoPicker.setCheckedColor(ColorSelector.getColor());
        binding.chCheckboxPhotoPicker.setTickColor(ColorSelector.getTextColor());
        // This must follow setOnClickListener, which makes a view clickable. The checkbox
        // therefore takes no touches itself, and taps land on the cell layout instead.
        binding.chCheckboxPhotoPicker.setClickable(false);
        // The cell is a square with sides of itemSize.
        Resizer.size(itemView, itemSize, itemSize);
    }

    void setValue(FileItem fileItem, int position, boolean checked) {
        this.fileItem = fileItem;

        MarginBox box = getMargin(position);
        // Padding, not layout margin, creates the gaps, so they fall inside the square cell.
        binding.chLayoutPhotoPicker.setPadding(box.getLeft(), box.getTop(), box.getRight(), box.getBottom());
        binding.chCheckboxPhotoPicker.setChecked(checked);
        String duration = FormatUtils.formatDuration(fileItem.getDuration());
        // If formatDuration returns null, the label is hidden.
        if(duration != null) {
            binding.chTextPhotoPickerItemDuration.setVisibility(View.VISIBLE);
            binding.chTextPhotoPickerItemDuration.setText(duration);
        } else {
            binding.chTextPhotoPickerItemDuration.setVisibility(View.GONE);
        }

        // The same placeholder is shown while the image loads and when loading fails.
        GlideManager.with(itemView.getContext())
            .load(fileItem.getUri())
            .cacheResult()
            .placeholder(R.drawable.ch_plugin_image_placeholder)
            .error(R.drawable.ch_plugin_image_placeholder)
            .into(binding.chImagePhotoPicker);
    }

    /**
     * Positions 0 to 2, the first row of the three-column grid, also get top padding. For example,
     * with itemMargin 4, position 1 gets (4,8,4,8) and position 5 gets (4,0,4,8). The gap between
     * rows then comes only from the bottom padding of the row above.
     */
    private MarginBox getMargin(int position) {
        if (position < 3)
            return new MarginBox(itemMargin, itemMargin * 2, itemMargin, itemMargin * 2);
        else
            return new MarginBox(itemMargin, 0, itemMargin, itemMargin * 2);
    }

    private void checkboxClicked() {
        if(fileItem != null && listener != null) {
            listener.onPhotoClick(fileItem);
        }
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        // Clicks from views with any other id are ignored.
        if (id == R.id.ch_layoutPhotoPicker || id == R.id.checkbox) {
            checkboxClicked();
        }
    }
}
