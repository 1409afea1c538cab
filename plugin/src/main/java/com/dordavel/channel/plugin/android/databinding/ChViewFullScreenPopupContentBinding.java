/*
 * Gives typed, non-null access to the fifteen named views of the full screen popup content layout.
 * inflate() builds the layout from XML, may add it to a parent, and hands the root to bind().
 * bind() can also take a root that was inflated elsewhere. It looks up each id in turn and
 * constructs the binding only after every view is found, so an instance never holds a null field.
 * A missing view ends the lookup and throws an exception that names the first id that failed.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.presentation.common.message.view.CarouselContentView;
import io.channel.plugin.android.view.base.ChConstraintLayout;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * Binding of ch_view_full_screen_popup_content.
 */
public final class ChViewFullScreenPopupContentBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot(). bind() casts the root it is given to
   * ChConstraintLayout, so a layout whose top element is another class fails there with a
   * ClassCastException.
   */
  @NonNull
  private final ChConstraintLayout rootView;
  /**
   * Each public field is the view that bind() finds under the R.id of the same name with the ch_
   * prefix. The static type declared here must match the view class in the layout, because the
   * generic result of findChildViewById is cast on assignment and a mismatch throws a
   * ClassCastException.
   */
  @NonNull
  public final ChFrameLayout chButtonFullScreenPopupContentVolume;
  @NonNull
  public final ChImageView chImageFullScreenPopupContentVolume;
  @NonNull
  public final ChLinearLayout chLayoutFullScreenPopupContentBody;
  @NonNull
  public final ChFrameLayout chLayoutFullScreenPopupContentImageMultiple;
  @NonNull
  public final ChLinearLayout chLayoutFullScreenPopupContentLinkButtons;
  @NonNull
  public final ChLinearLayout chLayoutFullScreenPopupContentMessage;
  @NonNull
  public final ChLinearLayout chLayoutFullScreenPopupContentProfile;
  @NonNull
  public final ChTextView chTextFullScreenPopupContentFileName;
  @NonNull
  public final ChTextView chTextFullScreenPopupContentImageMultiple;
  @NonNull
  public final ChTextView chTextFullScreenPopupContentName;
  @NonNull
  public final ChTextView chTextFullScreenPopupContentTime;
  @NonNull
  public final ChTextView chTextFullScreenPopupContentWebPageLink;
  @NonNull
  public final CarouselContentView chViewFullScreenPopupContentCarousel;
  @NonNull
  public final ViewPager2 chViewFullScreenPopupContentMedia;
  @NonNull
  public final TextMessageView chViewFullScreenPopupContentMessage;

  /**
   * Private, so only bind() creates instances, and only after every lookup has succeeded. The
   * arguments are positional and several share a type: five ChTextView, four ChLinearLayout and
   * two ChFrameLayout. Swapping two of the same type still compiles but binds the wrong views, so
   * this order must stay in step with the call in bind().
   */
  private ChViewFullScreenPopupContentBinding(@NonNull ChConstraintLayout rootView, @NonNull ChFrameLayout chButtonFullScreenPopupContentVolume, @NonNull ChImageView chImageFullScreenPopupContentVolume, @NonNull ChLinearLayout chLayoutFullScreenPopupContentBody, @NonNull ChFrameLayout chLayoutFullScreenPopupContentImageMultiple, @NonNull ChLinearLayout chLayoutFullScreenPopupContentLinkButtons, @NonNull ChLinearLayout chLayoutFullScreenPopupContentMessage, @NonNull ChLinearLayout chLayoutFullScreenPopupContentProfile, @NonNull ChTextView chTextFullScreenPopupContentFileName, @NonNull ChTextView chTextFullScreenPopupContentImageMultiple, @NonNull ChTextView chTextFullScreenPopupContentName, @NonNull ChTextView chTextFullScreenPopupContentTime, @NonNull ChTextView chTextFullScreenPopupContentWebPageLink, @NonNull CarouselContentView chViewFullScreenPopupContentCarousel, @NonNull ViewPager2 chViewFullScreenPopupContentMedia, @NonNull TextMessageView chViewFullScreenPopupContentMessage) {
    this.rootView = rootView;
    this.chButtonFullScreenPopupContentVolume = chButtonFullScreenPopupContentVolume;
    this.chImageFullScreenPopupContentVolume = chImageFullScreenPopupContentVolume;
    this.chLayoutFullScreenPopupContentBody = chLayoutFullScreenPopupContentBody;
    this.chLayoutFullScreenPopupContentImageMultiple = chLayoutFullScreenPopupContentImageMultiple;
    this.chLayoutFullScreenPopupContentLinkButtons = chLayoutFullScreenPopupContentLinkButtons;
    this.chLayoutFullScreenPopupContentMessage = chLayoutFullScreenPopupContentMessage;
    this.chLayoutFullScreenPopupContentProfile = chLayoutFullScreenPopupContentProfile;
    this.chTextFullScreenPopupContentFileName = chTextFullScreenPopupContentFileName;
    this.chTextFullScreenPopupContentImageMultiple = chTextFullScreenPopupContentImageMultiple;
    this.chTextFullScreenPopupContentName = chTextFullScreenPopupContentName;
    this.chTextFullScreenPopupContentTime = chTextFullScreenPopupContentTime;
    this.chTextFullScreenPopupContentWebPageLink = chTextFullScreenPopupContentWebPageLink;
    this.chViewFullScreenPopupContentCarousel = chViewFullScreenPopupContentCarousel;
    this.chViewFullScreenPopupContentMedia = chViewFullScreenPopupContentMedia;
    this.chViewFullScreenPopupContentMessage = chViewFullScreenPopupContentMessage;
  }

  /**
   * Returns the inflated top view. This is the view to add to a hierarchy when inflate() ran
   * without attaching it.
   */
  @NonNull
  @Override
  public ChConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no parent to resolve against,
   * and the caller must add the view itself.
   */
  @NonNull
  public static ChViewFullScreenPopupContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static ChViewFullScreenPopupContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A parent, when given, is used only to build the root's layout
    // params from its layout_ attributes.
    View root = inflater.inflate(R.layout.ch_view_full_screen_popup_content, parent, false);
    if (attachToParent) {
      // The view is added by hand instead of passing true to inflate so that root still points at
      // the layout's own top view. With attachToRoot true, the inflater would return the parent,
      // and bind() would be handed the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewFullScreenPopupContentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // A labeled block: any lookup that returns null breaks out to the throw below. The return
    // inside the block runs only when all fifteen lookups succeed.
    missingId: {
      id = R.id.ch_buttonFullScreenPopupContentVolume;
      // findChildViewById searches below rootView, not rootView itself. It returns null when
      // rootView is not a ViewGroup, which makes the first lookup fail.
      ChFrameLayout chButtonFullScreenPopupContentVolume = ViewBindings.findChildViewById(rootView, id);
      if (chButtonFullScreenPopupContentVolume == null) {
        break missingId;
      }
      id = R.id.ch_imageFullScreenPopupContentVolume;
      ChImageView chImageFullScreenPopupContentVolume = ViewBindings.findChildViewById(rootView, id);
      if (chImageFullScreenPopupContentVolume == null) {
        break missingId;
      }
      // The lookups run in a fixed order, and that order decides which id is reported when several
      // are missing. For example, if both the body layout and the name text are absent, the
      // exception names ch_layoutFullScreenPopupContentBody, because it is checked first.
      id = R.id.ch_layoutFullScreenPopupContentBody;
      ChLinearLayout chLayoutFullScreenPopupContentBody = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutFullScreenPopupContentBody == null) {
        break missingId;
      }
      id = R.id.ch_layoutFullScreenPopupContentImageMultiple;
      ChFrameLayout chLayoutFullScreenPopupContentImageMultiple = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutFullScreenPopupContentImageMultiple == null) {
        break missingId;
      }
      id = R.id.ch_layoutFullScreenPopupContentLinkButtons;
      ChLinearLayout chLayoutFullScreenPopupContentLinkButtons = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutFullScreenPopupContentLinkButtons == null) {
        break missingId;
      }
      id = R.id.ch_layoutFullScreenPopupContentMessage;
      ChLinearLayout chLayoutFullScreenPopupContentMessage = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutFullScreenPopupContentMessage == null) {
        break missingId;
      }
      id = R.id.ch_layoutFullScreenPopupContentProfile;
      ChLinearLayout chLayoutFullScreenPopupContentProfile = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutFullScreenPopupContentProfile == null) {
        break missingId;
      }
      id = R.id.ch_textFullScreenPopupContentFileName;
      ChTextView chTextFullScreenPopupContentFileName = ViewBindings.findChildViewById(rootView, id);
      if (chTextFullScreenPopupContentFileName == null) {
        break missingId;
      }
      id = R.id.ch_textFullScreenPopupContentImageMultiple;
      ChTextView chTextFullScreenPopupContentImageMultiple = ViewBindings.findChildViewById(rootView, id);
      if (chTextFullScreenPopupContentImageMultiple == null) {
        break missingId;
      }
      id = R.id.ch_textFullScreenPopupContentName;
      ChTextView chTextFullScreenPopupContentName = ViewBindings.findChildViewById(rootView, id);
      if (chTextFullScreenPopupContentName == null) {
        break missingId;
      }
      id = R.id.ch_textFullScreenPopupContentTime;
      ChTextView chTextFullScreenPopupContentTime = ViewBindings.findChildViewById(rootView, id);
      if (chTextFullScreenPopupContentTime == null) {
        break missingId;
      }
      id = R.id.ch_textFullScreenPopupContentWebPageLink;
      ChTextView chTextFullScreenPopupContentWebPageLink = ViewBindings.findChildViewById(rootView, id);
      if (chTextFullScreenPopupContentWebPageLink == null) {
        break missingId;
      }
      id = R.id.ch_viewFullScreenPopupContentCarousel;
      CarouselContentView chViewFullScreenPopupContentCarousel = ViewBindings.findChildViewById(rootView, id);
      if (chViewFullScreenPopupContentCarousel == null) {
        break missingId;
      }
      id = R.id.ch_viewFullScreenPopupContentMedia;
      ViewPager2 chViewFullScreenPopupContentMedia = ViewBindings.findChildViewById(rootView, id);
      if (chViewFullScreenPopupContentMedia == null) {
        break missingId;
      }
      id = R.id.ch_viewFullScreenPopupContentMessage;
      TextMessageView chViewFullScreenPopupContentMessage = ViewBindings.findChildViewById(rootView, id);
      if (chViewFullScreenPopupContentMessage == null) {
        break missingId;
      }
      // Every view has been found at this point, so the cast of rootView is the only step left
      // that can fail.
      return new ChViewFullScreenPopupContentBinding((ChConstraintLayout) rootView, chButtonFullScreenPopupContentVolume, chImageFullScreenPopupContentVolume, chLayoutFullScreenPopupContentBody, chLayoutFullScreenPopupContentImageMultiple, chLayoutFullScreenPopupContentLinkButtons, chLayoutFullScreenPopupContentMessage, chLayoutFullScreenPopupContentProfile, chTextFullScreenPopupContentFileName, chTextFullScreenPopupContentImageMultiple, chTextFullScreenPopupContentName, chTextFullScreenPopupContentTime, chTextFullScreenPopupContentWebPageLink, chViewFullScreenPopupContentCarousel, chViewFullScreenPopupContentMedia, chViewFullScreenPopupContentMessage);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // a readable name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, which keeps every field's @NonNull promise
    // true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
