// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated name n.m), written from this tree's
// callers.
package com.google.android.exoplayer2.n;

import android.content.Context;

/** Makes l data sources whose http part comes from the given factory. */
public final class m implements f.a_2 {

  private final Context context;
  private final f.a_2 httpFactory;

  public m(Context context, k listener, f.a_2 httpFactory) {
    this.context = context;
    this.httpFactory = httpFactory;
  }

  @Override
  public f a() {
    return new l(context, httpFactory.a());
  }
}
