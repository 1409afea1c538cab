/*
 * Gives subclasses a fixed start and end. onCreate builds the frame, then asks the subclass's
 * onCreate() whether to run, and finishes at once if not. A running activity finishes when
 * ActionType.SHUTDOWN is invoked. Subclasses call init() with their layout, may call
 * initNavigation() and bindPresenter(), and register binders in the shared BinderCollection.
 * onResume reconnects a disconnected socket, and onDestroy releases the presenter, the shutdown
 * subscription and every binder.
 */
package com.dordavel.channel.plugin.android.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation;
import com.dordavel.channel.plugin.android.activity.base.navigation.OnGlobalNavigationButtonClickListener;
import com.dordavel.channel.plugin.android.bind.BinderCollection;
import com.dordavel.channel.plugin.android.bind.BinderController;
import com.dordavel.channel.plugin.android.contract.BasePresenter;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.selector.SocketSelector;
import com.dordavel.channel.plugin.android.util.draw.Display;
import com.dordavel.rx.Subscription;

import io.channel.plugin.android.socket.SocketManager;

/**
 * The older activity base: the content sits in an ActivityFrameView with an optional global
 * navigation, and the bound presenter and binders end with the activity.
 */
public abstract class BaseActivity extends AppCompatActivity implements BinderController, OnGlobalNavigationButtonClickListener {

    /**
     * Holds the binders a subclass registers through BinderController; unbindAll() in onDestroy
     * ends them all.
     */
    private final BinderCollection binderCollection = new BinderCollection();

    /**
     * Created before the subclass's onCreate() runs, so init() and getNavigation() can already use
     * it there.
     */
    private ActivityFrameView activityFrameView;

    @Nullable
    private BasePresenter presenter;
    /**
     * Stays null when the subclass declined to start; onDestroy then has nothing to unsubscribe.
     */
    @Nullable
    private Subscription actionSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityFrameView = new ActivityFrameView(this);
        // A subclass that cannot start closes at once; one that starts closes on shutdown, as the
        // newer base does.
        if (!onCreate()) {
            finish();
        } else {
            actionSubscription = Action.observable().subscribe(actionType -> {
                if (actionType == ActionType.SHUTDOWN) finish();
            });
        }
    }

    /**
     * Sets up the activity; false means it cannot run.
     */
    protected abstract boolean onCreate();

    /**
     * Puts the layout into the frame and the frame on screen.
     */
    protected void init(@LayoutRes int layoutRes) {
        // Inflated against the frame so it gets the frame's layout params, but not attached; the
        // frame's setContentView adds it.
        activityFrameView.setContentView(LayoutInflater.from(this).inflate(layoutRes, activityFrameView, false));
        setContentView(activityFrameView);
    }

    /**
     * Shows the navigation bar; its buttons report to onButtonClick.
     */
    protected GlobalNavigation initNavigation() {
        GlobalNavigation navigation = getNavigation();
        Views.setVisibility(navigation, true);
        navigation.setButtonClickListener(this);
        activityFrameView.setFloatingNavigation(false);
        return navigation;
    }

    public GlobalNavigation getNavigation() {
        return activityFrameView.getNavigation();
    }

    /**
     * Starts the presenter; it is released with the activity.
     */
    protected void bindPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        presenter.init();
    }

    @Override
    public BinderCollection getBinderCollection() {
        return binderCollection;
    }

    @Override
    public void onButtonClick(GlobalNavigation.Button button) {
        if (button == GlobalNavigation.Button.BACK) {
            // Goes through the dispatcher, so any registered back callbacks get the press before
            // the default back handling.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Connects the socket on resume unless it is connecting or ready, as the newer base does.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // While Display.isLocked() is true, resuming makes no connect attempt.
        if (!Display.isLocked() && SocketSelector.isDisconnected()) {
            SocketManager.get().connect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the subclass never bound a presenter.
        if (presenter != null) {
            presenter.release();
        }
        if (actionSubscription != null) {
            actionSubscription.unsubscribe();
        }
        unbindAll();
    }
}
