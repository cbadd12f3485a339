// Stand-in for ExoPlayer's OutputBuffer (obfuscated name c.f), written from this tree's callers.
package com.google.android.exoplayer2.c;

/** A decoded output; subclasses hold the content and hand themselves back to their decoder. */
public abstract class f extends a {

  /** The presentation time in microseconds. */
  public long a;
}
