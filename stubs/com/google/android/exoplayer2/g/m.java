// Stand-in for ExoPlayer's TrackOutput (obfuscated name g.m), written from this tree's callers.
package com.google.android.exoplayer2.g;

import com.google.android.exoplayer2.k_2;

import java.io.IOException;

/** Receives the format, the bytes and the sample boundaries of one track. */
public interface m {

  /** The format of the samples that follow. */
  void a(k_2 format);

  /** Reads up to length bytes of sample data from input; returns the count, or -1 at its end. */
  int a(f_2 input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  /**
   * Ends a sample of size bytes, shown at timeUs; its last byte is the one written offset bytes
   * before the latest. flags 1 marks a key frame; encryptionKey is null for clear samples.
   */
  void a(long timeUs, int flags, int size, int offset, byte[] encryptionKey);
}
