// Stand-in for ExoPlayer's ID3 ApicFrame, written from this tree's callers.
package com.google.android.exoplayer2.metadata.id3;

/** An attached picture (e.g. cover art). */
public final class ApicFrame implements com.google.android.exoplayer2.metadata.Metadata.Entry {

  /** The encoded picture. */
  public final byte[] pictureData;

  /**
   * Takes only the picture bytes; ExoPlayer's ApicFrame constructor also takes the mime type,
   * description and picture type.
   */
  public ApicFrame(byte[] pictureData) {
    this.pictureData = pictureData;
  }
}
