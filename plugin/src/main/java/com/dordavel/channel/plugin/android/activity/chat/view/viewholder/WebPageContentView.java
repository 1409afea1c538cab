/*
 * Inflates the preview layout and binds a WebPage into it. The image loads through Glide with
 * center crop and is hidden when there is no preview url. The page is kept in a field so the tap
 * listeners, set once in the constructor, read whatever page and listener are current at tap time.
 * clear forgets the page, and resetView cancels the image load and empties both texts.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnWebPageContentActionListener;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.manager.GlideManager;
import com.dordavel.channel.plugin.android.model.rest.WebPage;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * The link preview of a message: preview image, title and publisher. A tap opens the page's url.
 */
public class WebPageContentView extends ChLinearLayout implements MessageContentView {
  private final ChImageView imagePreview;
  private final ChTextView textTitle;
  private final ChTextView textPublisher;

  /**
   * May be set before or after a bind, because taps read this field at the moment of the tap.
   */
  @Nullable
  private OnWebPageContentActionListener listener;
  @Nullable
  private WebPage webPage;

  public WebPageContentView(Context context) {
    this(context, null);
  }

  public WebPageContentView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WebPageContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.ch_view_web_page_content, this, true);
    imagePreview = findViewById(R.id.ch_imageWebPagePreview);
    textTitle = findViewById(R.id.ch_textWebPageTitle);
    textPublisher = findViewById(R.id.ch_textWebPagePublisher);

    // A tap does nothing until both a listener and a page with a url are present, and it does
    // nothing again after clear.
    setOnClickListener(v -> {
      if (listener != null && webPage != null && webPage.getUrl() != null) {
        listener.onWebPageClick(webPage.getUrl());
      }
    });
    setOnLongClickListener(v -> {
      if (listener != null) {
        listener.onWebPageLongClick();
      }
      // Consumes the long press even when there is no listener, so no click follows it.
      return true;
    });
  }

  public void setOnWebPageActionListener(@Nullable OnWebPageContentActionListener listener) {
    this.listener = listener;
  }

  /**
   * The message id is the row's; the preview shows the same whatever message carries it.
   */
  public void setWebPage(@Nullable String messageId, @NonNull WebPage webPage) {
    this.webPage = webPage;
    if (webPage.getPreviewUrl() != null) {
      imagePreview.setVisibility(VISIBLE);
      GlideManager.with(getContext())
          .load(webPage.getPreviewUrl())
          .centerCrop()
          .into(imagePreview);
    } else {
      // When there is no preview url, the image view is only hidden. Any earlier load into it is
      // cancelled by resetView, not here.
      imagePreview.setVisibility(GONE);
    }
    textTitle.setText(webPage.getTitle());
    Views.setVisibility(textTitle, webPage.getTitle() != null);
    textPublisher.setText(webPage.getPublisher());
    Views.setVisibility(textPublisher, webPage.getPublisher() != null);
  }

  @Override
  public void clear() {
    // Only the page reference is dropped. The views keep showing the old page until resetView or
    // the next setWebPage.
    webPage = null;
  }

  @Override
  public void resetView() {
    // Cancels any pending Glide load, so a recycled view does not later receive an old image.
    GlideManager.with(getContext()).clear(imagePreview);
    textTitle.setText(null);
    textPublisher.setText(null);
  }
}
