/*
 * Base view holder for a chat message row that shows a text view, reactions and link buttons, and
 * builds optional contents (attachments, web page preview, giant emoji, carousel) from view stubs
 * only when a message first needs them. Each lazily built content is added to a shared list, so
 * bind can clear, reset and hide all of them before a subclass calls the setters for the new
 * message. Clicks from text links, web pages, attachments, carousel actions and link buttons are
 * forwarded to the optional listener, usually followed by a marketing action for the message from
 * getMessage(). bind must run before the setters, because it hides every content and any setter
 * not called leaves that content hidden.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnActionButtonContentActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnAttachmentContentActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnWebPageContentActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnBaseMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.activity.chat.view.attachment.AttachmentsLayout;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.AbsMessageTextView;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.GiantEmojiTextView;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.MessageContentView;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.MessageLinkButtonView;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.ReactionsView;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.WebPageContentView;
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Reaction;
import com.dordavel.channel.plugin.android.model.rest.WebPage;
import com.dordavel.channel.plugin.android.util.ListUtils;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.com.annimon.stream.Stream;

import io.channel.plugin.android.model.api.Action;
import io.channel.plugin.android.model.api.Button;
import io.channel.plugin.android.model.api.Carousel;
import io.channel.plugin.android.model.api.MessageMeet;
import io.channel.plugin.android.presentation.common.message.view.CarouselContentView;
import io.channel.plugin.android.view.base.ChLinearLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public abstract class BaseMessageHolder<T extends AbsMessageTextView> extends AbsMessageHolder
        implements OnBaseMessageActionListener, OnWebPageContentActionListener, OnAttachmentContentActionListener,
        OnActionButtonContentActionListener, View.OnLongClickListener {

    /**
     * Taken from the item view in the constructor and used to build link button views and to look
     * up meet status strings.
     */
    protected Context context;
    protected T textMessage;
    /**
     * Long clicks on the contents layout go to onLongClick, which returns false here, so the event
     * is not consumed unless a subclass overrides it.
     */
    private ChLinearLayout contentsLayout;
    @Nullable
    private AttachmentsLayout viewMessageContentAttachments;
    @Nullable
    private WebPageContentView viewMessageContentWebPage;
    protected ReactionsView viewMessageContentReactions;
    @Nullable
    private GiantEmojiTextView viewMessageContentGiantEmoji;
    @Nullable
    private CarouselContentView viewMessageContentCarousel;
    private ChLinearLayout layoutLinkButtons;
    /**
     * Null until setGravity is called; any attachments or web page view built later reads it then,
     * so gravity set before the stub is inflated still applies.
     */
    @Nullable
    private Integer contentGravity;
    /**
     * Holds only the optional contents after they are built (at most one of each of the four
     * kinds), so bind and onRecycled touch only views that exist; reactions and the text view are
     * handled apart.
     */
    private List<MessageContentView> contents;

    @Nullable
    private OnBaseMessageActionListener listener;

    /**
     * The list instance last rendered as link buttons, compared by reference in setActionButtons
     * to skip rebuilding when the same list object is bound again.
     */
    private List<Button> lastButtons = null;

    BaseMessageHolder(View itemView, @Nullable OnBaseMessageActionListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;

        textMessage = itemView.findViewById(R.id.ch_viewMessageHolderText);
        textMessage.setLinkButtonActionListener(this);
        textMessage.setOnLongClickListener(this);

        contentsLayout = itemView.findViewById(R.id.ch_layoutMessageHolderContents);
        contentsLayout.setOnLongClickListener(this);

        viewMessageContentReactions = itemView.findViewById(R.id.ch_viewMessageContentReactions);
        // Returns true so the long click is consumed here and only onReactionsLongClicked runs,
        // unlike the text and contents layout, which fall through to onLongClick.
        viewMessageContentReactions.setOnLongClickListener(v -> {
            onReactionsLongClicked();
            return true;
        });

        layoutLinkButtons = itemView.findViewById(R.id.ch_layoutMessageHolderLinkButtons);

        contents = new ArrayList<>();
    }

    @Nullable
    private AttachmentsLayout ensureAttachments() {
        if (viewMessageContentAttachments == null) {
            final ViewStub stub = itemView.findViewById(R.id.ch_stubMessageContentAttachments);
            if (stub != null) {
                viewMessageContentAttachments = (AttachmentsLayout) stub.inflate();
            } else {
                viewMessageContentAttachments = itemView.findViewById(R.id.ch_viewMessageContentAttachments);
            }
            // Registration and the subclass hook run only once, since later calls see a non-null
            // field and return it directly.
            if (viewMessageContentAttachments != null) {
                if (contentGravity != null) {
                    viewMessageContentAttachments.setGravity(contentGravity);
                }
                contents.add(viewMessageContentAttachments);

                onAttachmentsInflated(viewMessageContentAttachments);
            }
        }
        return viewMessageContentAttachments;
    }

    /**
     * Hook for subclasses, called once right after the attachments view is first found or
     * inflated.
     */
    protected void onAttachmentsInflated(AttachmentsLayout view) {
    }

    @Nullable
    private GiantEmojiTextView ensureGiantEmoji() {
        if (viewMessageContentGiantEmoji == null) {
            final ViewStub stub = itemView.findViewById(R.id.ch_stubMessageContentGiantEmoji);
            if (stub != null) {
                viewMessageContentGiantEmoji = (GiantEmojiTextView) stub.inflate();
            } else {
                viewMessageContentGiantEmoji = itemView.findViewById(R.id.ch_viewMessageContentGiantEmoji);
            }
            if (viewMessageContentGiantEmoji != null) {
                contents.add(viewMessageContentGiantEmoji);

                onGiantEmojiInflated(viewMessageContentGiantEmoji);
            }
        }
        return viewMessageContentGiantEmoji;
    }

    protected void onGiantEmojiInflated(GiantEmojiTextView view) {
    }

    @Nullable
    private WebPageContentView ensureWebPage() {
        if (viewMessageContentWebPage == null) {
            final ViewStub stub = itemView.findViewById(R.id.ch_stubMessageContentWebPage);
            if (stub != null) {
                viewMessageContentWebPage = (WebPageContentView) stub.inflate();
            } else {
                viewMessageContentWebPage = itemView.findViewById(R.id.ch_viewMessageContentWebPage);
            }
            if (viewMessageContentWebPage != null) {
                viewMessageContentWebPage.setOnWebPageActionListener(this);
                if (contentGravity != null) {
                    viewMessageContentWebPage.setGravity(contentGravity);
                }
                contents.add(viewMessageContentWebPage);
            }
        }
        return viewMessageContentWebPage;
    }

    @Nullable
    private CarouselContentView ensureCarousel() {
        if (viewMessageContentCarousel == null) {
            final ViewStub stub = itemView.findViewById(R.id.ch_stubMessageContentCarousel);
            if (stub != null) {
                viewMessageContentCarousel = (CarouselContentView) stub.inflate();
            } else {
                viewMessageContentCarousel = itemView.findViewById(R.id.ch_viewMessageContentCarousel);
            }
            if (viewMessageContentCarousel != null) {
                viewMessageContentCarousel.setOnActionClickListener(action -> {
                    onActionButtonClick(null, action);
                    // The listener is a Kotlin function type, so the lambda must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
                contents.add(viewMessageContentCarousel);
            }
        }
        return viewMessageContentCarousel;
    }

    @Override
    public void bind(Long createdAt, MessageRenderOptions messageRenderOptions, boolean isTimeVisibilityChange) {
        super.bind(createdAt, messageRenderOptions, isTimeVisibilityChange);
        if (isTimeVisibilityChange) return;

        if (textMessage != null) {
            textMessage.initViews();
        }

        // Every built content is cleared, reset and set to GONE, so a recycled holder shows
        // nothing from its last message until a setter makes the needed parts visible again.
        Stream.ofNullable(contents).forEach(content -> {
            if (content != null) {
                content.clear();
                content.resetView();
                content.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 콘텐츠 gravity 저장 후 웹페이지와 첨부파일 콘텐츠에 적용
     */
    protected void setGravity(int gravity) {
        // Only the web page and attachments views take gravity; stored for views not yet built.
        contentGravity = gravity;
        if (viewMessageContentWebPage != null) {
            viewMessageContentWebPage.setGravity(gravity);
        }
        if (viewMessageContentAttachments != null) {
            viewMessageContentAttachments.setGravity(gravity);
        }
    }

    /**
     * A null text leaves the text view's visibility unchanged rather than hiding it.
     */
    protected void setText(@Nullable CharSequence text) {
        if (textMessage != null && text != null) {
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setText(text);
        }
    }

    /**
     * Null blocks hide the text view, unlike setText.
     */
    protected void setBlocks(@Nullable List<Block> blocks) {
        if (textMessage != null && blocks != null) {
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setBlocks(blocks);
        } else {
            hideBlocks();
        }
    }

    protected void hideBlocks() {
        if (textMessage != null) {
            textMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the giant emoji view on first use and shows the block's formatted text.
     */
    protected void setGiantEmoji(Block block) {
        GiantEmojiTextView view = ensureGiantEmoji();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(block.getFormattedSpanMessage());
        }
    }

    protected void hideGiantEmoji() {
        if (viewMessageContentGiantEmoji != null) {
            viewMessageContentGiantEmoji.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null list, or no current message, clears the buttons; e.g. buttons = [] goes to
     * setActionButtons(null, null, false) and hides the layout.
     */
    protected void setLinkButtons(@Nullable List<Button> buttons, boolean requireButtonAnimation) {
        Message messageObject = getMessage();

        if (buttons != null && !buttons.isEmpty() && messageObject != null) {
            setActionButtons(messageObject.getId(), buttons, requireButtonAnimation);
        } else {
            setActionButtons(null, null, false);
        }
    }

    protected void setDeleteMessage() {
        if (textMessage != null) {
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setDelete();
        }
    }

    /**
     * Picks a status string key from the meet's front and state; if there is no front an empty key
     * is passed to ResUtils.getString.
     */
    protected void setMessageMeet(MessageMeet messageMeet) {
        String displayTextKey;
        if (messageMeet.getFront() == null) {
            displayTextKey = "";
        } else if (messageMeet.getFront().getDirection().isOutbound() && messageMeet.getFront().getEngagedAt() == null) {
            if (messageMeet.getState().isLive()) {
                displayTextKey = "ch.message_meet.state.invited";
            } else {
                displayTextKey = "ch.message_meet.state.missed";
            }
        } else {
            if (messageMeet.getState().isLive()) {
                displayTextKey = "ch.message_meet.state.meeting";
            } else {
                displayTextKey = "ch.message_meet.state.ended";
            }
        }
        setText(ResUtils.getString(context, displayTextKey));
    }

    protected void setWebPage(@Nullable String messageId, WebPage webPage) {
        final WebPageContentView view = ensureWebPage();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setWebPage(messageId, webPage);
        }
    }

    /**
     * A null carousel returns without touching the view, which stays hidden as bind left it.
     */
    protected void setCarousel(@Nullable Carousel carousel) {
        if (carousel == null) return;
        final CarouselContentView view = ensureCarousel();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setCarousel(carousel);
        }
    }

    protected void setAttachments(@Nullable String messageId,
                                  @Nullable List<File> files,
                                  @Nullable OnAttachmentContentActionListener listener) {

        // With no message id or no files, the stub is not inflated; an existing view is reset and
        // hidden.
        if (messageId == null || !ListUtils.hasItems(files)) {
            if (viewMessageContentAttachments != null) {
                viewMessageContentAttachments.resetView();
                viewMessageContentAttachments.setVisibility(View.GONE);
            }
            return;
        }

        final AttachmentsLayout view = ensureAttachments();
        if (view != null) {
            // Reset before filling so views from the previous message's files do not remain.
            view.resetView();
            view.setVisibility(View.VISIBLE);
            view.setAttachments(messageId, files, listener);
        }
    }

    /**
     * A null list clears and hides reactions; an empty non-null list is still shown and passed
     * through.
     */
    protected void setReactions(@Nullable List<Reaction> reactions) {
        if (viewMessageContentReactions != null) {
            if (reactions != null) {
                viewMessageContentReactions.setVisibility(View.VISIBLE);
                viewMessageContentReactions.setReactions(reactions);
            } else {
                viewMessageContentReactions.clear();
                viewMessageContentReactions.resetView();
                viewMessageContentReactions.setVisibility(View.GONE);
            }
        }
    }

    private void setActionButtons(@Nullable String messageId,
                                  @Nullable List<Button> actionButtons,
                                  boolean requireButtonAnimation) {
        // Null buttons hide and empty the layout and forget lastButtons, so the next non-null list
        // is always rebuilt.
        if (actionButtons == null) {
            layoutLinkButtons.setVisibility(View.GONE);
            layoutLinkButtons.removeAllViews();
            lastButtons = null;
            return;
        }

        // Reference check: binding the same list object again keeps the existing button views and
        // any running animation, while a new list with equal items is torn down and rebuilt.
        if (lastButtons != actionButtons) {
            layoutLinkButtons.setVisibility(View.VISIBLE);
            layoutLinkButtons.removeAllViews();
            Stream.of(actionButtons)
                    .forEach(linkButton -> {
                        MessageLinkButtonView linkButtonView = new MessageLinkButtonView(context);
                        linkButtonView.setText(linkButton.getTitle());
                        LinkButtonColor colorEnum = LinkButtonColor.fromString(linkButton.getColorVariant());

                        final String actionType = linkButton.getAction().getType();
                        // Only the "wam" and "command" action types get the border animation, and
                        // only when requireButtonAnimation is true.
                        final boolean showAnimation = actionType.equals("wam") || actionType.equals("command");
                        linkButtonView.setMessageButtonColor(colorEnum);

                        if (requireButtonAnimation && showAnimation) {
                            linkButtonView.startLinkButtonBorderAnimation();
                        }

                        // The click reports the messageId captured when the buttons were built,
                        // while the marketing action uses getMessage() at click time.
                        linkButtonView.setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onActionButtonClick(messageId, linkButton.getAction());
                                if (getMessage() != null) {
                                    listener.onMarketingAction(getMessage(), null);
                                }
                            }
                        });
                        layoutLinkButtons.addView(linkButtonView);
                    });
            // Stored after all views are added so the reference check in later calls matches this
            // list.
            lastButtons = actionButtons;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onUrlClick(String url) {
        if (listener != null) {
            listener.onUrlClick(url);
            if (getMessage() != null) {
                listener.onMarketingAction(getMessage(), url);
            }
        }
    }

    @Override
    public void onWebPageClick(String url) {
        if (listener != null) {
            listener.onUrlClick(url);
            if (getMessage() != null) {
                listener.onMarketingAction(getMessage(), url);
            }
        }
    }

    @Override
    public void onWebPageLongClick() {
    }

    @Override
    public void onOpenVideoClick(File file, long createdAt) {
        if (listener != null) {
            listener.onOpenVideoClick(file, createdAt);
            if (getMessage() != null) {
                listener.onMarketingAction(getMessage(), null);
            }
        }
    }

    @Override
    public void onAttachmentClick(File file) {
        if (listener != null) {
            if (getMessage() != null) {
                listener.onMarketingAction(getMessage(), null);
            }
        }
    }

    @Override
    public void onAttachmentClick(File file, Message message) {
        if (listener != null) {
            listener.onAttachmentClick(file, message);
            if (getMessage() != null) {
                listener.onMarketingAction(getMessage(), null);
            }
        }
    }

    @Override
    public void onAttachmentActionClick() {
        if (listener != null) {
            if (getMessage() != null) {
                listener.onMarketingAction(getMessage(), null);
            }
        }
    }

    @Override
    public void onAttachmentLongClick(File file) {
    }

    @Override
    public void onActionButtonClick(String messageId, Action action) {
        if (listener != null && getMessage() != null) {
            listener.onActionButtonClick(getMessage().getId(), action);
            listener.onMarketingAction(getMessage(), null);
        }
    }

    @Override
    public void onMarketingAction(Message message, @Nullable String url) {
        if (listener != null) {
            listener.onMarketingAction(message, url);
        }
    }

    /**
     * Hook for subclasses, run when the reactions view is long pressed.
     */
    protected void onReactionsLongClicked() {
    }

    /**
     * The message currently bound; null makes most click handlers skip the marketing action, and
     * link buttons are cleared.
     */
    @Nullable
    protected abstract Message getMessage();

    @Override
    protected void onRecycled() {
        super.onRecycled();

        // On recycle the built contents are only cleared; resetting and hiding wait for the next
        // bind.
        Stream.ofNullable(contents).forEach(content -> {
            if (content != null) {
                content.clear();
            }
        });
    }
}
