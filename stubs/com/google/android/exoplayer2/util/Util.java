// Stand-in for ExoPlayer's Util, written from this tree's callers.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public final class Util {

  /** The device's API level. */
  public static final int SDK_INT = Build.VERSION.SDK_INT;

  private Util() {}

  /** Formats a time in milliseconds as [h:]mm:ss, rounded to the second; unset counts as 0. */
  public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
    if (timeMs == -9223372036854775807L) {
      timeMs = 0;
    }
    long totalSeconds = (timeMs + 500) / 1000;
    long seconds = totalSeconds % 60;
    long minutes = (totalSeconds / 60) % 60;
    long hours = totalSeconds / 3600;
    builder.setLength(0);
    return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        : formatter.format("%02d:%02d", minutes, seconds).toString();
  }

  /** A user agent naming the app, its version and the Android release. */
  public static String getUserAgent(Context context, String applicationName) {
    String versionName;
    try {
      versionName = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      versionName = "?";
    }
    // Ends at the Android release, whereas ExoPlayer's user agent also appends the library name
    // and version.
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
  }

  /** Closes the data source, ignoring errors. */
  public static void closeQuietly(com.google.android.exoplayer2.upstream.DataSource dataSource) {
    try {
      if (dataSource != null) {
        dataSource.close();
      }
    } catch (IOException e) {
      // Ignored: the data was already read or is not needed.
    }
  }

  /** Equality that allows nulls. */
  public static boolean areEqual(Object o1, Object o2) {
    return o1 == null ? o2 == null : o1.equals(o2);
  }

  /** Lower case independent of the default locale; null stays null. */
  public static String toLowerInvariant(String text) {
    return text == null ? null : text.toLowerCase(Locale.US);
  }
}
