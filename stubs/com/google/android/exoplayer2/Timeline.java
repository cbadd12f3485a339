// Stand-in for ExoPlayer's Timeline, written from this tree's callers.
package com.google.android.exoplayer2;

/** A list of windows, each made of periods. Times are in microseconds. */
public abstract class Timeline {

  /** Whether there is no window. */
  public final boolean isEmpty() {
    return getWindowCount() == 0;
  }

  /** The number of windows. */
  public abstract int getWindowCount();

  public final Window getWindow(int windowIndex, Window window) {
    return getWindow(windowIndex, window, false);
  }

  /** Fills window with the window at windowIndex and returns it. */
  public abstract Window getWindow(int windowIndex, Window window, boolean setIds);

  /** Fills period with the period at periodIndex and returns it. */
  public abstract Period getPeriod(int periodIndex, Period period);

  /** The window after windowIndex under the repeat mode, or -1. */
  public int getNextWindowIndex(int windowIndex, int repeatMode) {
    if (repeatMode == 1) {
      return windowIndex;
    }
    if (windowIndex < getWindowCount() - 1) {
      return windowIndex + 1;
    }
    return repeatMode == 2 ? 0 : -1;
  }

  /** The window before windowIndex under the repeat mode, or -1. */
  public int getPreviousWindowIndex(int windowIndex, int repeatMode) {
    if (repeatMode == 1) {
      return windowIndex;
    }
    if (windowIndex > 0) {
      return windowIndex - 1;
    }
    return repeatMode == 2 ? getWindowCount() - 1 : -1;
  }

  /** A period: a stretch of media, with the ad groups placed in it. */
  public static final class Period {

    /** Duration, or -9223372036854775807L when unknown. */
    public long durationUs;
    /**
     * ExoPlayer's Period also carries its window index and ids, and its set takes them; this stub
     * keeps none of these, so a period cannot be traced back to its window.
     */
    private long positionInWindowUs;
    private long[] adGroupTimesUs = new long[0];
    private boolean[] adGroupsPlayed = new boolean[0];

    public Period() {}

    /** Sets the period's values and returns it. */
    public Period set(long durationUs, long positionInWindowUs, long[] adGroupTimesUs,
        boolean[] adGroupsPlayed) {
      this.durationUs = durationUs;
      this.positionInWindowUs = positionInWindowUs;
      this.adGroupTimesUs = adGroupTimesUs;
      this.adGroupsPlayed = adGroupsPlayed;
      return this;
    }

    /** The number of ad groups. */
    public int getAdGroupCount() {
      return adGroupTimesUs.length;
    }

    /** The time of an ad group; Long.MIN_VALUE places it at the end. */
    public long getAdGroupTimeUs(int adGroupIndex) {
      return adGroupTimesUs[adGroupIndex];
    }

    /** Where the period starts relative to its window. */
    public long getPositionInWindowUs() {
      return positionInWindowUs;
    }

    /** Whether an ad group was played. */
    public boolean hasPlayedAdGroup(int adGroupIndex) {
      return adGroupsPlayed[adGroupIndex];
    }
  }

  /** A window: the part of the periods the user can play and seek in. */
  public static final class Window {

    /** Whether seeking in the window is possible. */
    public boolean isSeekable;
    /** Whether the window may still change (e.g. a live stream). */
    public boolean isDynamic;
    /** First and last period of the window. */
    public int firstPeriodIndex;
    /**
     * ExoPlayer's Window also holds a default start position and where it starts in its first
     * period; this stub leaves both out.
     */
    public int lastPeriodIndex;
    /** Duration, or -9223372036854775807L when unknown. */
    public long durationUs;

    public Window() {}

    /** Sets the window's values and returns it. */
    public Window set(boolean isSeekable, boolean isDynamic, int firstPeriodIndex, int lastPeriodIndex,
        long durationUs) {
      this.isSeekable = isSeekable;
      this.isDynamic = isDynamic;
      this.firstPeriodIndex = firstPeriodIndex;
      this.lastPeriodIndex = lastPeriodIndex;
      this.durationUs = durationUs;
      return this;
    }

    /** Duration in milliseconds. */
    public long getDurationMs() {
      return C.usToMs(durationUs);
    }
  }
}
