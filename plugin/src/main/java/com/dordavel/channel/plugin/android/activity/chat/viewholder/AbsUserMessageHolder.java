/*
 * Base for rows holding the user's own messages: they are aligned to the end edge, reactions have
 * borders and the bubble is styled from the render options. Its bind adds to the base bind and
 * removes the header and tail gaps next to other user messages, so a run of user messages sits
 * tightly together.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnBaseMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.UserMessageTextView;
import com.dordavel.channel.plugin.android.extension.Views;

public abstract class AbsUserMessageHolder extends BaseMessageHolder<UserMessageTextView> {
    AbsUserMessageHolder(View itemView, @Nullable OnBaseMessageActionListener listener) {
        super(itemView, listener);
        setGravity(Gravity.END);
        viewMessageContentReactions.setBorderVisibility(true);
    }

    protected static View getItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_holder_user_message, parent, false);
    }

    @Override
    public void bind(Long createdAt, MessageRenderOptions messageRenderOptions, boolean isTimeVisibilityChange) {
        super.bind(createdAt, messageRenderOptions, isTimeVisibilityChange);

        if (textMessage != null) {
            // Bubble shape depends on the same render options, so it is reapplied on every bind,
            // including time-only changes.
            textMessage.setBubbleStyle(messageRenderOptions);
        }

        if (messageRenderOptions.hasNextUserMessage()) {
            Views.setVisibility(viewTail, false);
        }

        if (messageRenderOptions.hasPrevUserMessage()) {
            Views.setVisibility(viewHeader, false);
        }
    }
}
