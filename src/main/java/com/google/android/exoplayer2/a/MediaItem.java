/*
 * Represents one timeline entry: a media file given by path and Uri, its length in milliseconds
 * with 0 meaning an image, a transition id, and a start and end AudioClip whose positions mark the
 * part of the file in use. savedStartTime and savedEndTime hold the trimmed positions while
 * MediaTimeline widens the item. The item is Parcelable, writing its scalar fields and then both
 * clips in a fixed order that the Parcel constructor reads back.
 */
package com.google.android.exoplayer2.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only the first constructor sets transition. No constructor creates the clips, so startClip and
 * endClip stay null until setKeyFrames or resetClips runs, and MediaTimeline dereferences
 * both.
 */
public class MediaItem implements Parcelable {
    public AudioClip startClip;
    public AudioClip endClip;
    public String path;
    public Uri uri;
    public String id;
    public long duration;
    public int videoLengthMs;
    public int transition = -1;

    /**
     * -1 means nothing is saved; MediaTimeline.restoreClipTimes copies a value of 0 or more back
     * into the clip and then resets it to -1.
     */
    public int savedStartTime = -1;
    public int savedEndTime = -1;
    public String extension = null;


    public MediaItem(long duration, String path, Uri uri, int transition, int videoLengthMs) {
        this.duration = duration;
        this.path = path;
        this.uri = uri;
        this.transition = transition;
        this.videoLengthMs = videoLengthMs;
    }

    public MediaItem(AudioClip startClip, AudioClip endClip, String path, Uri uri, int videoLengthMs) {
        this.startClip = startClip;
        this.endClip = endClip;
        this.path = path;
        this.uri = uri;
        this.videoLengthMs = videoLengthMs;
    }

    public MediaItem(String path, Uri uri, int videoLengthMs) {
        duration = 0;
        this.path = path;
        this.uri = uri;
        this.videoLengthMs = videoLengthMs;
    }

    /**
     * endClip.positionMs marks where the item ends, so MediaTimeline counts endMs - startMs as its
     * length. For example, 1000 and 4000 give 3000. Only the start clip
     * gets empty effect and transition lists.
     */
    public void setKeyFrames(int startMs, int endMs, int orientation) {
        // Start zoom is 1, while end zoom is negative infinity, the same value the AudioClip zoom
        // field starts with; video volume is 1 and both filters are 0 on both clips.
        startClip = new AudioClip(startMs, orientation, 0, 0, 1.0f, 1.0f);
        startClip.lines = new CopyOnWriteArrayList<>();
        startClip.texts = new CopyOnWriteArrayList<>();
        endClip = new AudioClip(endMs, orientation, 0, 0, 1.0f, Float.NEGATIVE_INFINITY);
    }

    public void resetClips() {
        // Unlike setKeyFrames, this resets orientation to 0 on both clips.
        startClip = new AudioClip(0, 0, 0, 0, 1, 1);
        startClip.lines = new CopyOnWriteArrayList<>();
        startClip.texts = new CopyOnWriteArrayList<>();
        // videoLengthMs becomes the end point, so the item spans 0 to videoLengthMs.
        endClip = new AudioClip(videoLengthMs, 0, 0, 0, 1.0f, Float.NEGATIVE_INFINITY);
    }

    /**
     * Only a zero video length marks an image, so a video item built with videoLengthMs 0 also
     * counts as one.
     */
    public boolean isImage() {
        return videoLengthMs == 0;
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator() {
        public MediaItem[] newArrayOf(int size) {
            return new MediaItem[size];
        }

        public MediaItem fromParcel(Parcel in) {
            return new MediaItem(in);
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
    public void writeToParcel(Parcel parcel, int i) {
        // These writes are read back in the same order by the private constructor; the Uri is
        // written with flags 0, while the clips get the caller's flags.
        parcel.writeLong(duration);
        parcel.writeString(id);
        parcel.writeString(path);
        parcel.writeInt(videoLengthMs);
        parcel.writeInt(transition);
        parcel.writeInt(savedStartTime);
        parcel.writeInt(savedEndTime);

        parcel.writeString(extension);
        parcel.writeParcelable(uri, 0);

        // A null clip is written as a null marker and reads back as null.
        parcel.writeParcelable(startClip, i);
        parcel.writeParcelable(endClip, i);
    }

    private MediaItem(Parcel in) {
        duration = in.readLong();
        id = in.readString();
        path = in.readString();
        videoLengthMs = in.readInt();
        transition = in.readInt();
        savedStartTime = in.readInt();
        savedEndTime = in.readInt();
        extension = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());

        startClip = in.readParcelable(AudioClip.class.getClassLoader());
        endClip = in.readParcelable(AudioClip.class.getClassLoader());
    }

    public enum Edge {
        Start,
        End
    }
}
