// Stand-in for ExoPlayer's DecoderInputBuffer, written from this tree's callers.
package com.google.android.exoplayer2.decoder;

import java.nio.ByteBuffer;

/**
 * Holds one encoded sample. The data is always a heap buffer, so it is array-backed on every VM
 * (ImageDecoder reads it through array()).
 */
public class DecoderInputBuffer extends Buffer {

  /** The sample data, or null before space is asked for. */
  public ByteBuffer data;
  /** The sample time in microseconds. */
  public long timeUs;

  private final int replacementMode;

  /** @param replacementMode 0: the data buffer is never replaced; 1 or 2: it grows on demand. */
  public DecoderInputBuffer(int replacementMode) {
    this.replacementMode = replacementMode;
  }

  /** Makes room for length more bytes after the current position. */
  public void ensureSpaceForWrite(int length) {
    if (data == null) {
      data = newBuffer(length);
      return;
    }
    int needed = data.position() + length;
    if (data.capacity() >= needed) {
      return;
    }
    ByteBuffer bigger = newBuffer(needed);
    data.flip();
    bigger.put(data);
    data = bigger;
  }

  private ByteBuffer newBuffer(int capacity) {
    if (replacementMode == 0) {
      throw new IllegalStateException("Buffer too small (" + (data == null ? 0 : data.capacity())
          + " < " + capacity + ")");
    }
    // Mode 2 also gets a heap buffer here, unlike ExoPlayer, which allocates a direct buffer for
    // it.
    return ByteBuffer.allocate(capacity);
  }

  @Override
  public void clear() {
    super.clear();
    if (data != null) {
      data.clear();
    }
  }
}
