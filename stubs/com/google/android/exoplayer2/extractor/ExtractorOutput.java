// Stand-in for ExoPlayer's ExtractorOutput, written from this tree's callers.
package com.google.android.exoplayer2.extractor;

/** Receives what an extractor finds: its tracks and its seek map. */
public interface ExtractorOutput {

  /** The output for track id, of the given type (1 = audio). */
  TrackOutput track(int id, int type);

  /** All tracks have been announced. */
  void endTracks();

  /** The input can be seeked through this map. */
  void seekMap(SeekMap seekMap);
}
