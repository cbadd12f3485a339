// Stand-in for ExoPlayer's TrackSelectionArray, written from this tree's callers.
package com.google.android.exoplayer2.trackselection;

/** One selection (or null) per renderer. */
public final class TrackSelectionArray {

  /** The number of renderers. */
  public final int length;
  private final TrackSelection[] selections;

  public TrackSelectionArray(TrackSelection... selections) {
    this.selections = selections;
    this.length = selections.length;
  }

  /** The selection of a renderer, or null. */
  public TrackSelection get(int index) {
    return selections[index];
  }
}
