// Stand-in for ExoPlayer's PlaybackParameters (obfuscated name q), written from this tree's callers.
package com.google.android.exoplayer2;

/** Playback speed settings; the tree only uses the default (normal speed). */
public final class q {

  /** The default parameters. */
  public static final q a = new q();

  private q() {}
}
