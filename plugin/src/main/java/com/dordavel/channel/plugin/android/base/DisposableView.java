package com.dordavel.channel.plugin.android.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.BinderCollection;
import com.dordavel.channel.plugin.android.bind.BinderController;

/**
 * A frame whose binders end when it leaves the window.
 */
public class DisposableView extends FrameLayout implements BinderController {

    private final BinderCollection binderCollection = new BinderCollection();

    public DisposableView(@NonNull Context context) {
        super(context);
    }

    public DisposableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisposableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public BinderCollection getBinderCollection() {
        return binderCollection;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindAll();
    }
}
