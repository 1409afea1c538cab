package com.dordavel.channel.plugin.android.activity.photo_picker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.photo_picker.contract.PhotoPickerAdapterContract;
import com.dordavel.channel.plugin.android.activity.photo_picker.contract.PhotoPickerContract;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;
import com.dordavel.rx.Observable;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Reads the device images from MediaStore (newest first) off the main thread, hands them to the
 * grid, and turns taps into selection changes or the limit popup.
 */
class PhotoPickerPresenter implements PhotoPickerContract.Presenter, OnPhotoClickListener {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE
    };

    private final Context context;
    private final PhotoPickerContract.View view;
    private final PhotoPickerAdapterContract.View adapterView;
    private final PhotoPickerAdapterContract.Model adapterModel;

    @Nullable
    private Subscription subscription;

    PhotoPickerPresenter(
            Context context,
            PhotoPickerContract.View view,
            PhotoPickerAdapterContract.View adapterView,
            PhotoPickerAdapterContract.Model adapterModel
    ) {
        this.context = context;
        this.view = view;
        this.adapterView = adapterView;
        this.adapterModel = adapterModel;
    }

    @Override
    public void init() {
        adapterView.setOnPhotoClickListener(this);
    }

    @Override
    public void fetchPhotoItems() {
        release();
        subscription = Observable.fromCallable(this::queryPhotoItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onPhotoItemsLoaded,
                        // An unreadable store shows as an empty grid.
                        error -> onPhotoItemsLoaded(new ArrayList<>())
                );
    }

    private ArrayList<FileItem> queryPhotoItems() {
        ArrayList<FileItem> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );
        if (cursor == null) {
            return items;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                items.add(new FileItem(
                        id,
                        cursor.getString(nameColumn),
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                        cursor.getLong(sizeColumn),
                        // Images have no duration, so the cell shows none.
                        0L
                ));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private void onPhotoItemsLoaded(ArrayList<FileItem> items) {
        adapterModel.setPhotoItems(items);
        view.loadPhotoItems(items);
    }

    @Override
    public void onPhotoClick(FileItem fileItem) {
        if (adapterModel.onPhotoItemClick(fileItem)) {
            view.onSelectChange(adapterModel.getSelectedItems().size());
        } else {
            view.showLimitPopup();
        }
    }

    @Override
    public ArrayList<FileItem> getSelectedItems() {
        return adapterModel.getSelectedItems();
    }

    @Override
    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }
}
