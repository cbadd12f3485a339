// Stand-in for ExoPlayer's OutputBuffer, written from this tree's callers.
package com.google.android.exoplayer2.decoder;

/** A decoded output; subclasses hold the content and hand themselves back to their decoder. */
public abstract class OutputBuffer extends Buffer {

  /** The presentation time in microseconds. */
  public long timeUs;
}
