// Stand-in for ExoPlayer's TrackGroupArray (obfuscated name k.u), written from this tree's callers.
package com.google.android.exoplayer2.k;

import com.google.android.exoplayer2.k_2;

/** The track groups a renderer is offered; each group holds the formats of its tracks. */
public final class u {

  /** The number of groups. */
  public final int length;
  private final k_2[][] groups;

  public u(k_2[]... groups) {
    this.groups = groups;
    this.length = groups.length;
  }

  /** The formats of the tracks of group index. */
  public k_2[] get(int index) {
    return groups[index];
  }
}
