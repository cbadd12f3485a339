package com.ralberio.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playable media item with its URI, title, style, position and flags.
 * It can be passed between components in a Parcel.
 */
public class MediaItem implements Parcelable {

    /**
     * Parcel constructor reads uri, title, drm, position, flags in exactly the order writeToParcel
     * writes them; reordering either one alone shifts every later field.
     */
    private static final String TAG = MediaItem.class.getSimpleName();
    public String title;

    public String uri = null;
    public TextShadow drm;
    public int position = -1;
    public int flags = 0;

    public MediaItem(String uri, TextShadow drm, String name, int pos, int flags) {
        this.uri = uri;
        this.drm = drm;
        // A null name leaves title null.
        if (name != null) {
            this.title = name;
        }
        position = pos;
        this.flags = flags;
    }

    private MediaItem(Parcel in) {
        uri = in.readString();
        title = in.readString();
        drm = in.readParcelable(TextShadow.class.getClassLoader());
        position = in.readInt();
        flags = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeParcelable(drm, flags);
        out.writeInt(position);
        // Writes the field; the flags parameter shadows it here.
        out.writeInt(this.flags);
    }

    /**
     * Updates the fields from the given values. Null values, a non-positive
     * position and zero flags leave the current value unchanged.
     */
    public void update(String uri, TextShadow dx, String t, int i, int f) {
        if (uri != null) this.uri = uri;
        if (dx != null) this.drm = dx;
        if (t != null) this.title = t;
        // Position 0 or below can never be set through update; position starts at -1.
        if (i > 0) this.position = i;
        if (f != 0) this.flags = f;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
