// Stand-in for ExoPlayer's DataSource, written from this tree's callers.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/** A source of bytes for one uri at a time: open, read until -1, close; it can be opened again. */
public interface DataSource {

  /** Opens the source; returns the number of bytes it holds, or -1 if that is not known. */
  long open(DataSpec dataSpec) throws IOException;

  /** Reads up to length bytes; returns the count read, or -1 at the end of the data. */
  int read(byte[] buffer, int offset, int length) throws IOException;

  /** Closes the source; does nothing when it is not open. */
  void close() throws IOException;

  /** Stand-in for DataSource.Factory. */
  interface Factory {

    DataSource createDataSource();
  }
}
