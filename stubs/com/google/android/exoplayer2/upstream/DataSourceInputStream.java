// Stand-in for ExoPlayer's DataSourceInputStream, written from this tree's
// callers.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

/** Reads a data source as an InputStream. The source is opened on the first read. */
public class DataSourceInputStream extends InputStream {

  private final DataSource source;
  private final DataSpec dataSpec;
  private final byte[] single = new byte[1];
  private boolean opened;
  private boolean closed;

  public DataSourceInputStream(DataSource source, DataSpec dataSpec) {
    this.source = source;
    this.dataSpec = dataSpec;
  }

  @Override
  public int read() throws IOException {
    return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // Reading after close throws IOException here, whereas ExoPlayer's stream fails an assertion
    // with IllegalStateException.
    if (closed) {
      throw new IOException("Stream closed");
    }
    if (!opened) {
      source.open(dataSpec);
      opened = true;
    }
    return source.read(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    if (!closed) {
      closed = true;
      source.close();
    }
  }
}
