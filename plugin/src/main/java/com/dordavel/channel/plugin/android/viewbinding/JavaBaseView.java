/*
 * Each constructor runs the DisposableView constructor first and then stores the result of
 * initBinding() in the final binding field.
 */
package com.dordavel.channel.plugin.android.viewbinding;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordavel.channel.plugin.android.base.DisposableView;

/**
 * A disposable frame that builds its binding on construction.
 */
public abstract class JavaBaseView<VB extends ViewBinding> extends DisposableView {

    protected final VB binding;

    public JavaBaseView(@NonNull Context context) {
        super(context);
        binding = initBinding();
    }

    public JavaBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = initBinding();
    }

    public JavaBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = initBinding();
    }

    /**
     * Runs inside this class's constructor, before a subclass's own field initializers, so it must
     * not rely on subclass fields.
     */
    @NonNull
    public abstract VB initBinding();
}
