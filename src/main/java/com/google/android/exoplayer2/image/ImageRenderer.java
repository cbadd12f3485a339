/*
 * Renders a single still image: on the first render it creates an ImageDecoder, feeds samples from
 * the source into it and waits for the decoded Bitmap. Once a bitmap and a surface are both
 * present, the bitmap goes to the event dispatcher and the renderer reports itself ready and
 * ended. After that, while started and once onImageLoaded has marked the frame ready, it requests
 * a redraw each time real time minus an offset passes positionUs, moving positionUs forward one 30
 * fps frame. In encoding mode it is also the media clock, so that stepping position is the
 * playback position.
 */
package com.google.android.exoplayer2.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.a.PhotoEditorBridge;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.EditorSettings;

/**
 * Renderer for still images, decoded with {@link ImageDecoder}.
 */
public final class ImageRenderer extends
    BaseRenderer implements PhotoEditorBridge.ImageLoadedListener, MediaClock {

  private final String TAG = "yyImageRenderer";
  private final FormatHolder formatHolder;
  com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher eventDispatcher;
  private DecoderCounters decoderCounters;

  private ImageDecoder decoder;

  private ImageOutputBuffer outputBuffer;
  private DecoderInputBuffer inputBuffer;
  private Surface surface;

  /**
   * Doubles as the reset position and the deadline for the next redraw; after construction only
   * onPositionReset and the redraw step in drainOutputBuffer change it.
   */
  private long positionUs;

  private boolean inputStreamEnded;
  private boolean outputStreamEnded;
  private boolean renderedFirstFrame;

  private int width;
  private int height;
  private Format outputFormat;
  /**
   * Copy of getState() refreshed in the lifecycle callbacks and read by onImageLoaded.
   */
  private volatile int state;

  // offset between elapsed real time and media position
  private long realtimeOffset = 0;
  // flag to check if we need to update the realtime offset before rendering the next frame
  volatile boolean needsRealtimeOffsetUpdate;
  // flag to check if we can render to texture
  private volatile boolean frameReady;

  private Object lock = new Object();
  private static boolean DEBUG = false;

  public ImageRenderer(Handler eventHandler,
      com.google.android.exoplayer2.video.VideoRendererEventListener eventListener) {
    super(10005);
    Log.i(TAG, "ImageRenderer() " + this);
    positionUs = 0;
    formatHolder = new FormatHolder();
    eventDispatcher =
        new com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher(eventHandler,
            eventListener);
  }

  @Override
  public final int supportsFormat(Format format) {
    return MimeTypes.isImage(format.sampleMimeType) ? 4 : 0;
  }

  @Override
  protected final void onEnabled(boolean joining)  {
    // The value is cached in a volatile field so onImageLoaded can read it without calling getState().
    state = getState();
    decoderCounters = new DecoderCounters();
    eventDispatcher.enabled(decoderCounters);
  }

  @Override
  protected final void onPositionReset(long positionUs, boolean joining) {
    Log.i(TAG, "onPositionReset() " + positionUs + " joining " + joining);
    // Clearing these flags makes the next drain output a first frame again and lets
    // feedInputBuffer read past an earlier end of stream.
    inputStreamEnded = false;
    outputStreamEnded = false;
    renderedFirstFrame = false;
    this.positionUs = positionUs;
    if (decoder != null) {
      decoder.flush();
    }
    setCurrentStreamFinal();
  }

  @Override
  public final void render(long positionUs, long elapsedRealtimeUs) {
    if (DEBUG) {
      Log.i(TAG, "render() positionUs" + positionUs + " elapsed " + elapsedRealtimeUs);
    }
    // The decoder is created on the first render after each enable, since onDisabled releases it
    // and sets it to null.
    if (decoder == null) {
      long decoderInitializationStartTimestamp = SystemClock.elapsedRealtime();
      decoder = new ImageDecoder("ImageDecoder");
      long decoderInitializedTimestamp = SystemClock.elapsedRealtime();
      eventDispatcher.decoderInitialized(decoder.getName(), decoderInitializedTimestamp,
          decoderInitializedTimestamp - decoderInitializationStartTimestamp);
    }

    // drainOutputBuffer returns false on every path, so its loop runs once; the feed loop repeats
    // while input keeps arriving.
    while (drainOutputBuffer(positionUs, elapsedRealtimeUs)) {}
    while (feedInputBuffer()) {}
  }


  private boolean drainOutputBuffer(long positionUs, long elapsedRealtimeUs) {
    if (DEBUG) {
      Log.i(TAG, "drainOutputBuffer() outputStreamEnded " + outputStreamEnded);
    }
    // The output buffer is kept across calls and never released here, so the same bitmap stays
    // available until onDisabled returns it.
    if (outputBuffer == null) {
      outputBuffer = (ImageOutputBuffer)decoder.dequeueOutputBuffer();
      if (outputBuffer == null) {
        return false;
      }
    }

    if (!renderedFirstFrame) {
      Bitmap nextOutputBitmap = outputBuffer.getBitmap();
      // Without a surface or a bitmap the first frame is not marked, and the next render tries
      // again.
      if (outputBitmap(nextOutputBitmap)) {
        updateOutputFormat(nextOutputBitmap);
        renderedFirstFrame = true;
        // Ending the output stream with the first frame makes isEnded true as soon as the image is
        // shown.
        outputStreamEnded = true;
      }
    } else {
      // only refresh while started
      if (getState() != 2) {
        return false;
      }

      if (needsRealtimeOffsetUpdate) {
        // update offset used for media and real time synchronisation.
        Log.d(TAG, "zz updateRealtimeOffset ");

        // With EditorSettings.encoding the offset stays 0. Otherwise, for example, elapsed 5000000 us at position 0
        // gives an offset of 5000000.
        if (EditorSettings.encoding) {
          realtimeOffset = 0;
        } else {
          realtimeOffset = elapsedRealtimeUs - positionUs;
        }
        needsRealtimeOffsetUpdate = false;
      }

      // check if we need to refresh the rendering
      if (elapsedRealtimeUs - realtimeOffset >= this.positionUs && frameReady) {
        if (DEBUG) {
          Log.d(TAG, "zz renderImage because "
              + "elapsedRealtimeMs:" + elapsedRealtimeUs / 1000
              + " - elapsedRealTimeInitial:" + realtimeOffset / 1000
              + " >=currentPositionMs:" + this.positionUs / 1000);
        }
        // advance by one frame at 30 frames per second
        this.positionUs = this.positionUs + 1000000L / 30;

        eventDispatcher.redrawRequested();
        return false;
      }
    }
    return false;
  }

  private boolean feedInputBuffer() {
    if (DEBUG) {
      Log.i(TAG, "feedInputBuffer() inputStreamEnded " + inputStreamEnded);
    }
    if (inputStreamEnded) {
      return false;
    }
    if (inputBuffer == null) {
      inputBuffer = decoder.dequeueInputBuffer();
      if (inputBuffer == null) {
        if (DEBUG) {
          Log.w(TAG, "feedInputBuffer() inputBuffer is null");
        }
        return false;
      }
    }

    int result = readSource(formatHolder, inputBuffer, false);
    switch (result) {
      case -5: // format read
        Log.i(TAG, "Unexpected new read of format "
            + " !!!!!!!!##########~~~~~~~"
            + " Ignoring "
            + "size " + inputBuffer.data.remaining()
            + " format " + formatHolder.format.sampleMimeType
            + " width " + formatHolder.format.width);
        // The format is ignored, the input buffer is kept, and true makes the loop read again.
        return true;

      case -4: // buffer read
        decoder.queueInputBuffer(inputBuffer);
        if (inputBuffer.isEndOfStream()) { // Reached EOS
          // Later calls return at once until onPositionReset clears this.
          inputStreamEnded = true;
        }
        // The decoder now holds the queued buffer, so the next call dequeues a fresh one.
        inputBuffer = null;
        return true;

      case -3: // nothing read
        return false;
      default:
        // For any other result, an end-of-stream buffer stops feeding; otherwise the result is
        // logged and true makes the loop try again.
        if (inputBuffer.isEndOfStream()) { // Reached EOS
          inputStreamEnded = true;
          inputBuffer = null;
          return false;
        }
        Log.e(TAG, "feedInputBuffer() reached end of fct result" + result);
        break;
    }
    return true;
  }

  private void updateOutputFormat(Bitmap nextOutputBitmap) {
    width = nextOutputBitmap.getWidth();
    height = nextOutputBitmap.getHeight();

    // The published format always carries the image/jpg MIME type and the bitmap's decoded size,
    // whatever the source format.
    outputFormat =
        Format.createImageSampleFormat(null, "image/jpg", null, -1, width, height,
            null, null, null);
    eventDispatcher.inputFormatChanged(outputFormat);
  }

  private boolean outputBitmap(Bitmap nextOutputBitmap) {
    Log.i(TAG, "updateOutput Image:" + nextOutputBitmap + " surface:" + surface);
    boolean bitmapRendered;
    // Only a non-null bitmap with a surface set is dispatched, so a call with null just logs and
    // returns false.
    if (nextOutputBitmap == null || surface == null) {
      bitmapRendered = false;
    } else {
      eventDispatcher.imageDecoded(nextOutputBitmap);
      bitmapRendered = true;
    }
    return bitmapRendered;
  }


  @Override
  protected final void onDisabled() {
    state = getState();
    // The held buffer goes back to the decoder before the decoder is released, since
    // releaseToDecoder calls into it.
    if (outputBuffer != null) {
      outputBuffer.releaseToDecoder();
      outputBuffer = null;
    }
    if (decoder != null) {
      decoder.release();
      decoder = null;
    }

    inputBuffer = null;
    outputFormat = null;
    outputBitmap(null);
    renderedFirstFrame = false;
    // Clearing frameReady makes the next enable wait for a new onImageLoaded before redraws
    // resume.
    frameReady = false;
    eventDispatcher.disabled(decoderCounters);
  }

  @Override
  protected final void onStarted() {
    state = getState();
    synchronized (lock) {
      if (frameReady) {
        // Resync happens only when an image is loaded; otherwise onImageLoaded requests it once the image
        // arrives.
        needsRealtimeOffsetUpdate = true;
      }
    }
  }

  @Override
  protected final void onStopped() {
    state = getState();
  }

  @Override
  public final boolean isEnded() {
    return outputStreamEnded;
  }

  @Override
  public final boolean isReady() {
    return renderedFirstFrame;
  }

  @Override
  public final MediaClock getMediaClock() {
    // Only in encoding mode does the renderer offer its stepping position as the playback clock;
    // null means it offers none.
    return EditorSettings.encoding ? this : null;
  }

  @Override
  public final long getPositionUs() {
    if (DEBUG) {
      Log.i(TAG, "getPositionUs currentPositionUs:" + positionUs);
    }
    // Apart from resets, this value advances only when drainOutputBuffer issues a redraw, by 33333
    // us each time.
    return positionUs;
  }

  @Override
  public final PlaybackParameters setPlaybackParameters(PlaybackParameters playbackParameters) {
    // no playback parameters except the required default
    return PlaybackParameters.DEFAULT;
  }

  @Override
  public final PlaybackParameters getPlaybackParameters() {
    // no playback parameters except the required default
    return PlaybackParameters.DEFAULT;
  }

  @Override
  public final void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    // message 1 sets the output surface
    if (messageType == 1) {
      // Until a surface arrives, drainOutputBuffer keeps retrying the first frame.
      this.surface = (Surface)message;

    } else {
      super.handleMessage(messageType, message);
    }
  }

  // image load listener
  @Override
  public void onImageLoaded() {
    Log.i(TAG, "onImageLoadedToTex");
    if (surface != null) {
      eventDispatcher.renderedFirstFrame(surface);
    }
    synchronized (lock) {
      // frameReady is written under the same lock that onStarted() reads it with.
      frameReady = true;
    }
    // Makes the next started drain recompute the real-time offset, so redraws are timed from that
    // drain.
    needsRealtimeOffsetUpdate = true;
    // The extra dispatch happens only when the cached state is 1 and EditorSettings.encoding is false.
    if (state == 1 && !EditorSettings.encoding) {
      // request a redraw of the newly loaded image
      eventDispatcher.redrawRequested();
    }
  }
}
