/*
 * Sends chat traffic to the server: it fetches a chat to show as a popup, posts text messages,
 * uploads files and then posts a message that lists them, and marks a chat read. Text and file
 * sends build form bodies through RequestUtils and report to the caller's RestSubscriber. The
 * popup fetch writes into the shared PopupStore instead. Three of the four requests are tied to
 * ActionType.SHUTDOWN through cancelBy. The file upload instead returns its Subscription for the
 * caller to manage.
 */
package com.dordavel.channel.plugin.android.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendTextItem;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.MessageRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo;
import com.dordavel.channel.plugin.android.network.ProgressRequestBody;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.com.annimon.stream.Optional;
import com.dordavel.okhttp3.RequestBody;
import com.dordavel.rx.Observable;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.functions.Action0;
import com.dordavel.rx.functions.Action2;
import com.dordavel.rx.schedulers.Schedulers;

import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.model.api.HandlingInfo;
import io.channel.plugin.android.model.etc.PopupMessage;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.PopupStore;

public class ChatAction {
    public static void fetchPopUpChat(@Nullable String chatId) {
        if (chatId == null) return;

        // The request is tagged with FETCH_LAST_CHAT and is cancelled on SHUTDOWN like the other
        // chat calls.
        Api.getPopUpChat(chatId)
                .runBy(ActionType.FETCH_LAST_CHAT)
                .cancelBy(ActionType.SHUTDOWN)
                .run(new RestSubscriber<UserChatRepo>() {
                    @Override
                    public void onSuccess(@NonNull UserChatRepo repo) {
                        // A popup is stored only when the chat has a message that is not deleted
                        // and the messenger state flag is false. The flag is read when the
                        // response arrives, not when the request is sent.
                        if (repo.getMessage() != null &&
                                !repo.getMessage().isDeleted() &&
                                !GlobalStore.get().getMessengerState().get()) {

                            PopupStore.get().getPopupMessage()
                                    .set(PopupMessage.newInstance(
                                            repo.getMessage(),
                                            repo.getUserChat()
                                    ));
                        }
                    }
                });
    }

    public static void sendTextMessage(@Nullable String chatId, SendTextItem item, RestSubscriber<MessageRepo> subscriber) {
        if (chatId == null || item == null) return;

        // The form always carries page, plainText and requestId; the handling entry is added only
        // when the item has one.
        RequestUtils bodyBuilder = RequestUtils.form()
                .set("page", item.getPage())
                .set("plainText", item.getText())
                .set("requestId", item.getRequestId());

        if (item.getHandling() != null) {
            bodyBuilder = bodyBuilder.set("handling", new HandlingInfo(item.getHandling()));
        }

        RequestBody body = bodyBuilder.create();

        Api.sendMessage(chatId, body)
                .cancelBy(ActionType.SHUTDOWN)
                .run(subscriber);
    }

    /**
     * Returns null without starting any work when no channel is stored or chatId is null.
     * Otherwise the returned Subscription can be unsubscribed to stop the upload chain.
     */
    @Nullable
    public static Subscription sendMultiFilesMessage(
            @Nullable String chatId,
            SendFilesItem item,
            Action2<String, Integer> progressAction,
            Action2<String, Integer> uploadFileCountAction,
            RestSubscriber<MessageRepo> subscriber,
            Action0 onUploadFailed
    ) {
        // The channel id is read from ChannelStore once, before the chain starts, and the same id
        // is used for every upload.
        String channelId = Optional
                .ofNullable(ChannelStore.get().getChannelState().get())
                .map(Channel::getId)
                .orElse(null);
        if (channelId == null || chatId == null) {
            return null;
        }

        // The chain runs on the io scheduler and delivers results on the Android main thread. Only
        // the subscriber's onNext is called, and any error from an upload or from the final send
        // goes to onUploadFailed instead.
        return Observable.from(item.getFiles())
                .doOnNext(sendFileItem -> {
                    // A missing file name becomes an empty string before the index lookup, so
                    // getIndexOfFileName never receives null.
                    String sendFileName = sendFileItem.getName() != null ? sendFileItem.getName() : "";
                    int currentSendingFileIndex = item.getIndexOfFileName(sendFileName);
                    uploadFileCountAction.call(item.getRequestId(), currentSendingFileIndex);

                    if (item.hasMultipleFiles()) {
                        // The cast to double avoids integer division, which would give 0. With 4
                        // files, the file at index 1 reports (1/4)*100 = 25 and the file at index
                        // 3 reports 75; the value 100 is sent only after every upload has
                        // finished.
                        int progress = (int) (((double) currentSendingFileIndex / (double) item.getFilesCount()) * (double) 100);
                        progressAction.call(item.getRequestId(), progress);
                    }
                })
                .flatMap(sendFileItem -> {
                    ProgressRequestBody progressRequestBody = new ProgressRequestBody(
                            sendFileItem.getUri(),
                            sendFileItem.getName(),
                            sendFileItem.getSize(),
                            (progress) -> {
                                // For a single file, the byte-level progress from
                                // ProgressRequestBody is passed on. Multi-file sends ignore it so
                                // that the per-file percentage set above is not overwritten.
                                if (item.hasSingleFile()) {
                                    progressAction.call(item.getRequestId(), progress);
                                }
                            }
                    );

                    return Api.getMediaApi().uploadFile(
                            channelId,
                            chatId,
                            progressRequestBody.getName(),
                            progressRequestBody
                    );
                })
                .toList()
                .flatMap((uploadSucceedFiles) -> {
                    // This step runs after toList has collected every upload result, so one
                    // message is sent with the whole list. If any upload fails, the list is never
                    // emitted and this send is skipped.
                    if (item.hasMultipleFiles()) {
                        progressAction.call(item.getRequestId(), 100);
                    }

                    // The final message carries page, requestId and the uploaded file list, but no
                    // plain text.
                    return Api.getApi().sendMessage(
                            chatId,
                            RequestUtils.form()
                                    .set("page", item.getPage())
                                    .set("requestId", item.getRequestId())
                                    .set("files", uploadSucceedFiles)
                                    .create()
                    );
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber::onNext, throwable -> onUploadFailed.call());
    }

    public static void read(@Nullable String chatId) {
        if (chatId == null) return;

        // The response goes to a RestSubscriber with no overrides, and the call is cancelled on
        // SHUTDOWN.
        Api.read(chatId)
                .cancelBy(ActionType.SHUTDOWN)
                .run(new RestSubscriber());
    }
}
