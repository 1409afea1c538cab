/*
 * Every constructor sets the text size to 54sp, so views inflated from layout and views created in
 * code look the same. clear empties the text, and resetView has nothing to undo.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.view.textview.ChTextView;

/**
 * Shows a message made only of emoji in large type (54sp, the big text size of TextMessageView).
 */
public class GiantEmojiTextView extends ChTextView implements MessageContentView {

  private static final float GIANT_EMOJI_TEXT_SIZE_SP = 54f;

  public GiantEmojiTextView(Context context) {
    super(context);
    init();
  }

  public GiantEmojiTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GiantEmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // The SP unit makes the emoji size follow the user's font-scale setting.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, GIANT_EMOJI_TEXT_SIZE_SP);
  }

  @Override
  public void clear() {
    setText("");
  }

  @Override
  public void resetView() {
  }
}
