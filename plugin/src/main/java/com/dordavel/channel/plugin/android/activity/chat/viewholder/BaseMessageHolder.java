/*
 * Renders one chat message inside a list row: text or blocks, a giant emoji, attachments, a web
 * page preview, a carousel, link buttons and reactions. The attachment, giant emoji, web page and
 * carousel views are created on first use from ViewStubs and are then tracked in contents. On a
 * full bind, every tracked view is cleared and hidden, and subclasses then call the set and hide
 * methods to show the parts their message needs. Clicks from the text, web page, attachment and
 * carousel views come back into this holder, which forwards them to the optional listener and,
 * when getMessage returns a message, also reports a marketing action with a click target and
 * scope.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.ClickTarget;
import com.dordavel.channel.plugin.android.action.MarketingAction;
import com.dordavel.channel.plugin.android.action.MarketingEmitScope;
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

/**
 * T is the concrete text view type, exposed to subclasses through textMessage; the holder is
 * itself the callback target for its own child views.
 */
public abstract class BaseMessageHolder<T extends AbsMessageTextView> extends AbsMessageHolder
        implements OnBaseMessageActionListener, OnWebPageContentActionListener,
        OnAttachmentContentActionListener, OnActionButtonContentActionListener,
        View.OnLongClickListener  {
    /**
     * Taken from itemView; used to build link button views and to look up meet state strings.
     */
    protected Context context;

    // view
    protected T textMessage;
    /**
     * Kept only to register this holder as its long-click listener.
     */
    private ChLinearLayout contentsLayout;
    @Nullable private AttachmentsLayout viewMessageContentAttachments;
    @Nullable private WebPageContentView viewMessageContentWebPage;
    protected ReactionsView viewMessageContentReactions;
    @Nullable private GiantEmojiTextView viewMessageContentGiantEmoji;
    @Nullable private CarouselContentView viewMessageContentCarousel;
    private ChLinearLayout layoutLinkButtons;

    /**
     * Remembered so that attachments and web page views inflated after setGravity get the same
     * gravity; null means setGravity was never called and the layout default is kept.
     */
    @Nullable private Integer contentGravity;
    /**
     * Each lazily created content view is added exactly once, when its ensure method first finds
     * it; bind and onRecycled walk this list.
     */
    private List<MessageContentView> contents;

    // listener
    @Nullable private OnBaseMessageActionListener listener;
    /**
     * Compared by reference, not by contents: passing the same list instance again skips
     * rebuilding, while a new list with equal buttons rebuilds all views.
     */
    private List<Button> lastButtons = null;

    /**
     * The text view, contents layout, reactions view and link button layout are looked up eagerly
     * and used without null checks, so the row layout must contain all four ids or construction
     * throws a NullPointerException.
     */
    BaseMessageHolder(View itemView, @Nullable OnBaseMessageActionListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;

        this.textMessage = itemView.findViewById(R.id.ch_viewMessageHolderText);
        // Link buttons rendered inside the text view report their actions back to
        // onActionButtonClick on this holder.
        textMessage.setLinkButtonActionListener(this);
        textMessage.setOnLongClickListener(this);

        this.contentsLayout = itemView.findViewById(R.id.ch_layoutMessageHolderContents);
        contentsLayout.setOnLongClickListener(this);

        this.viewMessageContentReactions = itemView.findViewById(R.id.ch_viewMessageContentReactions);
        // Returns true so the long press is consumed here and does not also reach the row;
        // subclasses react by overriding onReactionsLongClicked.
        viewMessageContentReactions.setOnLongClickListener(v -> {
            onReactionsLongClicked();
            return true;
        });

        this.layoutLinkButtons = itemView.findViewById(R.id.ch_layoutMessageHolderLinkButtons);

        this.contents = new ArrayList<>();
    }

    /**
     * The first call inflates the stub; once inflated, a ViewStub is removed from the hierarchy
     * and its id no longer resolves, so the lookup falls back to the inflated view's id, which
     * also covers layouts that hold the view directly. Later calls return the cached view, and a
     * null result is retried on the next call.
     */
    @Nullable
    private AttachmentsLayout ensureAttachments() {
        if (viewMessageContentAttachments == null) {
            ViewStub stub = itemView.findViewById(R.id.ch_stubMessageContentAttachments);
            if (stub != null) {
                viewMessageContentAttachments = (AttachmentsLayout) stub.inflate();
            } else {
                viewMessageContentAttachments = itemView.findViewById(R.id.ch_viewMessageContentAttachments);
            }

            if (viewMessageContentAttachments != null) {
                // Applies gravity set before inflation, since setGravity could not reach a view
                // that did not exist yet.
                if (contentGravity != null) viewMessageContentAttachments.setGravity(contentGravity);
                contents.add(viewMessageContentAttachments);
                onAttachmentsInflated(viewMessageContentAttachments);
            }
        }
        return viewMessageContentAttachments;
    }

    /**
     * Called once, right after the attachments view is first found, so subclasses can configure
     * it.
     */
    protected void onAttachmentsInflated(AttachmentsLayout view) {
    }

    /**
     * Same lazy pattern as ensureAttachments, without gravity, since setGravity does not touch the
     * giant emoji view.
     */
    @Nullable
    private GiantEmojiTextView ensureGiantEmoji() {
        if (viewMessageContentGiantEmoji == null) {
            ViewStub stub = itemView.findViewById(R.id.ch_stubMessageContentGiantEmoji);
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

    /**
     * Called once, right after the giant emoji view is first found.
     */
    protected void onGiantEmojiInflated(GiantEmojiTextView view) {
    }

    /**
     * Same lazy pattern; also wires web page clicks and long clicks back to this holder.
     */
    @Nullable
    private WebPageContentView ensureWebPage() {
        if (viewMessageContentWebPage == null) {
            ViewStub stub = itemView.findViewById(R.id.ch_stubMessageContentWebPage);
            if (stub != null) {
                viewMessageContentWebPage = (WebPageContentView) stub.inflate();
            } else {
                viewMessageContentWebPage = itemView.findViewById(R.id.ch_viewMessageContentWebPage);
            }
            if (viewMessageContentWebPage != null) {
                viewMessageContentWebPage.setOnWebPageActionListener(this);
                if (contentGravity != null) viewMessageContentWebPage.setGravity(contentGravity);
                contents.add(viewMessageContentWebPage);
            }
        }
        return viewMessageContentWebPage;
    }

    /**
     * Same lazy pattern. A carousel action reports the id of the message bound at click time, not
     * at inflation time, because the view is reused across bindings.
     */
    @Nullable
    private CarouselContentView ensureCarousel() {
        if (viewMessageContentCarousel == null) {
            ViewStub stub = itemView.findViewById(R.id.ch_stubMessageContentCarousel);
            if (stub != null) {
                viewMessageContentCarousel = (CarouselContentView) stub.inflate();
            } else {
                viewMessageContentCarousel = itemView.findViewById(R.id.ch_viewMessageContentCarousel);
            }
            if (viewMessageContentCarousel != null) {
                viewMessageContentCarousel.setOnActionClickListener((action, clickTarget) -> {
                    if (listener != null && getMessage() != null) {
                        listener.onActionButtonClick(getMessage().getId(), action);
                        listener.onMarketingAction(
                            getMessage(),
                            null,
                            clickTarget,
                            MarketingAction.webActionUrl(action),
                            MarketingEmitScope.LEGACY_AND_NEW
                        );
                    }
                    // The listener is a Kotlin function type, so it must return Unit.
                    return Unit.INSTANCE;
                });
                contents.add(viewMessageContentCarousel);
            }
        }
        return viewMessageContentCarousel;
    }

    /**
     * A bind that only toggles time visibility returns early and keeps the content already shown;
     * any other bind resets the text view and clears, resets and hides every content view inflated
     * so far, so nothing from a previously bound message leaks into this one.
     */
    @Override
    public void bind(Long createdAt,
                     MessageRenderOptions messageRenderOptions,
                     boolean isTimeVisibilityChange) {
        super.bind(createdAt, messageRenderOptions, isTimeVisibilityChange);
        if (isTimeVisibilityChange) return;
        if (textMessage != null) textMessage.initViews();

        // Reactions and link buttons are not in contents; they are reset by setReactions and
        // setLinkButtons instead.
        Stream.ofNullable(contents).forEach(content -> {
            if (content != null) {
                content.clear();
                content.resetView();
                content.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reaches only the web page and attachments views; the giant emoji and carousel keep their
     * layout gravity.
     */
    protected void setGravity(int gravity) {
        this.contentGravity = gravity;

        if (viewMessageContentWebPage != null) viewMessageContentWebPage.setGravity(gravity);
        if (viewMessageContentAttachments != null) viewMessageContentAttachments.setGravity(gravity);
    }

    /**
     * A null text leaves the text view exactly as it was, neither shown nor hidden.
     */
    protected void setText(@Nullable CharSequence text) {
        if (textMessage != null && text != null) {
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setText(text);
        }
    }

    /**
     * Shows the text view with the blocks, or hides it when blocks is null.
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
        if (textMessage != null) textMessage.setVisibility(View.GONE);
    }

    /**
     * block must be non-null because its formatted span is read directly; the view is inflated on
     * first use.
     */
    protected void setGiantEmoji(Block block) {
        GiantEmojiTextView view = ensureGiantEmoji();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(block.getFormattedSpanMessage());
        }
    }

    /**
     * Does nothing if the giant emoji was never inflated, since there is nothing to hide.
     */
    protected void hideGiantEmoji() {
        if (viewMessageContentGiantEmoji != null) viewMessageContentGiantEmoji.setVisibility(View.GONE);
    }

    /**
     * Buttons are drawn only when the list has items and a message is bound; an empty list, a null
     * list or a missing message takes the clearing path, which hides the layout and forgets
     * lastButtons.
     */
    protected void setLinkButtons(@Nullable List<Button> buttons, boolean requireButtonAnimation) {
        Message message = getMessage();
        if (buttons != null && !buttons.isEmpty() && message != null) {
            setActionButtons(message.getId(), buttons, requireButtonAnimation);
        } else {
            setActionButtons(null, null, false);
        }
    }

    /**
     * Shows the text view in its deleted-message state.
     */
    protected void setDeleteMessage() {
        if (textMessage != null) {
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setDelete();
        }
    }

    /**
     * Chooses a string key from the meet state. An outbound front that has not yet engaged gives
     * invited while live and missed otherwise; any other front gives meeting while live and ended
     * otherwise. With no front, the key is empty.
     */
    protected void setMessageMeet(MessageMeet messageMeet) {
        String displayTextKey;
        if (messageMeet.getFront() == null) {
            displayTextKey = "";
        } else if (messageMeet.getFront().getDirection().isOutbound() && messageMeet.getFront().getEngagedAt() == null ) {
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
        String text = ResUtils.getString(context, displayTextKey);
        setText(text);
    }

    /**
     * The view is inflated on first use, then shown with the given page; messageId may be null.
     */
    protected void setWebPage(@Nullable String messageId, WebPage webPage) {
        WebPageContentView view = ensureWebPage();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setWebPage(messageId, webPage);
        }
    }

    /**
     * A null carousel returns without hiding anything, relying on bind having already hidden the
     * view.
     */
    protected void setCarousel(@Nullable Carousel carousel) {
        if (carousel == null) return;
        CarouselContentView view = ensureCarousel();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setCarousel(carousel);
        }
    }

    /**
     * Hides the view when either messageId is null or the list has no items, without inflating it.
     * For example, messageId "m1" with an empty list hides it, while "m1" with one file inflates
     * the view if needed, resets it so earlier files do not remain, and then shows it.
     */
    protected void setAttachments(@Nullable String messageId,
                                  @Nullable List<File> attachments,
                                  @Nullable OnAttachmentContentActionListener listener) {
        if (messageId == null || !ListUtils.hasItems(attachments)) {
            if (viewMessageContentAttachments != null){
                viewMessageContentAttachments.resetView();
                viewMessageContentAttachments.setVisibility(View.GONE);
            }

        } else {
            AttachmentsLayout view = ensureAttachments();
            if (view != null) {
                view.resetView();
                view.setVisibility(View.VISIBLE);
                view.setAttachments(messageId, attachments, listener);
            }
        }
    }

    /**
     * A non-null list, even an empty one, shows the reactions view; only null clears, resets and
     * hides it.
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

    /**
     * A null list removes all button views and forgets lastButtons, so the same instance is
     * rebuilt next time. When the list is the same instance as last time, nothing is rebuilt and
     * requireButtonAnimation is ignored for that call.
     */
    private void setActionButtons(@Nullable String messageId,
                                  @Nullable List<Button> buttons,
                                  boolean requireButtonAnimation) {
        if (buttons == null) {
            layoutLinkButtons.setVisibility(View.GONE);
            layoutLinkButtons.removeAllViews();
            // views are gone, so the same list must be rendered again next time
            lastButtons = null;
            return ;
        }

        if (lastButtons != buttons) {
            layoutLinkButtons.setVisibility(View.VISIBLE);
            layoutLinkButtons.removeAllViews();

            Stream.of(buttons)
                    .forEach(button -> {
                        MessageLinkButtonView linkButtonView = new MessageLinkButtonView(context);
                        linkButtonView.setText(button.getTitle());

                        LinkButtonColor color = LinkButtonColor.fromString(button.getColorVariant());

                        String type = button.getAction().getType();
                        // Only actions typed wam or command get the border animation, and only
                        // when the caller asked for animation.
                        boolean showAnimation = type.equals("wam") || type.equals("command");
                        linkButtonView.setMessageButtonColor(color);
                        if (requireButtonAnimation && showAnimation) linkButtonView.startLinkButtonBorderAnimation();
                        linkButtonView.setOnClickListener(v -> {
                            if (listener != null) {
                                // Reports the messageId captured when the buttons were built, then
                                // a BUTTON marketing action limited to NEW_ONLY scope.
                                listener.onActionButtonClick(messageId, button.getAction());
                                if (getMessage() != null) {
                                    listener.onMarketingAction(
                                        getMessage(),
                                        null,
                                        ClickTarget.BUTTON,
                                        MarketingAction.webActionUrl(button.getAction()),
                                        MarketingEmitScope.NEW_ONLY
                                    );
                                }
                            }
                        });
                        layoutLinkButtons.addView(linkButtonView);
                    });
            // Stored after building, so the next call with this same instance is skipped.
            lastButtons = buttons;
        }
    }

    /**
     * Subclasses return the currently bound message; when it is null, every marketing report in
     * this holder is skipped.
     */
    @Nullable
    protected abstract Message getMessage();

    /**
     * Returns false so the long click is not consumed here; subclasses override it to handle the
     * gesture.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Forwards link clicks from the message text. The marketing report passes the url as both the
     * url and the targetUrl.
     */
    @Override
    public void onUrlClick(String url) {
        if (listener != null) {
            listener.onUrlClick(url);
            if (getMessage() != null) {
                listener.onMarketingAction(
                    getMessage(),
                    url,
                    ClickTarget.LINK,
                    url,
                    MarketingEmitScope.LEGACY_AND_NEW
                );
            }
        }
    }

    /**
     * Handled the same way as a text link: the page url is opened through onUrlClick and reported
     * as a LINK target.
     */
    @Override
    public void onWebPageClick(String url) {
        if (listener != null) {
            listener.onUrlClick(url);
            if (getMessage() != null) {
                listener.onMarketingAction(
                    getMessage(),
                    url,
                    ClickTarget.LINK,
                    url,
                    MarketingEmitScope.LEGACY_AND_NEW
                );
            }
        }
    }

    /**
     * Web page long clicks are ignored here.
     */
    @Override
    public void onWebPageLongClick() {

    }

    /**
     * Forwards the request to open the video at startAt, then reports a VIDEO target with no url.
     */
    @Override
    public void onOpenVideoClick(File attachment, long startAt) {
        if (listener != null) {
            listener.onOpenVideoClick(attachment, startAt);
            if (getMessage() != null) {
                listener.onMarketingAction(getMessage(), null, ClickTarget.VIDEO, null, MarketingEmitScope.LEGACY_AND_NEW);
            }
        }
    }

    /**
     * Maps a file to a click target: image gives IMAGE, video gives VIDEO, any other file gives
     * LINK, and null gives null.
     */
    @Nullable
    private static ClickTarget attachmentClickTarget(@Nullable File attachment) {
        if (attachment == null) return null;
        if (attachment.isImage()) return ClickTarget.IMAGE;
        if (attachment.isVideo()) return ClickTarget.VIDEO;
        return ClickTarget.LINK;
    }

    /**
     * Only LINK targets carry a url. A file that is neither image nor video yields its own url,
     * while an image or video yields null.
     */
    @Nullable
    private static String attachmentTargetUrl(@Nullable File attachment, @Nullable ClickTarget clickTarget) {
        return clickTarget == ClickTarget.LINK && attachment != null ? attachment.getUrl() : null;
    }

    /**
     * This overload only reports the marketing action; unlike the two-argument form, it does not
     * forward the click itself.
     */
    @Override
    public void onAttachmentClick(File attachment) {
        if (listener != null && getMessage() != null) {
            ClickTarget clickTarget = attachmentClickTarget(attachment);
            listener.onMarketingAction(
                getMessage(),
                null,
                clickTarget,
                attachmentTargetUrl(attachment, clickTarget),
                MarketingEmitScope.LEGACY_AND_NEW
            );
        }
    }

    /**
     * Forwards the click with the caller's message first, then reports marketing against the bound
     * message from getMessage.
     */
    @Override
    public void onAttachmentClick(File attachment, Message message) {
        if (listener != null) {
            listener.onAttachmentClick(attachment, message);
            if (getMessage() != null) {
                ClickTarget clickTarget = attachmentClickTarget(attachment);
                listener.onMarketingAction(
                    getMessage(),
                    null,
                    clickTarget,
                    attachmentTargetUrl(attachment, clickTarget),
                    MarketingEmitScope.LEGACY_AND_NEW
                );
            }
        }
    }

    /**
     * Reported as a VIDEO target with no url, and nothing is forwarded besides the marketing
     * report.
     */
    @Override
    public void onAttachmentActionClick() {
        if (listener != null && getMessage() != null) {
            listener.onMarketingAction(getMessage(), null, ClickTarget.VIDEO, null, MarketingEmitScope.LEGACY_AND_NEW);
        }
    }

    /**
     * Attachment long clicks are ignored here.
     */
    @Override
    public void onAttachmentLongClick(File attachment) {

    }

    /**
     * Playback changes are reported with no click target or url, and only to the legacy scope.
     */
    @Override
    public void onVideoPlaybackStateChanged() {
        if (listener != null && getMessage() != null) {
            listener.onMarketingAction(getMessage(), null, null, null, MarketingEmitScope.LEGACY_ONLY);
        }
    }

    /**
     * The messageId argument is not used; the id comes from getMessage, so nothing is forwarded
     * when no message is bound.
     */
    @Override
    public void onActionButtonClick(String messageId, Action action) {
        if (listener != null && getMessage() != null) {
            listener.onActionButtonClick(getMessage().getId(), action);
            listener.onMarketingAction(
                getMessage(),
                null,
                ClickTarget.BUTTON,
                MarketingAction.webActionUrl(action),
                MarketingEmitScope.LEGACY_AND_NEW
            );
        }
    }

    /**
     * Passes straight through, so content views that report marketing actions themselves reach the
     * same listener.
     */
    @Override
    public void onMarketingAction(Message message, @Nullable String url, @Nullable ClickTarget clickTarget, @Nullable String targetUrl, MarketingEmitScope scope) {
        if (listener != null) {
            listener.onMarketingAction(message, url, clickTarget, targetUrl, scope);
        }
    }

    /**
     * Hook for the reactions long press registered in the constructor; does nothing by default.
     */
    protected void onReactionsLongClicked() {

    }

    /**
     * Only clears the content views; hiding and resetting them waits until the next full bind.
     */
    @Override
    protected void onRecycled() {
        super.onRecycled();

        Stream.ofNullable(contents).forEach(content -> {
            if (content != null) {
                content.clear();
            }
        });
    }
}
