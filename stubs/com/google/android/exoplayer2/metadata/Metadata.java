// Stand-in for ExoPlayer's Metadata, written from this tree's callers.
package com.google.android.exoplayer2.metadata;

/** A list of metadata entries of a track. */
public final class Metadata {

  private final a_3[] entries;

  public Metadata(a_3... entries) {
    this.entries = entries;
  }

  /** The number of entries. */
  public int a() {
    return entries.length;
  }

  public a_3 a(int index) {
    return entries[index];
  }

  /** One metadata entry. */
  public interface a_3 {
  }
}
