/*
 * Uploads a local file without loading it whole. OkHttp asks for the type and length, then calls
 * writeTo, which copies the file into the sink in 8192-byte chunks and passes progressAction the
 * percent done after each chunk.
 */
package com.dordavel.channel.plugin.android.network;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.okhttp3.MediaType;
import com.dordavel.okhttp3.RequestBody;
import com.dordavel.rx.functions.Action1;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;

/**
 * Request body that streams a file from its content Uri and reports the percentage written.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 8192;

    private final Uri uri;
    @Nullable
    private final String name;
    @Nullable
    private final Long size;
    private final Action1<Integer> progressAction;

    public ProgressRequestBody(Uri uri, @Nullable String name, @Nullable Long size, Action1<Integer> progressAction) {
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.progressAction = progressAction;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        // Asks the content resolver for the uri's MIME type and falls back to
        // application/octet-stream when it has none.
        String type = ChannelIO.getAppContext().getContentResolver().getType(uri);
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        // -1 tells OkHttp the length is unknown when no size was given.
        return size != null ? size : -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (InputStream in = ChannelIO.getAppContext().getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            long written = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                // Without a positive size no percentage can be computed, so nothing is reported.
                // For size 20000, chunks of 8192, 8192 and 3616 bytes report 40, 81, then 100.
                if (size != null && size > 0) {
                    progressAction.call((int) (written * 100 / size));
                }
            }
        }
    }
}
