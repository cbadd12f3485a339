// Stand-in for ExoPlayer's FixedTrackSelection, written from this tree's
// callers: the player's selection of given tracks of one group, and the Factory.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public final class FixedTrackSelection implements TrackSelection {

  private final Format[] group;
  private final int[] tracks;

  /** Selects the tracks (indices into group) of group. */
  public FixedTrackSelection(Format[] group, int... tracks) {
    // This keeps any number of tracks of a Format array, whereas ExoPlayer's selection holds one
    // track of a TrackGroup.
    this.group = group;
    this.tracks = tracks;
  }

  @Override
  public int length() {
    return tracks.length;
  }

  @Override
  public Format getFormat(int index) {
    return group[tracks[index]];
  }

  /** Factory for selections of one fixed track. */
  public static final class Factory implements TrackSelection.Factory {
  }
}
