// Stand-in for ExoPlayer's DefaultExtractorInput: an ExtractorInput over a DataSource
// opened at its start; the music player of SimpleExoPlayer reads its file through it.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class DefaultExtractorInput implements ExtractorInput {

  private final DataSource source;
  private long position;
  // Bytes already taken from the source but not yet read; the first peekPosition were peeked.
  private byte[] peekBuffer = new byte[4096];
  private int peekLength;
  private int peekPosition;

  public DefaultExtractorInput(DataSource source) {
    this.source = source;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int count;
    if (peekLength > 0) {
      count = Math.min(length, peekLength);
      System.arraycopy(peekBuffer, 0, buffer, offset, count);
      peekLength -= count;
      peekPosition = Math.max(0, peekPosition - count);
      System.arraycopy(peekBuffer, count, peekBuffer, 0, peekLength);
    } else {
      count = source.read(buffer, offset, length);
      if (count == -1) {
        return -1;
      }
    }
    position += count;
    return count;
  }

  @Override
  public void readFully(byte[] buffer, int offset, int length) throws IOException {
    // This readFully acts like ExoPlayer's peekFully: the bytes stay in the peek buffer and
    // position does not move, so a later read returns them again. ExoPlayer's readFully consumes
    // the bytes and advances position.
    int end = peekPosition + length;
    if (end > peekBuffer.length) {
      peekBuffer = Arrays.copyOf(peekBuffer, Math.max(end, peekBuffer.length * 2));
    }
    while (peekLength < end) {
      int count = source.read(peekBuffer, peekLength, end - peekLength);
      if (count == -1) {
        throw new EOFException();
      }
      peekLength += count;
    }
    System.arraycopy(peekBuffer, peekPosition, buffer, offset, length);
    peekPosition = end;
  }

  @Override
  public void skipFully(int length) throws IOException {
    byte[] scratch = new byte[Math.min(length, 4096)];
    for (int count; length > 0; length -= count) {
      if ((count = read(scratch, 0, Math.min(length, scratch.length))) == -1) {
        throw new EOFException();
      }
    }
  }

  @Override
  public void resetPeekPosition() {
    peekPosition = 0;
  }

  @Override
  public long getPosition() {
    return position;
  }
}
