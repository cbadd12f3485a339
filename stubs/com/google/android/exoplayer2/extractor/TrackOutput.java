// Stand-in for ExoPlayer's TrackOutput, written from this tree's callers.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

/** Receives the format, the bytes and the sample boundaries of one track. */
public interface TrackOutput {

  /** The format of the samples that follow. */
  void format(Format format);

  /** Reads up to length bytes of sample data from input; returns the count, or -1 at its end. */
  int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  /**
   * Ends a sample of size bytes, shown at timeUs; its last byte is the one written offset bytes
   * before the latest. flags 1 marks a key frame; encryptionKey is null for clear samples.
   */
  void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey);
}
