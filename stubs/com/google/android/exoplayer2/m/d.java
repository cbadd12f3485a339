// Stand-in for ExoPlayer's FixedTrackSelection (obfuscated name m.d), written from this tree's
// callers: the player's selection of given tracks of one group, and the Factory.
package com.google.android.exoplayer2.m;

import com.google.android.exoplayer2.k_2;

public final class d implements g {

  private final k_2[] group;
  private final int[] tracks;

  /** Selects the tracks (indices into group) of group. */
  public d(k_2[] group, int... tracks) {
    this.group = group;
    this.tracks = tracks;
  }

  @Override
  public int e() {
    return tracks.length;
  }

  @Override
  public k_2 a(int index) {
    return group[tracks[index]];
  }

  /** Factory for selections of one fixed track. */
  public static final class a_2 implements g.a_2 {
  }
}
