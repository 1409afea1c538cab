/*
 * Updates the current user on the server and sends a session touch. touch needs both a stored
 * channel and a session JWT. updateField writes the returned user into UserStore, while updateUser
 * passes the result to an optional callback and leaves the store alone. closePopUp sends its
 * request with no cancellation tag.
 */
package com.dordavel.channel.plugin.android.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.UserRepo;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.open.callback.UserUpdateCallback;
import com.dordavel.channel.plugin.android.open.exception.ChannelException;
import com.dordavel.channel.plugin.android.open.model.User;
import com.dordavel.channel.plugin.android.open.model.UserData;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.okhttp3.RequestBody;

import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.UserStore;

public class UserAction {
    public static void touch() {
        Channel channel = ChannelStore.get().getChannelState().get();
        String sessionJWT = ChannelFrontJWT.getJwt();
        // Returns silently when either the channel or the JWT is missing. The request is tagged
        // TOUCH and is cancelled by either SOCKET_DISCONNECTED or SHUTDOWN.
        if (channel != null && sessionJWT != null) {
            Api.touch(channel.getId(), sessionJWT)
                    .runBy(ActionType.TOUCH)
                    .cancelBy(ActionType.SOCKET_DISCONNECTED, ActionType.SHUTDOWN)
                    .run();
        }
    }

    public static void updateField(String field, boolean unsubscribed) {
        // One field is sent with the boolean as its value, so updateField(name, true) posts
        // name=true. Any boolean field can be set this way, whatever the parameter is named.
        RequestBody requestBody = RequestUtils.form()
                .set(field, unsubscribed)
                .create();

        Api.updateUser(requestBody)
                .cancelBy(ActionType.SHUTDOWN)
                .run(new RestSubscriber<UserRepo>() {
                    @Override
                    public void onSuccess(@NonNull UserRepo userRepo) {
                        // The stored user is replaced with the copy the server returned.
                        UserStore.get().getUser().set(userRepo.getUser());
                    }
                });
    }

    public static void updateUser(
        @Nullable UserData userData,
        @Nullable UserUpdateCallback callback
    ) {
        // A null UserData or a null request body fails at once: the callback gets a
        // ChannelException and a null user, and no request is made. Without a callback the method
        // just returns.
        if (userData == null || userData.getRequestBody() == null) {
            if(callback != null) {
                callback.onComplete(
                        ChannelException.newInstance("Request payload cannot be empty"),
                        null
                );
            }
            return;
        }

        Api.updateUser(userData.getRequestBody())
                .cancelBy(ActionType.SHUTDOWN)
                .run(new RestSubscriber<UserRepo>() {
                    @Override
                    public void onError(RetrofitException error) {
                        // Network errors reach the callback as a ChannelException carrying the
                        // RetrofitException message, with a null user. In every branch exactly one
                        // of the two callback arguments is non-null.
                        if (callback != null) {
                            callback.onComplete(
                                ChannelException.newInstance(error.getMessage()),
                                null
                            );
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull UserRepo repo) {
                        if(callback != null) {
                            // The server's user is wrapped by User.newInstance for the callback;
                            // unlike updateField, UserStore is not updated here.
                            callback.onComplete(null, User.newInstance(repo.getUser()));
                        }
                    }
                });
    }

    public static void closePopUp() {
        Api.closePopUp().run(new RestSubscriber());
    }
}
