/*
 * Holds one chat message as deserialized: author fields, text blocks, attachments, link preview,
 * interactive parts such as buttons, form and carousel, reactions, marketing origin and Alf data,
 * plus edited and deleted flags. Most parts are nullable because a message carries only the ones
 * it uses. hasBlocks and hasGiantEmoji read the block list, and hasGiantEmoji relies on the
 * hasOnlyEmoji flag of the first Block. The socket flag is the only field with a setter, so code
 * handling socket events can mark a message after it is built.
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

import java.util.List;

import io.channel.plugin.android.model.api.Button;
import io.channel.plugin.android.model.api.Carousel;
import io.channel.plugin.android.model.api.MessageAlf;
import io.channel.plugin.android.model.api.MessageAlfProgress;
import io.channel.plugin.android.model.api.MessageAlfThread;
import io.channel.plugin.android.model.api.MessageMeet;
import io.channel.plugin.android.model.entity.Form;

/**
 * A chat message as the API and the socket send it.
 */
public class Message {

    /**
     * id and channelId carry no Nullable mark, unlike chatId.
     */
    private String id;
    private String channelId;
    @Nullable
    private String chatId;
    @Nullable
    private String personType;
    @Nullable
    private String personId;
    /**
     * Boxed, so a message without a timestamp has null rather than 0.
     */
    @Nullable
    private Long createdAt;
    @Nullable
    private String language;
    @Nullable
    private List<Block> blocks;
    @Nullable
    private List<File> files;
    @Nullable
    private WebPage webPage;
    @Nullable
    private List<Button> buttons;
    @Nullable
    private Form form;
    @Nullable
    private MessageMeet meet;
    @Nullable
    private Carousel carousel;
    @Nullable
    private List<Reaction> reactions;
    @Nullable
    private Marketing marketing;
    @Nullable
    private MessageAlf alf;
    @Nullable
    private MessageAlfThread alfThread;
    @Nullable
    private MessageAlfProgress alfProgress;
    @Nullable
    private String rootMessageId;
    /**
     * Primitive flags read as false when the JSON omits them.
     */
    private boolean alfThreadRoot;
    private boolean alfThreadMsg;
    private boolean displayAsChannel;
    private boolean edited;
    private boolean deleted;

    /** Set on messages that came in through the socket's created event; never sent by the API. */
    private transient boolean requireHandleCreatedSocketEvent;

    public String getId() {
        return id;
    }

    public String getChannelId() {
        return channelId;
    }

    @Nullable
    public String getChatId() {
        return chatId;
    }

    @Nullable
    public String getPersonType() {
        return personType;
    }

    @Nullable
    public String getPersonId() {
        return personId;
    }

    @Nullable
    public Long getCreatedAt() {
        return createdAt;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @Nullable
    public List<Block> getBlocks() {
        return blocks;
    }

    @Nullable
    public List<File> getFiles() {
        return files;
    }

    @Nullable
    public WebPage getWebPage() {
        return webPage;
    }

    @Nullable
    public List<Button> getButtons() {
        return buttons;
    }

    @Nullable
    public Form getForm() {
        return form;
    }

    @Nullable
    public MessageMeet getMeet() {
        return meet;
    }

    @Nullable
    public Carousel getCarousel() {
        return carousel;
    }

    @Nullable
    public List<Reaction> getReactions() {
        return reactions;
    }

    @Nullable
    public Marketing getMarketing() {
        return marketing;
    }

    @Nullable
    public MessageAlf getAlf() {
        return alf;
    }

    @Nullable
    public MessageAlfThread getAlfThread() {
        return alfThread;
    }

    @Nullable
    public MessageAlfProgress getAlfProgress() {
        return alfProgress;
    }

    @Nullable
    public String getRootMessageId() {
        return rootMessageId;
    }

    public boolean getAlfThreadRoot() {
        return alfThreadRoot;
    }

    public boolean getAlfThreadMsg() {
        return alfThreadMsg;
    }

    public boolean getDisplayAsChannel() {
        return displayAsChannel;
    }

    public boolean isEdited() {
        return edited;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * True only for a non-null, non-empty list; an empty list counts as no text.
     */
    public boolean hasBlocks() {
        return blocks != null && !blocks.isEmpty();
    }

    /**
     * A single block holding only emoji is drawn large. The flag is set when the blocks are parsed.
     */
    public boolean hasGiantEmoji() {
        // Checks null first, then exactly one block. One emoji-only block gives true. Two
        // emoji-only blocks give false. A block whose flag was never set gives false, because
        // hasOnlyEmoji starts false.
        return blocks != null && blocks.size() == 1 && blocks.get(0).hasOnlyEmoji();
    }

    public boolean isRequireHandleCreatedSocketEvent() {
        return requireHandleCreatedSocketEvent;
    }

    /**
     * This is the only writer of the flag; as a transient field Gson skips it, so a message built
     * from JSON starts with false.
     */
    public void setRequireHandleCreatedSocketEvent(boolean requireHandleCreatedSocketEvent) {
        this.requireHandleCreatedSocketEvent = requireHandleCreatedSocketEvent;
    }
}
