// Stand-in for ExoPlayer's VideoRendererEventListener and its
// EventDispatcher, written from this tree's callers (ImageRenderer's events).
package com.google.android.exoplayer2.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.Format;

/** Receives a video or image renderer's events, on the dispatcher's handler. */
public interface VideoRendererEventListener {

  void onVideoEnabled(DecoderCounters counters);

  void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

  void onVideoInputFormatChanged(Format format);

  /** The first picture was rendered to the surface. */
  void onRenderedFirstFrame(Surface surface);

  void onVideoDisabled(DecoderCounters counters);

  /** A redraw of the current picture is wanted. */
  void onRedrawRequested();

  /** A decoded picture to show. */
  void onImageDecoded(Bitmap bitmap);

  /** Posts a renderer's events to a listener on a handler; without a listener it does nothing. */
  final class EventDispatcher {

    private final Handler handler;
    private final VideoRendererEventListener listener;

    /**
     * A null handler is accepted even when there is a listener; it fails only when an event is
     * posted, whereas ExoPlayer's dispatcher checks it in the constructor.
     */
    public EventDispatcher(Handler handler, VideoRendererEventListener listener) {
      this.handler = handler;
      this.listener = listener;
    }

    private void post(Runnable event) {
      if (listener != null) {
        handler.post(event);
      }
    }

    public void enabled(final DecoderCounters counters) {
      post(() -> listener.onVideoEnabled(counters));
    }

    public void decoderInitialized(final String decoderName, final long initializedTimestampMs,
        final long initializationDurationMs) {
      post(() -> listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs));
    }

    public void inputFormatChanged(final Format format) {
      post(() -> listener.onVideoInputFormatChanged(format));
    }

    public void renderedFirstFrame(final Surface surface) {
      post(() -> listener.onRenderedFirstFrame(surface));
    }

    public void disabled(final DecoderCounters counters) {
      post(() -> listener.onVideoDisabled(counters));
    }

    public void redrawRequested() {
      post(() -> listener.onRedrawRequested());
    }

    /**
     * ExoPlayer's dispatcher has no such event; this event and redrawRequested exist only here.
     */
    public void imageDecoded(final Bitmap bitmap) {
      post(() -> listener.onImageDecoded(bitmap));
    }
  }
}
