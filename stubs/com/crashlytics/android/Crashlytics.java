// Stand-in for the Crashlytics kit, written from this tree's callers: everything goes to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics extends io.fabric.sdk.android.Kit
{
    private static final String TAG = "Crashlytics";

    @Override
    public String getIdentifier()
    {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    public static void log(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void log(int priority, String tag, String msg)
    {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable)
    {
        Log.e(TAG, "logException", throwable);
    }

    /**
     * Only writes to logcat; Crashlytics keeps it as a custom key in crash reports.
     */
    public static void setInt(String key, int value)
    {
        Log.d(TAG, key + " = " + value);
    }

    public static void setString(String key, String value)
    {
        Log.d(TAG, key + " = " + value);
    }
}
