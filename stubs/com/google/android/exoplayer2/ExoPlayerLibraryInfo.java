// Stand-in for ExoPlayer's ExoPlayerLibraryInfo, written from this tree's callers.
package com.google.android.exoplayer2;

import java.util.LinkedHashSet;

/** Records which library modules have announced themselves. */
public final class ExoPlayerLibraryInfo {

  private static final LinkedHashSet<String> modules = new LinkedHashSet<>();

  private ExoPlayerLibraryInfo() {}

  /** Registers a module name, such as "goog.exo.ui". */
  public static synchronized void registerModule(String name) {
    modules.add(name);
  }
}
