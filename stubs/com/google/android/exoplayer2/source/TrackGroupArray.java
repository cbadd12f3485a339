// Stand-in for ExoPlayer's TrackGroupArray, written from this tree's callers.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/** The track groups a renderer is offered; each group holds the formats of its tracks. */
public final class TrackGroupArray {

  /** The number of groups. */
  public final int length;
  private final Format[][] groups;

  public TrackGroupArray(Format[]... groups) {
    this.groups = groups;
    this.length = groups.length;
  }

  /** The formats of the tracks of group index. */
  public Format[] get(int index) {
    // Returns bare formats, whereas ExoPlayer's TrackGroupArray.get returns a TrackGroup.
    return groups[index];
  }
}
