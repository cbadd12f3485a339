// Stand-in for ExoPlayer's ExtractorInput, written from this tree's callers.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

/**
 * A byte stream that is read forwards and can be peeked ahead of the read position. The peek
 * position starts at the read position and never falls behind it.
 */
public interface ExtractorInput {

  /** Reads up to length bytes; returns the count read, or -1 at the end of the input. */
  int read(byte[] buffer, int offset, int length) throws IOException, InterruptedException;

  /** Peeks exactly length bytes from the peek position on; EOFException if the input ends first. */
  void readFully(byte[] buffer, int offset, int length) throws IOException, InterruptedException;

  /** Reads and drops exactly length bytes; EOFException if the input ends first. */
  void skipFully(int length) throws IOException, InterruptedException;

  /** Moves the peek position back to the read position. */
  void resetPeekPosition();

  /** The read position: bytes read from the start of the stream. */
  long getPosition();
}
