package com.google.android.exoplayer2.image;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.decoder.OutputBuffer;

/**
 * Output buffer holding a Bitmap. Once the bitmap has been used it must be released using
 * {@link #releaseToDecoder()} so that it can be reused later. Clearing a buffer will nullify this
 * buffer's Bitmap and effectively make it invalid.
 */
public class ImageOutputBuffer extends OutputBuffer {

  private Bitmap bitmap;
  private ImageDecoder decoder;

  public void setContent(long timeUs, Bitmap bitmap) {
    // The time is kept in the inherited field a.
    this.timeUs = timeUs;
    this.bitmap = bitmap;
  }

  public ImageOutputBuffer(ImageDecoder decoder) {
    this.decoder = decoder;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  public void clear() {
    super.clear();
    // After the base clear, getBitmap returns null until setContent runs again.
    bitmap = null;
  }

  /**
   * Releases the buffer to the decoder that produced it for future use. Once released it is
   * considered as invalid and its bitmap should no longer be accessed.
   */
  public final void releaseToDecoder() {
    // The buffer goes back to the decoder that created it, so its bitmap must not be used
    // afterwards.
    decoder.releaseOutputBuffer(this);
  }

}
