// Stand-in for ExoPlayer's ExtractorOutput (obfuscated name g.g_2), written from this tree's callers.
package com.google.android.exoplayer2.g;

/** Receives what an extractor finds: its tracks and its seek map. */
public interface g_2 {

  /** The output for track id, of the given type (1 = audio). */
  m a(int id, int type);

  /** All tracks have been announced. */
  void a();

  /** The input can be seeked through this map. */
  void a(l seekMap);
}
