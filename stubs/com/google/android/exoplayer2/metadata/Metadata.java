// Stand-in for ExoPlayer's Metadata, written from this tree's callers.
package com.google.android.exoplayer2.metadata;

/** A list of metadata entries of a track. */
public final class Metadata {

  private final Entry[] entries;

  public Metadata(Entry... entries) {
    this.entries = entries;
  }

  /** The number of entries. */
  public int length() {
    return entries.length;
  }

  public Entry get(int index) {
    return entries[index];
  }

  /** One metadata entry. */
  public interface Entry {
  }
}
