/*
 * Stores one stroke as a list of android.graphics.Point plus a width and an int color, and can be
 * written to and rebuilt from a Parcel. Points are added one at a time with addPoint or handed
 * over as a whole list. getPoints returns that same list, so changes made through either side are
 * shared.
 */
package com.ralberio.core;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PointPath
    implements Parcelable
{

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
    private static final String logTag = MediaItem.class.getSimpleName();
    public int color;
    private ArrayList<Point> points;
    public float width;

    /**
     * Starts with an empty list; the -1 and 0 assignments are overwritten at once by the
     * arguments.
     */
    public PointPath(float width, int color)
    {
        points = new ArrayList<>();
        this.width = -1F;
        this.color = 0;
        this.width = width;
        this.color = color;
    }

    private PointPath(Parcel parcel)
    {
        points = new ArrayList<>();
        width = -1F;
        color = 0;
        // Reads must follow writeToParcel's order: list, then width, then color.
        points = parcel.readArrayList(Point.class.getClassLoader());
        width = parcel.readFloat();
        color = parcel.readInt();
    }

    /**
     * Keeps the caller's list itself, so points later added here also appear in it. A null list
     * makes addPoint and getPointCount throw NullPointerException.
     */
    public PointPath(ArrayList<Point> points, float width, int color)
    {
        this.points = new ArrayList<>();
        this.width = -1F;
        this.color = 0;
        this.points = points;
        this.width = width;
        this.color = color;
    }

    public void addPoint(Point point)
    {
        points.add(point);
    }

    public int describeContents()
    {
        return 0;
    }

    public Point getPoint(int i)
    {
        return points.get(i);
    }

    public int getPointCount()
    {
        return points.size();
    }

    public ArrayList<Point> getPoints()
    {
        return points;
    }

    /**
     * Changing this order without the Parcel constructor makes width and color read the wrong
     * bytes.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeList(points);
        parcel.writeFloat(width);
        parcel.writeInt(color);
    }
}
