// Stand-in for ExoPlayer's DataSpec (obfuscated name n.i), written from this tree's callers.
package com.google.android.exoplayer2.n;

import android.net.Uri;

/** What a data source is to read: the whole of a uri. */
public final class i {

  public final Uri a;

  public i(Uri uri) {
    this.a = uri;
  }
}
