// Stand-in for ExoPlayer's TrackSelection (obfuscated name m.g), written from this tree's callers.
package com.google.android.exoplayer2.m;

import com.google.android.exoplayer2.k_2;

/** The tracks selected from one group. */
public interface g {

  /** The number of selected tracks. */
  int e();

  /** The format of the selected track at index. */
  k_2 a(int index);

  /** Makes selections; the tree only hands factories to selection overrides. */
  interface a_2 {
  }
}
