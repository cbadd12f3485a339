// Stand-in for ExoPlayer's RandomTrackSelection, written from this tree's
// callers; the tree uses only its Factory.
package com.google.android.exoplayer2.trackselection;

public final class RandomTrackSelection {

  private RandomTrackSelection() {}

  /** Factory for selections that switch between their tracks at random. */
  public static final class Factory implements TrackSelection.Factory {
  }
}
