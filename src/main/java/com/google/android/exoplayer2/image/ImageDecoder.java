/*
 * Turns each input buffer of encoded image bytes into a Bitmap stored in an ImageOutputBuffer, as
 * a SimpleDecoder with two input and two output buffers. Decoding runs in two passes through
 * BitmapFactory: one reads only the dimensions, and the second decodes with a subsampling ratio
 * chosen from EditorSettings. Errors are logged rather than returned, so the base decoder never
 * receives an error from decode.
 */
package com.google.android.exoplayer2.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.decoder.OutputBuffer;
import com.google.android.exoplayer2.decoder.SimpleDecoder;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.EditorSettings;

import java.nio.ByteBuffer;

/**
 * Decodes images into bitmaps using {@link BitmapFactory}.
 */
public final class ImageDecoder extends
        SimpleDecoder {

  private final String name;
  private final String TAG = "ImageDecoder";

  protected ImageDecoder(String name) {
    super(new DecoderInputBuffer[2], new ImageOutputBuffer[2]);

    this.name = name;
    setInitialInputBufferSize(1024);
    Log.i(TAG, "ImageDecoder() started decoder");
  }

  public final String getName() {
    return name;
  }

  @Override
  protected final DecoderInputBuffer createInputBuffer() {
    return new DecoderInputBuffer(2);
  }

  protected final ImageOutputBuffer createImageOutputBuffer() {
    return new ImageOutputBuffer(this);
  }

  protected final void releaseOutputBuffer(ImageOutputBuffer outputBuffer) {
    super.releaseOutputBuffer(outputBuffer);
  }

  @Override
  protected Exception decode(DecoderInputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset) {
    // The cast makes this call resolve to the typed overload below instead of recursing into this
    // method.
    return decode(inputBuffer, (ImageOutputBuffer) outputBuffer, reset);
  }

  @Override
  protected void releaseOutputBuffer(OutputBuffer frameOutputBuffer) {
    // The cast routes to the typed overload, whose super call reaches the base decoder's release.
    releaseOutputBuffer((ImageOutputBuffer) frameOutputBuffer);
  }

  @Override
  protected OutputBuffer createOutputBuffer() {
    return createImageOutputBuffer();
  }

  protected final ExoPlaybackException decode(DecoderInputBuffer inputBuffer, ImageOutputBuffer outputBuffer,
    boolean reset) {
    Long startUpNs = SystemClock.elapsedRealtimeNanos();
    try {
      ByteBuffer inputData = inputBuffer.data;
      // Rewinding makes remaining() in the log report the full limit; the decode calls read by
      // array offset and limit, so the buffer must be backed by an accessible array.
      inputData.position(0);

      Log.i(TAG, "Start image decoding size: " + inputData.limit() + " remaining: " + inputData.remaining());
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
      // allocated.
      BitmapFactory.decodeByteArray(inputData.array(), inputData.arrayOffset(),
              inputData.limit(), options);

      // determine scaling

      int width = options.outWidth;
      int height = options.outHeight;


      final int maxDimension = Math.max(width, height);

      int subSampleRatio;
      if (EditorSettings.encoding) {
        // Takes EditorSettings.aspectRatio or its reciprocal, whichever is at least 1.
        float nativeHigherRatio = EditorSettings.aspectRatio > 1 ?  EditorSettings.aspectRatio : 1 / EditorSettings.aspectRatio;

        int nativeDimension = (int) (nativeHigherRatio * EditorSettings.exportSize);
        // Example: a ratio of 1.5 and EditorSettings.exportSize of 1000 give 1500, an ideal of 900, and a 4000-pixel
        // image gets a ratio of 4. If the ideal is 0, the division throws and the catch below logs
        // it.
        int idealMaxDimension = (nativeDimension * 3) / 5;
        subSampleRatio = maxDimension / idealMaxDimension;
      } else {
        // Example: a 4000-pixel side with a divisor of 1000 gives 4; images smaller than the
        // divisor give 0, which the next line raises to 1.
        subSampleRatio = maxDimension / EditorSettings.previewDecodeDivisor;
      }
      subSampleRatio = Math.max(subSampleRatio, 1);

      // decode bitmap actual
      options.inJustDecodeBounds = false;

      // the computed ratio is applied; large images are decoded at reduced size
      options.inSampleSize = subSampleRatio;
      // BitmapFactory rounds inSampleSize down to a power of two, so a ratio of 3 decodes at half
      // size.
      Bitmap bitmap = BitmapFactory.decodeByteArray(inputData.array(), inputData.arrayOffset(),
              inputData.limit(), options);

      Long decodingNs = SystemClock.elapsedRealtimeNanos() - startUpNs;

      // If decoding returned null, this line throws, the catch logs the exception and the output
      // buffer's content is not set.
      Crashlytics.log(Log.INFO, TAG,
          "Done decoding image" + bitmap.getWidth() + "x" + bitmap.getHeight()
          + " original " + width + "x" + height + " elapsed:"
          + decodingNs / 1000);

      outputBuffer.setContent(inputBuffer.timeUs, bitmap);
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
    return null;
  }
}
