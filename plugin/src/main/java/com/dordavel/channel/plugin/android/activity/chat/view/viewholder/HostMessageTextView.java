/*
 * Text row for host messages. It uses the host layout and adds a translation view whose state and
 * undo action callers set.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.enumerate.TranslationState;
import com.dordavel.channel.plugin.android.util.Initializer;

import io.channel.plugin.android.feature.chat.view.TranslationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class HostMessageTextView extends AbsMessageTextView {
  private TranslationView translationView;
  public HostMessageTextView(Context context) {
    super(context);
  }

  public HostMessageTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HostMessageTextView(
      Context context,
      @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ch_holder_item_text_host;
  }

  @Override
  @Initializer
  protected void onInit(View view) {
    this.translationView = view.findViewById(R.id.ch_viewMessageHolderHostTranslation);
  }

  public void setOnUndoClickListener(Function0<Unit> block) {
    // Wraps the Java Function0 so the listener returns Unit.INSTANCE, as the Kotlin function type
    // expects.
    translationView.setOnUndoClickListener(() -> {
      block.invoke();

      return Unit.INSTANCE;
    });
  }

  public void setTranslationState(TranslationState state) {
    translationView.setState(state);
  }
}
