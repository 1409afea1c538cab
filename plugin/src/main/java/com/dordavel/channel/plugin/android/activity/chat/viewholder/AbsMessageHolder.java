/*
 * Base for chat message rows: it fills the optional date label and shows or hides the header and
 * tail padding views, and it drops any pending subscription. bind updates the date first and
 * returns early when only time visibility changed, so padding and subscription state survive that
 * kind of refresh. Subclasses override bind, call it first and then adjust padding on top of it.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import com.dordavel.rx.Subscription;

import io.channel.plugin.android.feature.chat.enumerate.TimeVisibility;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.util.TimeUtils;
import io.channel.plugin.android.view.base.ChView;

public abstract class AbsMessageHolder extends BaseViewHolder {
    private static final Long cutOff = DateUtils.DAY_IN_MILLIS;

    protected final ChView viewHeader;
    protected final ChView viewTail;

    private final ChTextView textDate;

    /**
     * Cleared on each full bind and on recycle, so work tied to an earlier message does not
     * outlive the row's reuse.
     */
    @Nullable
    private Subscription subscription;

    AbsMessageHolder(View itemView) {
        super(itemView);
        this.viewHeader = itemView.findViewById(R.id.ch_viewMessageHolderHeaderPadding);
        this.viewTail = itemView.findViewById(R.id.ch_viewMessageHolderTailPadding);
        this.textDate = itemView.findViewById(R.id.ch_textMessageHolderDate);
    }

    /**
     * The date appears only when the visibility is VISIBLE and createdAt is non-null, formatted
     * with the stored language and the device 24-hour setting. A null textDate skips the date
     * entirely.
     */
    public void bind(Long createdAt, MessageRenderOptions messageRenderOptions, boolean isTimeVisibilityChange) {
        if (this.textDate != null) {
            TimeVisibility timeVisibility = messageRenderOptions.getTimeVisibility();

            boolean shouldShowTime = (timeVisibility == TimeVisibility.VISIBLE);
            if (shouldShowTime && createdAt != null) {
                textDate.setVisibility(View.VISIBLE);
                textDate.setText(
                    TimeUtils.formatDatetime(itemView.getContext(), createdAt,
                        SettingsStore.get().getLanguage().get(),
                        DateFormat.is24HourFormat(itemView.getContext()))
                );
            } else {
                textDate.setVisibility(View.GONE);
            }
        }

        if (isTimeVisibilityChange) {
            return;
        }
        clearSubscription();

        // Padding follows the message's place in its context: there is a header gap on the first
        // message and a tail gap on the last. Subclasses may override either one after this call.
        Views.setVisibility(viewHeader, messageRenderOptions.isHeadOfContext());
        Views.setVisibility(viewTail, messageRenderOptions.isTailOfContext());
    }

    @Override
    protected void onRecycled() {
        super.onRecycled();
        this.clearSubscription();
    }

    /**
     * Unsubscribes only a subscription that is still active, then always nulls the field, so
     * repeated calls do nothing further.
     */
    private void clearSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }
}
