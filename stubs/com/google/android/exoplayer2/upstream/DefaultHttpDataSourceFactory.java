// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory, written from this
// tree's callers. This build has no network stack: its sources fail to open.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

  public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
  }

  @Override
  public HttpDataSource createDataSource() {
    return new Offline();
  }

  private static final class Offline implements HttpDataSource {

    @Override
    public long open(DataSpec dataSpec) throws IOException {
      // Every open throws here, whereas ExoPlayer's source makes the http request; userAgent and
      // listener are ignored.
      throw new IOException("network not available");
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
      throw new IOException("network not available");
    }

    @Override
    public void close() {
    }
  }
}
