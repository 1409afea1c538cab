package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * Holds the views of ch_alf_reference: two favicon slots and a fallback icon.
 */
public final class ChAlfReferenceBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final AvatarLayout chAvatarAlfReferenceFirst;

  @NonNull
  public final AvatarLayout chAvatarAlfReferenceSecond;

  @NonNull
  public final ChImageView chIconAlfReferenceFallback;

  private ChAlfReferenceBinding(@NonNull ChLinearLayout rootView,
      @NonNull AvatarLayout chAvatarAlfReferenceFirst,
      @NonNull AvatarLayout chAvatarAlfReferenceSecond,
      @NonNull ChImageView chIconAlfReferenceFallback) {
    this.rootView = rootView;
    this.chAvatarAlfReferenceFirst = chAvatarAlfReferenceFirst;
    this.chAvatarAlfReferenceSecond = chAvatarAlfReferenceSecond;
    this.chIconAlfReferenceFallback = chIconAlfReferenceFallback;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChAlfReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_alf_reference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChAlfReferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ch_avatarAlfReferenceFirst;
      AvatarLayout chAvatarAlfReferenceFirst = ViewBindings.findChildViewById(rootView, id);
      if (chAvatarAlfReferenceFirst == null) {
        break missingId;
      }

      id = R.id.ch_avatarAlfReferenceSecond;
      AvatarLayout chAvatarAlfReferenceSecond = ViewBindings.findChildViewById(rootView, id);
      if (chAvatarAlfReferenceSecond == null) {
        break missingId;
      }

      id = R.id.ch_iconAlfReferenceFallback;
      ChImageView chIconAlfReferenceFallback = ViewBindings.findChildViewById(rootView, id);
      if (chIconAlfReferenceFallback == null) {
        break missingId;
      }

      return new ChAlfReferenceBinding((ChLinearLayout) rootView, chAvatarAlfReferenceFirst, chAvatarAlfReferenceSecond, chIconAlfReferenceFallback);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
