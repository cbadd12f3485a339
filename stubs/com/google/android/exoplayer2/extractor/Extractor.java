// Stand-in for ExoPlayer's Extractor, written from this tree's callers.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

/** Pulls the samples of one container format out of an ExtractorInput into the tracks of an ExtractorOutput. */
public interface Extractor {

  /** Whether the input, peeked from its start, is in this extractor's format. */
  boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

  /** Binds the output that receives the tracks, the seek map and the samples. */
  void init(ExtractorOutput output);

  /** Reads the next piece of the input; returns 0 to be called again, -1 at the end of the input. */
  int read(ExtractorInput input, PositionHolder positionHolder) throws IOException, InterruptedException;

  /** Tells the extractor that the input now continues at byte position (time timeUs). */
  void seek(long position, long timeUs);

  /** Releases what the extractor holds. */
  void release();
}
