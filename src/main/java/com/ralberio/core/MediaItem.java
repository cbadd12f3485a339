package com.ralberio.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text on a clip with its text, font name, transform, text size and color.
 * It can be passed between components in a Parcel.
 */
public class MediaItem implements Parcelable {

    /**
     * Parcel constructor reads text, fontName, transform, textSize, color in exactly the order writeToParcel
     * writes them; reordering either one alone shifts every later field.
     */
    private static final String TAG = MediaItem.class.getSimpleName();
    public String fontName;

    public String text = null;
    public TextShadow transform;
    public int textSize = -1;
    public int color = 0;

    public MediaItem(String text, TextShadow transform, String fontName, int textSize, int color) {
        this.text = text;
        this.transform = transform;
        // A null fontName leaves the field null.
        if (fontName != null) {
            this.fontName = fontName;
        }
        this.textSize = textSize;
        this.color = color;
    }

    private MediaItem(Parcel in) {
        text = in.readString();
        fontName = in.readString();
        transform = in.readParcelable(TextShadow.class.getClassLoader());
        textSize = in.readInt();
        color = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
        out.writeString(fontName);
        out.writeParcelable(transform, flags);
        out.writeInt(textSize);
        out.writeInt(color);
    }

    /**
     * Updates the fields from the given values. Null values, a non-positive
     * text size and a zero color leave the current value unchanged.
     */
    public void update(String text, TextShadow transform, String fontName, int textSize, int color) {
        if (text != null) this.text = text;
        if (transform != null) this.transform = transform;
        if (fontName != null) this.fontName = fontName;
        // A text size of 0 or below can never be set through update; textSize starts at -1.
        if (textSize > 0) this.textSize = textSize;
        if (color != 0) this.color = color;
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
