/*
 * Static launchers for actions that leave the plugin. Link buttons split into mail, phone and URL
 * handling. A URL goes first to the host app's listener, then to a default non-browser app, the
 * browser, or a rewritten document link. A camera capture writes into a cache temp file whose
 * reference stays in a static field, so the caller can read it when the result for request code
 * 3000 arrives. The file picker uses request code 4001.
 */
package com.dordavel.channel.plugin.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.activity.video.VideoViewerActivity;
import com.dordavel.channel.plugin.android.enumerate.LinkType;
import com.dordavel.channel.plugin.android.global.ChannelFileProvider;
import com.dordavel.channel.plugin.android.open.listener.ChannelPluginListener;

import io.channel.plugin.android.store.AppearanceStore;
import io.channel.plugin.android.store.DocumentStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public class Executor {

  /**
   * Shared by takePhoto and getTempPhotoFile. Only the most recently created capture file is
   * remembered.
   */
  private static File tempPhotoFile = null;

  public static void handleLinkButtonAction(Context context, String link) {
    if (UriUtils.isMailToUri(link)) {
      Executor.openEmail(context, link.substring("mailto:".length()));
    } else if (UriUtils.isTelUri(link)) {
      Executor.openCall(context, link.substring("tel:".length()));
    } else {
      Executor.executeLinkAction(context, link, LinkType.URL);
    }
  }

  public static boolean takePhoto(Activity activity) {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File photoFile = getPhotoFile(activity);
    // If the file cannot be created, false is returned and the previous temp file reference is
    // kept.
    if (photoFile == null) return false;
    // This is set before checking for a camera app, so the field is updated even when the method
    // then returns false.
    tempPhotoFile = photoFile;
    // A content URI from the file provider lets the camera app write into this app's cache
    // directory.
    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, ChannelFileProvider.getUriForFile(activity, photoFile));
    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
      activity.startActivityForResult(takePictureIntent, 3000);
      return true;
    }
    return false;
  }

  public static void startFileMediaScan(Context context, String filename) {
    startFileMediaScan(context, new File(filename));
  }

  public static void startFileMediaScan(Context context, File file) {
    MediaScannerConnection.scanFile(
      context,
      new String[] { file.getAbsolutePath() },
      null,
      null);
  }

  public static void executeLinkAction(Context context, @Nullable String link, LinkType linkType) {
    if (context != null && link != null) {
      ChannelPluginListener listener = ChannelIO.getListener();

      boolean isProcessed = false;
      if (listener != null) {
        // A listener that returns true fully consumes the link, and no default handling follows.
        isProcessed = listener.onUrlClicked(link);
      }

      /* listener not defined or has been not processed */
      if (!isProcessed) {
        // LinkType values other than URL and EMAIL fall through and do nothing.
        switch(linkType) {
          case URL:
            onUrlClick(context, link);
            break;
          case EMAIL:
            IntentUtils.setEmail(context, link).startActivity();
            break;
        }
      }
    }
  }

  private static void onUrlClick(Context context, String url) {
    /* On API level 30 and above, first try to open the link in a default non-browser app */
    try {
      // With REQUIRE_DEFAULT and REQUIRE_NON_BROWSER, startActivity throws when no such app
      // exists. That exception is swallowed, and control falls through to the browser path below.
      // NEW_TASK allows starting from a non-Activity context.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
          .setData(Uri.parse(url))
          .addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_REQUIRE_DEFAULT |
              Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
        context.startActivity(intent);
        return;
      }
    } catch (Exception ignored) { }
    // A valid URI goes through IntentUtils, with document URLs rewritten first. Anything else is
    // tried as a raw VIEW intent, and a toast is shown if nothing can open it.
    if (UriUtils.isValidUri(url)) {
      String targetUrl = isChannelDocumentUrl(url) ? generateDocumentLink(url) : url;
      IntentUtils.setUrl(context, targetUrl).startActivity();
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
      try {
        context.startActivity(intent);
      } catch (Exception e) {
        Toast.makeText(context, ResUtils.getString("ch.toast.invalid_uri"), Toast.LENGTH_SHORT).show();
      }
    }
  }

  private static boolean isChannelDocumentUrl(String url) {
    Collection<Regex> regexList = DocumentStore.get().getWebSiteUrlRegexes().get();
    if (regexList == null) return false;
    // Kotlin's Regex.matches requires the whole URL to match, not just a substring.
    return CollectionsKt.any(regexList, regex -> regex.matches(url));
  }

  private static String generateDocumentLink(String url) {
    Uri originUri = Uri.parse(url);
    // The query is cleared and rebuilt without "embed" and "appearance", so each appears exactly
    // once at the end. For example, "?embed=false&q=x" becomes "?q=x&embed=true&appearance=<key>".
    // A repeated parameter keeps only its first value.
    Uri.Builder resultBuilder = Uri.parse(url).buildUpon().clearQuery();
    for (String queryParameter : originUri.getQueryParameterNames()) {
      if (queryParameter.equals("embed") || queryParameter.equals("appearance")) continue;
      resultBuilder.appendQueryParameter(queryParameter, originUri.getQueryParameter(queryParameter));
    }
    String appearance = AppearanceStore.getCurrentAppearance().getKey();
    return resultBuilder
      .appendQueryParameter("embed", "true")
      .appendQueryParameter("appearance", appearance)
      .build().toString();
  }

  public static File getTempPhotoFile() {
    return tempPhotoFile;
  }

  @SuppressLint("SimpleDateFormat")
  private static File getPhotoFile(Context context) {
    try {
      // The timestamp is only a prefix; createTempFile adds its own unique part, so two captures
      // in the same second still get different files.
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      return File.createTempFile(timeStamp, ".jpg", context.getCacheDir());
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static boolean canCall(Context context) {
    if (context == null) return false;
    // Without telephony, openCall quietly does nothing.
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  }

  public static void openEmail(Context context, @Nullable String email) {
    if (TextUtils.isEmpty(email)) return;
    IntentUtils.setEmail(context, email).startActivity();
  }

  public static void openCall(Context context, @Nullable String phoneNumber) {
    if (TextUtils.isEmpty(phoneNumber)) return;
    // The number is formatted before it is put into the dial intent.
    if (canCall(context))
      IntentUtils.setPhone(context, ParseUtils.formatPhoneNumber(context, phoneNumber)).startActivity();
  }

  public static void openExternalBrowser(Context context, @Nullable String url) {
    if (TextUtils.isEmpty(url)) return;
    IntentUtils.setExternalBrowser(context, url).startActivity();
  }

  /* Open file picker */
  public static void openFilePicker(Activity activity) {
    // Allows picking several files of any MIME type, limited to content that can be opened as a
    // stream.
    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT)
      .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
      .setType("*/*")
      .addCategory(Intent.CATEGORY_OPENABLE);
    activity.startActivityForResult(getIntent, 4001);
  }

  /* Open VideoViewer */
  public static void startFullScreenVideo(
    Context context,
    com.dordavel.channel.plugin.android.model.rest.File file,
    long startAt) {
    // Passes the file's name, its URL and the start position to the viewer as intent extras.
    IntentUtils.setNextActivity(context, VideoViewerActivity.class)
      .putExtra("filename", file.getName())
      .putExtra("url", file.getUrl())
      .putExtra("EXTRA_START_AT", startAt)
      .startActivity();
  }
}
