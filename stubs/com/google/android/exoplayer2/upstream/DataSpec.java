// Stand-in for ExoPlayer's DataSpec, written from this tree's callers.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** What a data source is to read: the whole of a uri. */
public final class DataSpec {

  public final Uri uri;

  public DataSpec(Uri uri) {
    this.uri = uri;
  }
}
