package com.google.android.exoplayer2.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only the first constructor sets transition. No constructor creates the clips, so startClip and
 * endClip stay null until setTransitionClips or resetClips runs, and MediaTimeline dereferences
 * both.
 */
public class MediaItem implements Parcelable {
    public AudioClip startClip;
    public AudioClip endClip;
    public String label;
    public Uri uri;
    public String id;
    public long duration;
    public int kind;
    public int transition = -1;

    public int savedStartTime = -1;
    public int savedEndTime = -1;
    public String tag = null;


    public MediaItem(long duration, String label, Uri uri, int transition, int kind) {
        this.duration = duration;
        this.label = label;
        this.uri = uri;
        this.transition = transition;
        this.kind = kind;
    }

    public MediaItem(AudioClip startClip, AudioClip endClip, String label, Uri uri, int kind) {
        this.startClip = startClip;
        this.endClip = endClip;
        this.label = label;
        this.uri = uri;
        this.kind = kind;
    }

    public MediaItem(String label, Uri uri, int kind) {
        duration = 0;
        this.label = label;
        this.uri = uri;
        this.kind = kind;
    }

    /**
     * endClip.positionMs marks where the item ends, so MediaTimeline counts xfadeTime -
     * startVideoStart as its length. For example, 1000 and 4000 give 3000. Only the start clip
     * gets empty effect and transition lists.
     */
    public void setTransitionClips(int startVideoStart, int xfadeTime, int videoEnd) {
        startClip = new AudioClip(startVideoStart, videoEnd, 0, 0, 1.0f, 1.0f);
        startClip.lines = new CopyOnWriteArrayList<>();
        startClip.texts = new CopyOnWriteArrayList<>();
        endClip = new AudioClip(xfadeTime, videoEnd, 0, 0, 1.0f, Float.NEGATIVE_INFINITY);
    }

    public void resetClips() {
        startClip = new AudioClip(0, 0, 0, 0, 1, 1);
        startClip.lines = new CopyOnWriteArrayList<>();
        startClip.texts = new CopyOnWriteArrayList<>();
        // kind becomes the end point, so the item spans 0 to kind.
        endClip = new AudioClip(kind, 0, 0, 0, 1.0f, Float.NEGATIVE_INFINITY);
    }

    public boolean isEmptyKind() {
        return kind == 0;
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
        parcel.writeLong(duration);
        parcel.writeString(id);
        parcel.writeString(label);
        parcel.writeInt(kind);
        parcel.writeInt(transition);
        parcel.writeInt(savedStartTime);
        parcel.writeInt(savedEndTime);

        parcel.writeString(tag);
        parcel.writeParcelable(uri, 0);

        parcel.writeParcelable(startClip, i);
        parcel.writeParcelable(endClip, i);
    }

    private MediaItem(Parcel in) {
        duration = in.readLong();
        id = in.readString();
        label = in.readString();
        kind = in.readInt();
        transition = in.readInt();
        savedStartTime = in.readInt();
        savedEndTime = in.readInt();
        tag = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());

        startClip = in.readParcelable(AudioClip.class.getClassLoader());
        endClip = in.readParcelable(AudioClip.class.getClassLoader());
    }

    public enum Edge {
        Start,
        End
    }
}
