// Stand-in for ExoPlayer's FixedTrackSelection (obfuscated name m.d), written from this tree's
// callers; the tree uses only its Factory.
package com.google.android.exoplayer2.m;

public final class d {

  private d() {}

  /** Factory for selections of one fixed track. */
  public static final class a_2 implements g.a_2 {
  }
}
