/*
 * A Parcelable value for a picked local file, so it can be passed through a Parcel, as in Intent
 * extras or Bundles. Fields are final and set once, either by the public constructor or by reading
 * a Parcel.
 */
package com.dordavel.channel.plugin.android.model.source.photopicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local file picked to be sent: its content uri, name, size in bytes and, for videos, duration.
 */
public class FileItem implements Parcelable {

    private final long id;
    private final String name;
    private final Uri uri;
    private final long size;
    private final long duration;

    public FileItem(long id, String name, Uri uri, long size, long duration) {
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: id, name, uri, size, duration.
     * Changing one order without the other shifts every later value.
     */
    protected FileItem(Parcel in) {
        id = in.readLong();
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        duration = in.readLong();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // The uri is written as a nested Parcelable, so the Parcel constructor reads it back with
        // Uri's class loader.
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract looks up this static field by the name CREATOR; it rebuilds items
     * through the Parcel constructor.
     */
    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
