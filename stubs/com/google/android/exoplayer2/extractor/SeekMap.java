// Stand-in for ExoPlayer's SeekMap, written from this tree's callers.
package com.google.android.exoplayer2.extractor;

/** Maps times to byte positions of an input. */
public interface SeekMap {

  /** Whether getPosition(long) can be used. */
  boolean isSeekable();

  /** The duration in microseconds. */
  long getDurationUs();

  /** The byte position to read from to play from timeUs. */
  long getPosition(long timeUs);
}
