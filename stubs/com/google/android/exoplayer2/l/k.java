// Stand-in for ExoPlayer's TextRenderer (obfuscated name l.k), written from this tree's callers;
// the tree uses it only as the holder of its Output interface.
package com.google.android.exoplayer2.l;

import java.util.List;

public final class k {

  private k() {}

  /** Receives the cues to show. */
  public interface a_2 {

    void a(List<b_2> cues);
  }
}
