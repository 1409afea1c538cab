/*
 * Tappable button row. It shows parsed text inside a bordered layout, tints the border background
 * while a touch is held, and runs the supplied Runnable when the touch ends with ACTION_UP.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.util.MessageParserUtils;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.layout.ChBorderLayout2;

public class HandlingButtonView extends ChFrameLayout implements View.OnTouchListener {
  private final ChBorderLayout2 borderActionButton;

  private final ColorSpec defaultBackColor
      = new ColorSpec.Semantic(R.color.ch_bg_white_low);

  private final ColorSpec pressedBackColor
      = new ColorSpec.Semantic(R.color.ch_bg_black_lighter);

  @NonNull
  private final Runnable listener;

  private boolean isClicked = false;

  public HandlingButtonView(
      Context context,
      @NonNull String text,
      @NonNull Runnable listener
  ) {
    super(context);
    this.listener = listener;

    LayoutInflater.from(context).inflate(R.layout.ch_holder_item_action_button, this);

    borderActionButton = findViewById(R.id.ch_borderActionButton);
    ChTextView textHandlingButton = findViewById(R.id.ch_textHandlingButton);
    // The parsed result is flattened to a plain String before it is displayed.
    textHandlingButton.setText(
        MessageParserUtils.parseText(text).toString()
    );

    setOnTouchListener(this);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Returning true for every action keeps the rest of the gesture coming to this view.
    // ACTION_MOVE and other actions fall through unchanged, so the pressed color holds until UP or
    // CANCEL. CANCEL restores the color without running the listener.
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        isClicked = true;
        changeColor();
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        isClicked = false;
        changeColor();
        break;
      }
      case MotionEvent.ACTION_UP: {
        isClicked = false;
        changeColor();
        listener.run();
        break;
      }
    }
    return true;
  }

  /**
   * isClicked picks the color, so it must be updated before this is called.
   */
  private void changeColor() {
    this.borderActionButton.setBackColor(isClicked ? pressedBackColor : defaultBackColor);
  }
}
