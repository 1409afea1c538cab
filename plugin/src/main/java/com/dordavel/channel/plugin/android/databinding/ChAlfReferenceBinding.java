package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import io.channel.plugin.android.view.base.ChImageView;

/**
 * Binding of ch_alf_reference.
 */
public final class ChAlfReferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final AvatarLayout chAvatarAlfReferenceFirst;
  @NonNull
  public final AvatarLayout chAvatarAlfReferenceSecond;
  @NonNull
  public final ChImageView chIconAlfReferenceFallback;

  private ChAlfReferenceBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarLayout chAvatarAlfReferenceFirst,
      @NonNull AvatarLayout chAvatarAlfReferenceSecond,
      @NonNull ChImageView chIconAlfReferenceFallback) {
    this.rootView = rootView;
    this.chAvatarAlfReferenceFirst = chAvatarAlfReferenceFirst;
    this.chAvatarAlfReferenceSecond = chAvatarAlfReferenceSecond;
    this.chIconAlfReferenceFallback = chIconAlfReferenceFallback;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChAlfReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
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
    return new ChAlfReferenceBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.ch_avatarAlfReferenceFirst),
        rootView.findViewById(R.id.ch_avatarAlfReferenceSecond),
        rootView.findViewById(R.id.ch_iconAlfReferenceFallback));
  }
}
