// Stand-in for ExoPlayer's DefaultDataSource, written from this tree's callers.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads asset:///path from the app's assets, file:// uris and plain paths from files and
 * content:// uris through the ContentResolver; every other scheme goes to the http source.
 */
public final class DefaultDataSource implements DataSource {

  private final Context context;
  private final DataSource httpSource;
  private InputStream stream;
  private boolean overHttp;

  public DefaultDataSource(Context context, DefaultBandwidthMeter listener, String userAgent, boolean allowCrossProtocolRedirects) {
    // allowCrossProtocolRedirects is ignored here, whereas ExoPlayer passes it to its http source.
    this(context, new DefaultHttpDataSourceFactory(userAgent, listener).createDataSource());
  }

  DefaultDataSource(Context context, DataSource httpSource) {
    this.context = context;
    this.httpSource = httpSource;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    Uri uri = dataSpec.uri;
    String scheme = uri.getScheme();
    long length = -1;
    // Paths under /android_asset/ are opened as plain files here, whereas ExoPlayer reads them
    // from the app's assets.
    if (scheme == null || "file".equals(scheme)) {
      File file = new File(uri.getPath());
      stream = new FileInputStream(file);
      length = file.length();
    } else if ("asset".equals(scheme)) {
      String path = uri.getPath();
      stream = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
    } else if ("content".equals(scheme)) {
      // The length stays -1 here, whereas ExoPlayer's content source reports it when the file
      // descriptor knows it.
      stream = context.getContentResolver().openInputStream(uri);
      if (stream == null) {
        throw new FileNotFoundException("No content for " + uri);
      }
    } else {
      length = httpSource.open(dataSpec);
      overHttp = true;
    }
    return length;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return overHttp ? httpSource.read(buffer, offset, length) : stream.read(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    try {
      if (overHttp) {
        httpSource.close();
      } else if (stream != null) {
        stream.close();
      }
    } finally {
      stream = null;
      overHttp = false;
    }
  }
}
