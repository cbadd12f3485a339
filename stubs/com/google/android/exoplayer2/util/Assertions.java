// Stand-in for ExoPlayer's Assertions, written from this tree's callers.
package com.google.android.exoplayer2.util;

public final class Assertions {

  private Assertions() {}

  /** Throws IllegalStateException when the expression is false. */
  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }
}
