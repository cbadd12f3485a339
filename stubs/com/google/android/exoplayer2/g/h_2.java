// Stand-in for ExoPlayer's ExtractorsFactory (obfuscated name g.h_2), written from this tree's callers.
package com.google.android.exoplayer2.g;

/** Makes fresh extractors. */
public interface h_2 {

  e_2[] a();
}
