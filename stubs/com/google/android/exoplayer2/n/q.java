// Stand-in for ExoPlayer's HttpDataSource (obfuscated name n.q), written from this tree's callers.
package com.google.android.exoplayer2.n;

/** A data source that reads over http(s). */
public interface q extends f {

  /** Stand-in for HttpDataSource.Factory. */
  interface b extends f.a_2 {
  }
}
