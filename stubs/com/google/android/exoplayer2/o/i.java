// Stand-in for ExoPlayer's MediaClock (obfuscated name o.i), written from this tree's callers.
package com.google.android.exoplayer2.o;

import com.google.android.exoplayer2.q;

/** A clock a renderer can offer to drive the playback position. */
public interface i {

  /** The current position in microseconds. */
  long w();

  /** Applies playback parameters; returns those actually in force. */
  q a(q playbackParameters);

  q x();
}
