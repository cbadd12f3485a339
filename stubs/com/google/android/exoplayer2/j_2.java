// Stand-in for ExoPlayer's ExoPlayerLibraryInfo (obfuscated name j_2), written from this tree's callers.
package com.google.android.exoplayer2;

import java.util.LinkedHashSet;

/** Records which library modules have announced themselves. */
public final class j_2 {

  private static final LinkedHashSet<String> modules = new LinkedHashSet<>();

  private j_2() {}

  /** Registers a module name, such as "goog.exo.ui". */
  public static synchronized void a(String name) {
    modules.add(name);
  }
}
