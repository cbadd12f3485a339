// Stand-in for ExoPlayer's RandomTrackSelection (obfuscated name m.f), written from this tree's
// callers; the tree uses only its Factory.
package com.google.android.exoplayer2.m;

public final class f {

  private f() {}

  /** Factory for selections that switch between their tracks at random. */
  public static final class a_2 implements g.a_2 {
  }
}
