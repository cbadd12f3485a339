// Stand-in for ExoPlayer's HttpDataSource, written from this tree's callers.
package com.google.android.exoplayer2.upstream;

/** A data source that reads over http(s). */
public interface HttpDataSource extends DataSource {

  /** Stand-in for HttpDataSource.Factory. */
  interface Factory extends DataSource.Factory {
  }
}
