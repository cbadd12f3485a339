// Stand-in for ExoPlayer's DefaultDataSourceFactory, written from this tree's
// callers.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Makes l data sources whose http part comes from the given factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {

  private final Context context;
  private final DataSource.Factory httpFactory;

  public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory httpFactory) {
    // listener is dropped here, whereas ExoPlayer's factory hands it to each source it makes.
    this.context = context;
    this.httpFactory = httpFactory;
  }

  @Override
  public DataSource createDataSource() {
    return new DefaultDataSource(context, httpFactory.createDataSource());
  }
}
