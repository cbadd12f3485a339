package com.google.android.exoplayer2.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralberio.core.PointPath;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * volume, opacity, endFrame and fadeOutTime start at -1, -1, Integer.MIN_VALUE and negative
 * infinity. The six-argument constructor replaces all of these except opacity.
 */
public class AudioClip  implements Parcelable
{
    public float volume = -1;
    public int startFrame;
    public int endFrame = Integer.MIN_VALUE;
    public int layer;
    //Video filters
    public float brightness = 0;
    public float contrast = 0;
    public float saturation = 0;
    public int filterIndex;

    public float hue = 0;
    public float sharpness = 0;
    public float gamma = 0;

    public float fadeOutTime = Float.NEGATIVE_INFINITY;
    public float fadeInTime = 0;
    public float rotation = 0;
    public Uri music;
    public float opacity = -1;
    public int duration;

    /**
     * Either list may be null. Unparceling keeps a null list null.
     */
    public CopyOnWriteArrayList<com.ralberio.core.MediaItem> effects;
    public CopyOnWriteArrayList<PointPath> transitions;

    public AudioClip(int start, int end, int filterIndex, int layer, float volume, float fadeOutTime)
    {
        startFrame = start;
        endFrame = end;
        this.layer = layer;
        this.filterIndex = filterIndex;
        this.volume = volume;
        this.fadeOutTime = fadeOutTime;
    }

    public AudioClip()
    {

    }

    public void setMusic(Uri music) {
        this.music = music;
    }
    public Uri getMusic() {
        return music;
    }

    /**
     * Parcelable requires this field to be named CREATOR. The untyped methods forward to the typed
     * helpers.
     */
    public static final Creator<AudioClip> CREATOR = new Creator() {
        public AudioClip[] newArrayOf(int size) {
            return new AudioClip[size];
        }

        public AudioClip fromParcel(Parcel in) {
            return new AudioClip(in);
        }

        @Override
        public Object[] newArray(int i) {
            return newArrayOf(i);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(volume);
        parcel.writeInt(startFrame);

        parcel.writeInt(endFrame);
        parcel.writeInt(layer);
        parcel.writeFloat(brightness);
        parcel.writeFloat(contrast);
        parcel.writeFloat(saturation);
        parcel.writeInt(filterIndex);

        parcel.writeFloat(hue);
        parcel.writeFloat(sharpness);
        parcel.writeFloat(gamma);
        parcel.writeFloat(fadeOutTime);
        parcel.writeFloat(fadeInTime);
        parcel.writeFloat(rotation);

        parcel.writeParcelable(music,flags);
        parcel.writeFloat(opacity);
        parcel.writeInt(duration);

        // List elements must be types that Parcel.writeValue accepts, or writing throws.
        parcel.writeList(effects);
        parcel.writeList(transitions);
    }

    private AudioClip(Parcel in) {
        volume = in.readFloat();
        startFrame = in.readInt();

        endFrame = in.readInt();
        layer = in.readInt();
        brightness = in.readFloat();
        contrast  = in.readFloat();
        saturation = in.readFloat();
        filterIndex = in.readInt();

        hue = in.readFloat();
        sharpness  = in.readFloat();
        gamma = in.readFloat();
        fadeOutTime = in.readFloat();
        fadeInTime = in.readFloat();
        rotation = in.readFloat();

        music = in.readParcelable(Uri.class.getClassLoader());

        opacity = in.readFloat();
        duration = in.readInt();

        // A null list was written as a null marker and reads back as null, so the field stays
        // null. Otherwise a fresh copy-on-write list is built.
        ArrayList<com.ralberio.core.MediaItem> effectItems = in.readArrayList(com.ralberio.core.MediaItem.class.getClassLoader());
        if (effectItems!=null)
            effects = new CopyOnWriteArrayList<>(effectItems);

        ArrayList<PointPath> pointPaths = in.readArrayList(PointPath.class.getClassLoader());
        if (pointPaths!=null)
            transitions = new CopyOnWriteArrayList<>(pointPaths);

    }

}
