// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (obfuscated name n.o), written from this
// tree's callers. This build has no network stack: its sources fail to open.
package com.google.android.exoplayer2.n;

import java.io.IOException;

public final class o implements q.b {

  public o(String userAgent, k listener) {
  }

  @Override
  public q a() {
    return new Offline();
  }

  private static final class Offline implements q {

    @Override
    public long a(i dataSpec) throws IOException {
      throw new IOException("network not available");
    }

    @Override
    public int a(byte[] buffer, int offset, int length) throws IOException {
      throw new IOException("network not available");
    }

    @Override
    public void b() {
    }
  }
}
