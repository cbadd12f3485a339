// Stand-in for ExoPlayer's FormatHolder (obfuscated name l_2), written from this tree's callers.
package com.google.android.exoplayer2;

/** Receives the format when a renderer's read reports a new one. */
public final class l_2 {

  /** The format read. */
  public k_2 a;
}
