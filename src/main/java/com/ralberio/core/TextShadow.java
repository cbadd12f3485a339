/*
 * Carries five floats, writes them to a Parcel and reads them back in the same order. setValues
 * changes all five at once on an existing object instead of making a new one.
 */
package com.ralberio.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The transform of a text: translation, scale and rotation. Plain mutable holder with public fields. Values are not checked, so any float, including
 * negatives or NaN, is kept.
 */
public class TextShadow
    implements Parcelable
{

    /**
     * createFromParcel calls the private Parcel constructor; newArray gives an array of length i
     * holding nulls.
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
    public float scaleY;
    public float translateX;
    public float rotation;
    public float scaleX;
    public float translateY;

    public TextShadow(float translateX, float translateY, float scaleX, float scaleY, float rotation)
    {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    /**
     * Same argument order as the constructor: translateX, translateY, scaleX, scaleY, rotation.
     */
    public void setValues(float translateX, float translateY, float scaleX, float scaleY, float rotation)
    {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the fields in constructor argument order, and the Parcel constructor reads them in
     * this same order. Since all five are floats, a mismatch would not fail but would silently
     * swap values, for example putting scaleX into translateY.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeFloat(translateX);
        parcel.writeFloat(translateY);
        parcel.writeFloat(scaleX);
        parcel.writeFloat(scaleY);
        parcel.writeFloat(rotation);
    }

    /**
     * No defaults are set: each field takes exactly the next float from the parcel.
     */
    private TextShadow(Parcel parcel)
    {
        translateX = parcel.readFloat();
        translateY = parcel.readFloat();
        scaleX = parcel.readFloat();
        scaleY = parcel.readFloat();
        rotation = parcel.readFloat();
    }
}
