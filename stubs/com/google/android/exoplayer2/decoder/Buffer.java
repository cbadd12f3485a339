// Stand-in for ExoPlayer's decoder Buffer, the base of DecoderInputBuffer and OutputBuffer; the tree
// never names it, it holds their shared end-of-stream flag.
package com.google.android.exoplayer2.decoder;

/** A buffer that can mark the end of its stream. */
public abstract class Buffer {

  /**
   * ExoPlayer keeps a flags field; this stub keeps only end-of-stream.
   */
  private boolean endOfStream;

  /** Clears the buffer. */
  public void clear() {
    endOfStream = false;
  }

  /** Whether this buffer marks the end of the stream. */
  public final boolean isEndOfStream() {
    return endOfStream;
  }

  public final void setEndOfStream() {
    endOfStream = true;
  }
}
