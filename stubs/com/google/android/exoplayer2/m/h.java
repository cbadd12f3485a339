// Stand-in for ExoPlayer's TrackSelectionArray (obfuscated name m.h), written from this tree's callers.
package com.google.android.exoplayer2.m;

/** One selection (or null) per renderer. */
public final class h {

  /** The number of renderers. */
  public final int a;
  private final g[] selections;

  public h(g... selections) {
    this.selections = selections;
    this.a = selections.length;
  }

  /** The selection of a renderer, or null. */
  public g a(int index) {
    return selections[index];
  }
}
