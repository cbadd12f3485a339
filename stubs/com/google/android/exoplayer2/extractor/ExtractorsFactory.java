// Stand-in for ExoPlayer's ExtractorsFactory, written from this tree's callers.
package com.google.android.exoplayer2.extractor;

/** Makes fresh extractors. */
public interface ExtractorsFactory {

  Extractor[] createExtractors();
}
