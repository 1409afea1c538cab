/*
 * Inflates a bordered box with a count label and shows the total number of manager ids across all
 * of a message's reactions. The border colour is set once, and setBorderVisibility toggles its
 * width. clear empties the label, and resetView does nothing.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Reaction;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.layout.ChBorderLayout2;

import java.util.List;

/**
 * The reactions under a message: how many managers reacted. User rows draw it with a border.
 */
public class ReactionsView extends ChLinearLayout implements MessageContentView {
  private final ChBorderLayout2 borderReactions;
  private final ChTextView textReactionsCount;

  public ReactionsView(Context context) {
    this(context, null);
  }

  public ReactionsView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ReactionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.ch_view_reactions, this, true);
    borderReactions = findViewById(R.id.ch_borderReactions);
    textReactionsCount = findViewById(R.id.ch_textReactionsCount);
    // Only the colour is set here; the width is left to setBorderVisibility.
    borderReactions.setBorderColor(new ColorSpec.Semantic(R.color.ch_bg_black_lighter));
  }

  public void setReactions(@NonNull List<Reaction> reactions) {
    // Sums the manager ids over every reaction. For example, reactions with 2 and 3 managers show
    // 5, an empty list shows "0", and a reaction with null ids adds nothing.
    int count = 0;
    for (Reaction reaction : reactions) {
      if (reaction.getManagerIds() != null) {
        count += reaction.getManagerIds().size();
      }
    }
    textReactionsCount.setText(String.valueOf(count));
  }

  public void setBorderVisibility(boolean visible) {
    // 1dp is converted to pixels when the border is shown, and the width is 0 when it is hidden.
    borderReactions.setBorderWidth(visible ? Utils.dpToPx(1f) : 0f);
  }

  @Override
  public void clear() {
    textReactionsCount.setText("");
  }

  @Override
  public void resetView() {
  }
}
