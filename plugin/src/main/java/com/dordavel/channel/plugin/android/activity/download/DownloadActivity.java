package com.dordavel.channel.plugin.android.activity.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.rxpermission.RxPermissions;
import com.dordavel.rx.Observable;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the file at the "url" extra on the device under the "filename" extra - images ("EXTRA_TYPE"
 * "image") to Pictures, others to Downloads - tells the result in a toast and closes. It shows no
 * screen of its own.
 */
public class DownloadActivity extends AppCompatActivity {

    @Nullable
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        String filename = getIntent().getStringExtra("filename");
        boolean isImage = "image".equals(getIntent().getStringExtra("EXTRA_TYPE"));

        if (url == null || filename == null) {
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            download(url, filename, isImage);
        } else {
            // Before Android 10 the public folders need the write permission.
            subscription = new RxPermissions(this).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> {
                if (granted) {
                    download(url, filename, isImage);
                } else {
                    Toast.makeText(this, ResUtils.getString(this, "ch.permission.denied"), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    private void download(String url, String filename, boolean isImage) {
        subscription = Observable.fromCallable(() -> save(url, filename, isImage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        saved -> finishWithToast("ch.download.complete"),
                        error -> finishWithToast("ch.download.failed")
                );
    }

    private boolean save(String url, String filename, boolean isImage) throws IOException {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            if (mimeType != null) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, isImage ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
            Uri collection = isImage
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            Uri target = resolver.insert(collection, values);
            if (target == null) {
                throw new IOException("No place to save " + filename);
            }
            try (InputStream in = new URL(url).openStream(); OutputStream out = resolver.openOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                resolver.delete(target, null, null);
                throw e;
            }
        } else {
            File directory = Environment.getExternalStoragePublicDirectory(isImage ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
            directory.mkdirs();
            File file = new File(directory, filename);
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            // Lets the gallery and file apps see the new file.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.getAbsolutePath() }, new String[] { mimeType }, null);
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void finishWithToast(String key) {
        Toast.makeText(getApplicationContext(), ResUtils.getString(this, key), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
