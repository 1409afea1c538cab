/*
 * Backs the photo picker grid and holds the user's selection of up to 10 items. The constructor
 * computes each cell's size once, as a third of the screen width with a 2 dp margin, and every
 * PhotoHolder receives it together with the click listener. setPhotoItems replaces the whole list.
 * onPhotoItemClick toggles one item in the selection and refreshes only the matching cell, with
 * items matched by their id.
 */
package com.dordavel.channel.plugin.android.activity.photo_picker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.activity.photo_picker.contract.PhotoPickerAdapterContract;
import com.dordavel.channel.plugin.android.databinding.ChPluginItemPhotoPickerBinding;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.util.draw.Display;

import java.util.ArrayList;

class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoHolder> implements PhotoPickerAdapterContract.View, PhotoPickerAdapterContract.Model {

    private Context context;

    private ArrayList<FileItem> fileItems;

    private ArrayList<FileItem> selectedItems;

    /**
     * Read when holders are created, so it must be set before the grid first creates cells for
     * those cells to receive it.
     */
    @Nullable
    private OnPhotoClickListener listener;

    private int itemSize;

    private int itemMargin;

    PhotoPickerAdapter(Context context) {
        this.context = context;

        this.fileItems = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        this.itemSize = Display.getWidth(context) / 3;
        this.itemMargin = (int) Utils.dpToPx(context, 2.0F);
    }

    @Override
    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(
                ChPluginItemPhotoPickerBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                ),
                itemSize,
                itemMargin,
                listener
        );
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        FileItem fileItem = fileItems.get(position);
        // The holder gets its position and whether the item is in the selection, which is checked
        // by a linear scan.
        holder.setValue(fileItem, position, isExists(fileItem));
    }

    @Override
    public int getItemCount() {
        return fileItems.size();
    }

    @Override
    public void setPhotoItems(ArrayList<FileItem> fileItems) {
        this.fileItems = fileItems;
        notifyDataSetChanged();
    }

    /**
     * Returns false only when an addition would exceed the 10-item limit. Removals, additions and
     * items without a URI all return true; an item without a URI changes nothing. Example: with 10
     * selected, tapping a selected item removes it, while tapping an unselected one returns false.
     */
    @Override
    public boolean onPhotoItemClick(FileItem fileItem) {
        Uri uri = fileItem.getUri();
        int selectedIndex = getSelectedIndex(fileItem);

        if (uri != null) {
            if (selectedIndex >= 0) {
                selectedItems.remove(selectedIndex);
                updatePhotoItem(fileItem);
            } else {
                if (selectedItems.size() >= 10) {
                    return false;
                }

                selectedItems.add(fileItem);
                updatePhotoItem(fileItem);
            }
        }
        return true;
    }

    /**
     * Gives the position in the selection of the item with the same id, or -1 when that item is
     * not selected.
     */
    private int getSelectedIndex(FileItem fileItem) {
        for(int i=0; i<selectedItems.size(); i++){
            if(selectedItems.get(i).getId() == fileItem.getId()){
                return i;
            }
        }
        return -1;
    }

    private boolean isExists(FileItem fileItem) {
        return getSelectedIndex(fileItem) >= 0;
    }

    /**
     * Refreshes the first grid cell whose item has the same id; an item missing from the current
     * list triggers no refresh.
     */
    private void updatePhotoItem(FileItem fileItem) {
        for(int i=0; i<fileItems.size(); i++){
            if(fileItems.get(i).getId() == fileItem.getId()){
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns the live list, so later taps change what any holder of the reference sees.
     */
    @Override
    public ArrayList<FileItem> getSelectedItems() {
        return selectedItems;
    }
}
