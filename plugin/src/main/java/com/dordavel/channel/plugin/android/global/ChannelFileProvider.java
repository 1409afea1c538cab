package com.dordavel.channel.plugin.android.global;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the plugin's own files (the camera's photo) with other apps as content:// uris. Its
 * authority is the host app's package name with ".channel.fileprovider" appended, as declared
 * in the manifest.
 */
public class ChannelFileProvider extends FileProvider {

  public static Uri getUriForFile(Context context, File file) {
    // FileProvider throws IllegalArgumentException when the file lies outside the paths configured
    // for this authority.
    return getUriForFile(context, context.getPackageName() + ".channel.fileprovider", file);
  }
}
