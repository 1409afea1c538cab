/*
 * Renders one pending file upload in the chat list as a row with a thumbnail, a file name, a
 * progress bar and a queue counter, switching between an uploading, waiting, failed or hidden
 * layout according to the item's sending state. bind first runs onRecycled to drop the previous
 * item's subscriptions and image request. It then stores the new item and, for a sending item with
 * a chat id, subscribes to that chat's upload progress and upload count streams through
 * ChatManager. Count updates pass through setUploadCountProgress, which swaps the name and
 * thumbnail to the file currently being sent. The cancel button and the failed layout pass the
 * currently stored item to the optional listener.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnAttachmentUploadContentActionListener;
import com.dordavel.channel.plugin.android.activity.chat.manager.ChatManager;
import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem;
import com.dordavel.channel.plugin.android.activity.chat.model.UploadCountProgress;
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.manager.GlideManager;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import com.dordavel.rx.Subscription;

import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.base.ChProgressBar;
import io.channel.plugin.android.view.base.ChView;

import java.util.Locale;

public class UploadStateHolder extends BaseViewHolder {

    private ChLinearLayout fileUploadingLayout;

    private ChLinearLayout fileUploadFailedLayout;

    /**
     * Item currently shown. bind sets it and onRecycled resets it to null, so a click between the
     * two reports null to the listener.
     */
    @Nullable
    private SendFilesItem fileItem;

    private ChTextView textFileName;

    private ChImageView imageThumbnail;

    private ChImageView imageCancel;

    private ChTextView textFileQueue;

    private ChProgressBar progressBar;

    private ChTextView textFileUploadIsWaiting;

    private ChTextView textFileUploadFailed;

    private ChView viewTail;

    /**
     * Both subscriptions exist only while a sending item with a chat id is bound, and onRecycled
     * cancels them.
     */
    @Nullable
    private Subscription progressSubscription;

    @Nullable
    private Subscription uploadCountProgressSubscription;

    private UploadStateHolder(
            @NonNull View itemView,
            @Nullable OnAttachmentUploadContentActionListener onAttachmentUploadContentActionListener
    ) {
        super(itemView);

        fileUploadingLayout = itemView.findViewById(R.id.ch_viewFileUploadMessageHolderContainer);
        fileUploadFailedLayout = itemView.findViewById(R.id.ch_viewFileUploadFailed);
        imageThumbnail = itemView.findViewById(R.id.ch_imageFileUploadThumbnail);
        textFileName = itemView.findViewById(R.id.ch_textFileUploadFileName);
        imageCancel = itemView.findViewById(R.id.ch_buttonFileUploadCancel);
        textFileQueue = itemView.findViewById(R.id.ch_textFileUploadWaitingQueue);
        progressBar = itemView.findViewById(R.id.ch_progressFileUpload);
        textFileUploadIsWaiting = itemView.findViewById(R.id.ch_textFileUploadIsWaiting);
        textFileUploadFailed = itemView.findViewById(R.id.ch_textFileUploadFailed);
        viewTail = itemView.findViewById(R.id.ch_viewMessageHolderTailPadding);

        // The lambda reads the fileItem field at click time instead of capturing a value, so it
        // reports whichever item is bound at that moment.
        imageCancel.setOnClickListener((view) -> {
            if (onAttachmentUploadContentActionListener != null) {
                onAttachmentUploadContentActionListener.onCancelClick(fileItem);
            }
        });

        // 전송 실패건 처리
        fileUploadFailedLayout.setOnClickListener((view) -> {
            if (onAttachmentUploadContentActionListener != null) {
                onAttachmentUploadContentActionListener.onUploadFileFailClick(fileItem);
            }
        });
    }

    /**
     * isTailOfContext decides whether the trailing padding view below the row is shown.
     */
    public void bind(SendFilesItem fileItem, boolean isTailOfContext) {

        // Clearing first matters because the holder is reused: without it, old progress streams
        // would keep writing into this row's progress bar and queue counter.
        onRecycled();

        this.fileItem = fileItem;

        textFileName.setText(fileItem.getFirstFileName());

        GlideManager.with(itemView.getContext())
                .load(fileItem.getFirstFileUri())
                .cacheResult()
                .placeholder(R.drawable.ch_plugin_image_placeholder)
                .error(R.drawable.ch_plugin_image_placeholder)
                .centerCrop()
                .into(imageThumbnail);

        if (fileItem.getState() == SendingState.FAIL) {

            fileUploadingLayout.setVisibility(View.GONE);
            fileUploadFailedLayout.setVisibility(View.VISIBLE);

            // The localized format string takes the number of files in the item.
            textFileUploadFailed.setText(String.format(ResUtils.getString(itemView.getContext(), "ch.file_upload.failed"), fileItem.getFilesCount()));

        } else if (fileItem.getState() == SendingState.SENDING) {

            // A sending item without a chat id has no ChatManager to query, so both layouts are
            // hidden and no subscription is made.
            if (fileItem.getChatId() == null) {

                fileUploadingLayout.setVisibility(View.GONE);
                fileUploadFailedLayout.setVisibility(View.GONE);

            } else {

                fileUploadingLayout.setVisibility(View.VISIBLE);
                fileUploadFailedLayout.setVisibility(View.GONE);

                textFileUploadIsWaiting.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Seeding with the current value shows progress immediately, and the subscription
                // below then delivers later changes.
                progressBar.setProgress(
                        ChatManager.get(fileItem.getChatId()).getCurrentFileUploadProgress(fileItem.getRequestId())
                );

                progressSubscription = ChatManager.get(fileItem.getChatId())
                        .getUploadProgressObservable(fileItem.getRequestId())
                        .subscribe(progressBar::setProgress);


                uploadCountProgressSubscription = ChatManager.get(fileItem.getChatId())
                        .getUploadCountProgressObservable(fileItem.getRequestId())
                        .subscribe(this::setUploadCountProgress);
            }

        } else if (fileItem.getState() == SendingState.WAITING) {

            fileUploadingLayout.setVisibility(View.VISIBLE);
            fileUploadFailedLayout.setVisibility(View.GONE);

            textFileUploadIsWaiting.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // An index of -1 marks that no file has started. setUploadCountProgress clamps it to 0
            // to show the first file and prints the index plus one, so a waiting item with 3 files
            // reads 0/3.
            setUploadCountProgress(new UploadCountProgress(-1, fileItem.getFilesCount()));
        }

        Views.setVisibility(viewTail, isTailOfContext);
    }

    private void setUploadCountProgress(UploadCountProgress uploadCountProgress) {

        // A single file, or none, needs no counter, so the queue text is hidden and the name and
        // thumbnail set by bind stay.
        if (uploadCountProgress.getTotalCount() <= 1) {

            textFileQueue.setVisibility(View.GONE);

        } else {

            // Without a bound item there is no file list to read from.
            if (fileItem == null) {
                return;
            }

            // Once the index reaches the total, the name and thumbnail are left as they are, but
            // the counter still updates. Example: index 1 of 3 shows the second file and 2/3.
            if (uploadCountProgress.getTotalCount() > uploadCountProgress.getCurrentIndex()) {

                int currentFileIndex = Math.max(uploadCountProgress.getCurrentIndex(), 0);

                FileItem currentUploadingFile = fileItem.getFiles().get(currentFileIndex);

                textFileName.setText(currentUploadingFile.getName());

                GlideManager.with(itemView.getContext())
                        .load(currentUploadingFile.getUri())
                        .cacheResult()
                        .error(R.drawable.ch_plugin_image_placeholder)
                        .centerCrop()
                        .into(imageThumbnail);
            }

            textFileQueue.setVisibility(View.VISIBLE);
            // The counter is one-based: the current index plus one, over the total.
            textFileQueue.setText(String.format(Locale.getDefault(),"%d/%d", uploadCountProgress.getCurrentIndex() + 1, uploadCountProgress.getTotalCount()));
        }
    }

    /**
     * Returns the row to a neutral state: it clears the item, zeroes the progress bar, cancels any
     * live subscriptions and stops any pending thumbnail load.
     */
    @Override
    protected void onRecycled() {
        fileItem = null;
        progressBar.setProgress(0);

        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }

        if (uploadCountProgressSubscription != null && !uploadCountProgressSubscription.isUnsubscribed()) {
            uploadCountProgressSubscription.unsubscribe();
            uploadCountProgressSubscription = null;
        }

        if (imageThumbnail != null) {
            GlideManager.with(itemView.getContext()).clear(imageThumbnail);
        }
    }

    /**
     * Inflates the row without attaching it, because the RecyclerView attaches the holder's view
     * itself.
     */
    public static UploadStateHolder newInstance(
            ViewGroup parent,
            @Nullable OnAttachmentUploadContentActionListener onAttachmentUploadContentActionListener
    ) {
        return new UploadStateHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.ch_plugin_item_upload_state,
                        parent,
                        false
                ),
                onAttachmentUploadContentActionListener
        );
    }
}
