package com.ralberio.core;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PointPath
    implements Parcelable
{

    /**
     * Both Creator methods go through the typed helpers below, so unparcelling always runs the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<PointPath> CREATOR = new Parcelable.Creator() {

        public Object createFromParcel(Parcel parcel)
        {
            return fromParcel(parcel);
        }

        public Object[] newArray(int i)
        {
            return newArrayOf(i);
        }

        public PointPath fromParcel(Parcel parcel)
        {
            return new PointPath(parcel);
        }

        public PointPath[] newArrayOf(int i)
        {
            return new PointPath[i];
        }

    };
    /**
     * Tag string kept as is.
     */
    private static final String logTag = MediaItem.class.getSimpleName();
    public int mode;
    private ArrayList<Point> points;
    public float weight;

    public PointPath(float weight, int mode)
    {
        points = new ArrayList<>();
        this.weight = -1F;
        this.mode = 0;
        this.weight = weight;
        this.mode = mode;
    }

    private PointPath(Parcel parcel)
    {
        points = new ArrayList<>();
        weight = -1F;
        mode = 0;
        // Reads must follow writeToParcel's order: list, then weight, then mode.
        points = parcel.readArrayList(Point.class.getClassLoader());
        weight = parcel.readFloat();
        mode = parcel.readInt();
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits on either side are shared.
     */
    public PointPath(ArrayList<Point> points, float weight, int mode)
    {
        this.points = new ArrayList<>();
        this.weight = -1F;
        this.mode = 0;
        this.points = points;
        this.weight = weight;
        this.mode = mode;
    }

    public void addPoint(Point point)
    {
        points.add(point);
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= i < getPointCount().
     */
    public Point getPoint(int i)
    {
        return points.get(i);
    }

    public int getPointCount()
    {
        return points.size();
    }

    /**
     * Returns the live list; changes made through it change this path.
     */
    public ArrayList<Point> getPoints()
    {
        return points;
    }

    /**
     * Changing this order without the Parcel constructor makes weight and mode read the wrong
     * bytes.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeList(points);
        parcel.writeFloat(weight);
        parcel.writeInt(mode);
    }
}
