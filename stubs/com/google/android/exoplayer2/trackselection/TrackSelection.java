// Stand-in for ExoPlayer's TrackSelection, written from this tree's callers.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

/** The tracks selected from one group. */
public interface TrackSelection {

  /** The number of selected tracks. */
  int length();

  /** The format of the selected track at index. */
  Format getFormat(int index);

  /** Makes selections; the tree only hands factories to selection overrides. */
  interface Factory {
  }
}
