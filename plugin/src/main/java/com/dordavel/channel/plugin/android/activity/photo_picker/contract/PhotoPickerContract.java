package com.dordavel.channel.plugin.android.activity.photo_picker.contract;

import com.dordavel.channel.plugin.android.contract.BasePresenter;
import com.dordavel.channel.plugin.android.contract.BaseView;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;

import java.util.ArrayList;

/**
 * Contract between the photo picker screen and its presenter.
 */
public interface PhotoPickerContract {
    interface View extends BaseView {
        /**
         * The device images were read; the grid gets them through the adapter model.
         */
        void loadPhotoItems(ArrayList<FileItem> photoItems);

        /**
         * A tap would go past the selection limit.
         */
        void showLimitPopup();

        void onSelectChange(int size);
    }

    interface Presenter extends BasePresenter {
        void fetchPhotoItems();

        ArrayList<FileItem> getSelectedItems();
    }
}
