/*
 * Lets the user pick images from device storage in a three-column grid and returns the selection
 * to the caller. onCreate builds the navigation bar with a disabled Done button and wires
 * PhotoPickerAdapter to a PhotoPickerPresenter as both its view and its model. It then asks for
 * read storage permission; once that is granted, plus write permission below Android 10, the
 * presenter fetches the items. The presenter reports back through loadPhotoItems, onSelectChange
 * and showLimitPopup, and Done sends the presenter's selected items back as an activity result.
 */
package com.dordavel.channel.plugin.android.activity.photo_picker;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity;
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation;
import com.dordavel.channel.plugin.android.activity.photo_picker.contract.PhotoPickerContract;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.rxpermission.RxPermissions;

import io.channel.plugin.android.extension.ViewExtensionsKt;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.recyclerview.ChRecyclerView;

import java.util.ArrayList;

public class PhotoPickerActivity extends BaseActivity implements PhotoPickerContract.View {

    private PhotoPickerContract.Presenter presenter;

    private ChRecyclerView recyclerView;

    private ChLinearLayout emptyLayout;

    private RxPermissions rxPermissions;

    @Override
    @Initializer
    protected boolean onCreate() {
        init(R.layout.ch_plugin_activity_photo_picker);

        initNavigation().activateBackpress().addButton(GlobalNavigation.Button.DONE, GlobalNavigation.ButtonState.DISABLED).setTitleKey("ch.photo.all_images");
        rxPermissions = new RxPermissions(this);

        recyclerView = findViewById(R.id.ch_recyclerViewPhotoPicker);

        // The same adapter is passed twice because it implements both the adapter view contract
        // and the adapter model contract.
        PhotoPickerAdapter photoPickerAdapter = new PhotoPickerAdapter(this);

        presenter = new PhotoPickerPresenter(this, this, photoPickerAdapter, photoPickerAdapter);
        bindPresenter(presenter);

        emptyLayout = findViewById(R.id.ch_layoutPhotoPickerEmpty);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(photoPickerAdapter);

        // With the animator removed, selection toggles, which notify single items, redraw without
        // the default change animation.
        recyclerView.setItemAnimator(null);

        // If read permission is refused, the empty layout replaces the grid and a denied message
        // is shown.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                fetchPhotoItems();
            } else {
                setEmptyLayoutVisibility(true);
                showDeniedToast();
            }
        });

        ViewExtensionsKt.applyWindowSystemBarPadding(recyclerView, false, true);

        return true;
    }

    @Override
    public void onButtonClick(GlobalNavigation.Button button) {
        super.onButtonClick(button);

        switch (button) {
            case DONE:
                returnPhotoItems(presenter.getSelectedItems());
                break;
        }
    }

    @Override
    public void loadPhotoItems(ArrayList<FileItem> photoItems) {
        // Only switches between the empty layout and the grid; this method does not touch the
        // adapter's items.
        setEmptyLayoutVisibility(photoItems.isEmpty());
    }

    private void returnPhotoItems(ArrayList<FileItem> selectedItems) {
        Intent intent = new Intent();
        // The list is copied, so the caller gets a list separate from the adapter's live
        // selection. The caller must read this same extra key and check result code 12.
        intent.putParcelableArrayListExtra("PHOTO_INTENT_KEY", new ArrayList<>(selectedItems));
        setResult(12, intent);
        finish();
    }

    @Override
    public void showLimitPopup() {
        Toast.makeText(this, ResUtils.getString(this, "ch.photo.limit_alert"), Toast.LENGTH_LONG).show();
    }

    /**
     * The empty layout and the grid are always set to opposite states.
     */
    private void setEmptyLayoutVisibility(boolean isVisible) {
        emptyLayout.setVisibility(isVisible ? android.view.View.VISIBLE : android.view.View.GONE);
        recyclerView.setVisibility(isVisible ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    private void fetchPhotoItems() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 이상에서는 WRITE_EXTERNAL_STORAGE 권한을 요청하지 않음
            fetchPhotoItemsPermissionAccepted();
        } else {
            // Android 10 미만 단말에서는 여전하 WRITE_EXTERNAL_STORAGE 권한이 필수적으로 필요함
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    fetchPhotoItemsPermissionAccepted();
                } else {
                    showDeniedToast();
                }
            });
        }
    }

    private void fetchPhotoItemsPermissionAccepted() {
        if (presenter != null) {
            presenter.fetchPhotoItems();
        }
    }

    private void showDeniedToast() {
        Toast.makeText(this, ResUtils.getString(this, "ch.permission.denied"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelectChange(int size) {
        // Done is enabled only while at least one photo is selected.
        getNavigation().setButtonState(GlobalNavigation.Button.DONE, size > 0 ? GlobalNavigation.ButtonState.VISIBLE : GlobalNavigation.ButtonState.DISABLED);
    }

}
