/*
 * Shows the device's photo items in a three-column grid, lets the user select some, and returns
 * the selection to the caller. Setup in onCreate builds the navigation bar with DONE disabled,
 * creates one adapter and the presenter, then asks for READ_EXTERNAL_STORAGE. The presenter is
 * bound and told to fetch only after that permission is granted. The presenter then calls back
 * through the View methods here: loadPhotoItems swaps the grid and the empty layout,
 * onSelectChange toggles DONE, and showLimitPopup warns the user. Pressing DONE finishes with the
 * presenter's current selection.
 */
package com.dordavel.channel.plugin.android.activity.photo_picker;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity;
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation;
import com.dordavel.channel.plugin.android.activity.photo_picker.contract.PhotoPickerContract;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.rxpermission.RxPermissions;

import java.util.ArrayList;

public class PhotoPickerActivity extends BaseActivity implements PhotoPickerContract.View {

    private PhotoPickerContract.Presenter presenter;

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private RxPermissions rxPermissions;

    @Override
    @Initializer protected boolean onCreate() {
        init(R.layout.ch_plugin_activity_photo_picker);

        initNavigation()
            .activateBackpress()
            .activateBackground()
            .addButton(GlobalNavigation.Button.DONE, GlobalNavigation.ButtonState.DISABLED)
            .setTitleKey("ch.photo.all_images");

        rxPermissions = new RxPermissions(this);

        recyclerView = findViewById(R.id.ch_recyclerViewPhotoPicker);
        final PhotoPickerAdapter adapter = new PhotoPickerAdapter(this);

        // The same adapter instance fills two of the presenter's constructor roles, so both share
        // one set of items.
        presenter = new PhotoPickerPresenter(this, this, adapter, adapter);

        emptyLayout = findViewById(R.id.ch_layoutPhotoPickerEmpty);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // With no item animator, item changes are applied without animation.
        recyclerView.setItemAnimator(null);

        // On denial the presenter is never bound or asked to fetch, so the empty layout is shown
        // in place of the grid.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if(granted) {
                bindPresenter(presenter);
                fetchPhotoItems();
            } else {
                setEmptyLayoutVisibility(true);
                showDeniedToast();
            }
        });

        return true;
    }

    @Override public void onBackPressed() {
        // The cancel result is set before super, which may finish the activity, so the caller sees
        // a cancel.
        setResult(android.app.Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override public void onButtonClick(GlobalNavigation.Button button) {
        super.onButtonClick(button);
        switch (button) {
            case DONE:
                returnPhotoItems(presenter.getSelectedItems());
                break;
            default:
                break;
        }
    }

    @Override public void loadPhotoItems(ArrayList<FileItem> fileItems) {
        // An empty list shows the empty layout and hides the grid; any other list does the
        // opposite.
        setEmptyLayoutVisibility(fileItems.isEmpty());
    }

    private void returnPhotoItems(ArrayList<FileItem> fileItems) {
        Intent intent = new Intent();
        // The items are copied into a new ArrayList before being put into the intent.
        intent.putParcelableArrayListExtra("PHOTO_INTENT_KEY", new ArrayList<>(fileItems));
        // The result code is 12, not RESULT_OK, so the caller must match on 12 to read the items.
        setResult(12, intent);
        finish();
    }

    @Override public void showLimitPopup() {
        Toast.makeText(this, ResUtils.getString(this, "ch.photo.limit_alert"), Toast.LENGTH_LONG).show();
    }

    private void setEmptyLayoutVisibility(boolean visible) {
        // The two views always have opposite visibility.
        emptyLayout.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        recyclerView.setVisibility(visible ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /**
     * From API 29 the fetch starts at once. Below that, WRITE_EXTERNAL_STORAGE is also requested,
     * and a denial only shows a toast, leaving the views as they are.
     */
    private void fetchPhotoItems() {
        // Android 10 does not need WRITE_EXTERNAL_STORAGE permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fetchPhotoItemsPermissionAccepted();
        } else {
            // Ask permission
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if(granted) {
                    fetchPhotoItemsPermissionAccepted();
                } else {
                    showDeniedToast();
                }
            });
        }
    }

    private void fetchPhotoItemsPermissionAccepted() {
        if(presenter != null)
            presenter.fetchPhotoItems();
    }

    private void showDeniedToast() {
        Toast.makeText(
            this,
            ResUtils.getString(this, "ch.permission.denied"),
            Toast.LENGTH_LONG).show();
    }

    @Override public void onSelectChange(int numberOfSelected) {
        // A count of 0 disables DONE and any positive count, such as 2, makes it visible.
        getNavigation().setButtonState(
            GlobalNavigation.Button.DONE,
            numberOfSelected > 0 ? GlobalNavigation.ButtonState.VISIBLE : GlobalNavigation.ButtonState.DISABLED);
    }

}
