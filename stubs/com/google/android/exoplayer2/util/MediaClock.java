// Stand-in for ExoPlayer's MediaClock, written from this tree's callers.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.PlaybackParameters;

/** A clock a renderer can offer to drive the playback position. */
public interface MediaClock {

  /** The current position in microseconds. */
  long getPositionUs();

  /** Applies playback parameters; returns those actually in force. */
  PlaybackParameters setPlaybackParameters(PlaybackParameters playbackParameters);

  PlaybackParameters getPlaybackParameters();
}
