// Stand-in for ExoPlayer's ID3 ApicFrame (obfuscated name j.b.a_2), written from this tree's callers.
package com.google.android.exoplayer2.j.b;

/** An attached picture (e.g. cover art). */
public final class a_2 implements com.google.android.exoplayer2.j.a_2.a_3 {

  /** The encoded picture. */
  public final byte[] d;

  public a_2(byte[] pictureData) {
    this.d = pictureData;
  }
}
