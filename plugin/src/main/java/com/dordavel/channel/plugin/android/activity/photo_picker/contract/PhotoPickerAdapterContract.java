package com.dordavel.channel.plugin.android.activity.photo_picker.contract;

import com.dordavel.channel.plugin.android.activity.photo_picker.OnPhotoClickListener;
import com.dordavel.channel.plugin.android.contract.BaseAdapterModelContract;
import com.dordavel.channel.plugin.android.contract.BaseAdapterViewContract;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;

import java.util.ArrayList;

/**
 * Contract between the photo picker presenter and the grid adapter.
 */
public interface PhotoPickerAdapterContract {
    interface View extends BaseAdapterViewContract {
        void setOnPhotoClickListener(OnPhotoClickListener listener);
    }

    interface Model extends BaseAdapterModelContract {
        void setPhotoItems(ArrayList<FileItem> fileItems);

        /**
         * Toggles the item's selection; false when adding it would pass the limit.
         */
        boolean onPhotoItemClick(FileItem fileItem);

        ArrayList<FileItem> getSelectedItems();
    }
}
