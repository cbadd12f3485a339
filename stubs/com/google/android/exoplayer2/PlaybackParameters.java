// Stand-in for ExoPlayer's PlaybackParameters, written from this tree's callers.
package com.google.android.exoplayer2;

/** Playback speed settings; the tree only uses the default (normal speed). */
public final class PlaybackParameters {

  /** The default parameters. */
  public static final PlaybackParameters DEFAULT = new PlaybackParameters();

  private PlaybackParameters() {}
}
