/*
 * Holds the editing state of one key point of a media item: a position in milliseconds,
 * orientation, color and geometric filter ids with their amounts and coordinates, zoom and move
 * offsets, optional music with volume and duration, and lists of text items and point paths.
 * MediaItem keeps two of these as its start and end clip, and MediaTimeline stores an item's music
 * in its start clip. The class is Parcelable, so writeToParcel and the private Parcel constructor
 * must handle the same fields in the same order.
 */
package com.google.android.exoplayer2.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralberio.core.PointPath;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * videoVolume, musicVolume, orientation and zoom start at -1, -1, Integer.MIN_VALUE and negative
 * infinity. The six-argument constructor replaces all of these except musicVolume.
 */
public class AudioClip  implements Parcelable
{
    public float videoVolume = -1;
    public int positionMs;
    public int orientation = Integer.MIN_VALUE;
    public int colorFilter;
    //Video filters
    public float colorAmount = 0;
    public float colorX = 0;
    public float colorY = 0;
    public int geometricFilter;

    public float filterAmount = 0;
    public float filterX = 0;
    public float filterY = 0;

    public float zoom = Float.NEGATIVE_INFINITY;
    public float moveX = 0;
    public float moveY = 0;
    public Uri music;
    public float musicVolume = -1;
    public int musicDuration;

    public CopyOnWriteArrayList<com.ralberio.core.MediaItem> texts;
    public CopyOnWriteArrayList<PointPath> lines;

    /**
     * Each argument is copied into its field; amounts, coordinates, moves and music keep their
     * field defaults.
     */
    public AudioClip(int positionMs, int orientation, int geometricFilter, int colorFilter, float videoVolume, float zoom)
    {
        this.positionMs = positionMs;
        this.orientation = orientation;
        this.colorFilter = colorFilter;
        this.geometricFilter = geometricFilter;
        this.videoVolume = videoVolume;
        this.zoom = zoom;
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
     * The Creator uses its raw type, so the overriding methods return Object and hand off to the
     * typed newArrayOf and fromParcel helpers.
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
        // The order of these writes is the wire format, so adding or moving a field needs the same
        // change in the Parcel constructor, or every later read is shifted.
        parcel.writeFloat(videoVolume);
        parcel.writeInt(positionMs);

        parcel.writeInt(orientation);
        parcel.writeInt(colorFilter);
        parcel.writeFloat(colorAmount);
        parcel.writeFloat(colorX);
        parcel.writeFloat(colorY);
        parcel.writeInt(geometricFilter);

        parcel.writeFloat(filterAmount);
        parcel.writeFloat(filterX);
        parcel.writeFloat(filterY);
        parcel.writeFloat(zoom);
        parcel.writeFloat(moveX);
        parcel.writeFloat(moveY);

        parcel.writeParcelable(music,flags);
        parcel.writeFloat(musicVolume);
        parcel.writeInt(musicDuration);

        // A null list is written as a null marker that reads back as null, so texts and lines that
        // were never set stay null after unparceling.
        parcel.writeList(texts);
        parcel.writeList(lines);
    }

    private AudioClip(Parcel in) {
        videoVolume = in.readFloat();
        positionMs = in.readInt();

        orientation = in.readInt();
        colorFilter = in.readInt();
        colorAmount = in.readFloat();
        colorX  = in.readFloat();
        colorY = in.readFloat();
        geometricFilter = in.readInt();

        filterAmount = in.readFloat();
        filterX  = in.readFloat();
        filterY = in.readFloat();
        zoom = in.readFloat();
        moveX = in.readFloat();
        moveY = in.readFloat();

        music = in.readParcelable(Uri.class.getClassLoader());

        musicVolume = in.readFloat();
        musicDuration = in.readInt();

        // readArrayList gives a plain ArrayList, which is copied into a CopyOnWriteArrayList to
        // match the field type; null is left as null.
        ArrayList<com.ralberio.core.MediaItem> textItems = in.readArrayList(com.ralberio.core.MediaItem.class.getClassLoader());
        if (textItems!=null)
            texts = new CopyOnWriteArrayList<>(textItems);

        ArrayList<PointPath> pointPaths = in.readArrayList(PointPath.class.getClassLoader());
        if (pointPaths!=null)
            lines = new CopyOnWriteArrayList<>(pointPaths);

    }

}
