package com.ralberio.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain mutable holder with public fields. Values are not checked, so any float, including
 * negatives or NaN, is kept.
 */
public class TextShadow
    implements Parcelable
{

    /**
     * Both Creator methods go through the typed helpers, so unparcelling always runs the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TextShadow> CREATOR = new Parcelable.Creator() {

        public Object createFromParcel(Parcel parcel)
        {
            return fromParcel(parcel);
        }

        public Object[] newArray(int i)
        {
            return newArrayOf(i);
        }

        public TextShadow fromParcel(Parcel parcel)
        {
            return new TextShadow(parcel);
        }

        public TextShadow[] newArrayOf(int i)
        {
            return new TextShadow[i];
        }

    };
    public float bottom;
    public float left;
    public float radius;
    public float right;
    public float top;

    public TextShadow(float left, float top, float right, float bottom, float radius)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.radius = radius;
    }

    /**
     * Same argument order as the constructor: left, top, right, bottom, radius.
     */
    public void setValues(float left, float top, float right, float bottom, float radius)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.radius = radius;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor's reads field for field, or values land in the
     * wrong fields.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeFloat(left);
        parcel.writeFloat(top);
        parcel.writeFloat(right);
        parcel.writeFloat(bottom);
        parcel.writeFloat(radius);
    }

    private TextShadow(Parcel parcel)
    {
        left = parcel.readFloat();
        top = parcel.readFloat();
        right = parcel.readFloat();
        bottom = parcel.readFloat();
        radius = parcel.readFloat();
    }
}
