/*
 * Base view for a text message row. The constructors inflate the layout that the subclass names,
 * keep its message text view and deleted-message label, and then pass the inflated root to onInit.
 * Callers reset a row with initViews and then show content through setText, setBlocks or
 * setDelete. Each of those reveals only its own child.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnActionButtonContentActionListener;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.view.base.ChFrameLayout;

import java.util.List;

public abstract class AbsMessageTextView extends ChFrameLayout {
  private TextMessageView textMessage;
  private ChTextView textDelete;
  /**
   * Field initializers run after the ChFrameLayout constructor and before init, so getContext() is
   * already available here.
   */
  protected final float connectorCornerRadius = ResUtils.getDimen(
      getContext(),
      R.dimen.ch_chat_message_bubble_context_radius);
  protected final float cornerRadius = ResUtils.getDimen(
      getContext(),
      R.dimen.ch_chat_message_common_radius);
  @Nullable
  private OnActionButtonContentActionListener listener;

  public AbsMessageTextView(Context context) {
    super(context);
    init(context);
  }

  public AbsMessageTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AbsMessageTextView(
      Context context,
      @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // This runs during construction, before any subclass field initializer or constructor body.
    // getLayoutId and onInit therefore cannot rely on subclass state, and a subclass field given
    // an initializer would overwrite what onInit stored.
    View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    this.textMessage = view.findViewById(R.id.ch_textMessageHolder);
    this.textDelete = view.findViewById(R.id.ch_textMessageHolderDelete);

    onInit(view);
  }

  /**
   * Reads the label's visibility, which setDelete turns on and initViews turns off.
   */
  protected boolean isDeleteMessage() {
    return textDelete.getVisibility() == VISIBLE;
  }

  protected abstract int getLayoutId();

  protected void onInit(View view) {
  }

  public void setLinkButtonActionListener(OnActionButtonContentActionListener listener) {
    this.listener = listener;
  }

  public void setText(@NonNull CharSequence text) {
    this.textMessage.setVisibility(VISIBLE);
    this.textMessage.setText(text);
  }

  public void setBlocks(@NonNull List<Block> blocks) {
    this.textMessage.setVisibility(VISIBLE);
    this.textMessage.setBlocks(blocks);
  }

  public void setDelete() {
    this.textDelete.setVisibility(VISIBLE);
  }

  /**
   * Hides this view as well as both children. setText, setBlocks and setDelete show only their own
   * child, so the row itself stays GONE until its own visibility is set again.
   */
  public void initViews() {
    setVisibility(GONE);
    if (this.textMessage != null) {
      this.textMessage.setVisibility(GONE);
    }
    if (textDelete != null) {
      textDelete.setVisibility(GONE);
    }
  }

  public final void setTextColor(ColorSpec textColor) {
    textMessage.setTextColor(textColor);
  }

  public final void setTextLinkColor(ColorSpec textLinkColor) {
    textMessage.setTextLinkColor(textLinkColor);
  }
}
