// Stand-in for ExoPlayer's Assertions (obfuscated name o.a_2), written from this tree's callers.
package com.google.android.exoplayer2.o;

public final class a_2 {

  private a_2() {}

  /** Throws IllegalStateException when the expression is false. */
  public static void b(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }
}
