/*
 * Passes the binding's root view to BaseViewHolder as the item view and keeps the binding, so
 * subclasses reach child views through it.
 */
package com.dordavel.channel.plugin.android.viewbinding;

import androidx.viewbinding.ViewBinding;

import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder;

/**
 * A view holder over a view binding.
 */
public abstract class JavaBaseViewHolder<VB extends ViewBinding> extends BaseViewHolder {

    protected final VB binding;

    public JavaBaseViewHolder(VB binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
