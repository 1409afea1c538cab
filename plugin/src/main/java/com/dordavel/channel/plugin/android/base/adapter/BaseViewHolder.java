package com.dordavel.channel.plugin.android.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that BaseAdapter tells when it is recycled.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called when the holder's view is recycled; subclasses drop what they bound.
     */
    protected void onRecycled() {
    }
}
