// Stand-in for ExoPlayer's FormatHolder, written from this tree's callers.
package com.google.android.exoplayer2;

/** Receives the format when a renderer's read reports a new one. */
public final class FormatHolder {

  /** The format read. */
  public Format format;
}
