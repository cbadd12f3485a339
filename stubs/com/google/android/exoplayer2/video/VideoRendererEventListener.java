// Stand-in for ExoPlayer's VideoRendererEventListener and its
// EventDispatcher (p.g.a_2), written from this tree's callers (ImageRenderer's events).
package com.google.android.exoplayer2.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.Format;

/** Receives a video or image renderer's events, on the dispatcher's handler. */
public interface VideoRendererEventListener {

  void a(DecoderCounters counters);

  void a(String decoderName, long initializedTimestampMs, long initializationDurationMs);

  void a(Format format);

  /** The first picture was rendered to the surface. */
  void a(Surface surface);

  void b(DecoderCounters counters);

  /** A redraw of the current picture is wanted. */
  void a();

  /** A decoded picture to show. */
  void a(Bitmap bitmap);

  /** Posts a renderer's events to a listener on a handler; without a listener it does nothing. */
  final class EventDispatcher {

    private final Handler handler;
    private final VideoRendererEventListener listener;

    public EventDispatcher(Handler handler, VideoRendererEventListener listener) {
      this.handler = handler;
      this.listener = listener;
    }

    private void post(Runnable event) {
      if (listener != null) {
        handler.post(event);
      }
    }

    public void a(final DecoderCounters counters) {
      post(() -> listener.a(counters));
    }

    public void a(final String decoderName, final long initializedTimestampMs,
        final long initializationDurationMs) {
      post(() -> listener.a(decoderName, initializedTimestampMs, initializationDurationMs));
    }

    public void a(final Format format) {
      post(() -> listener.a(format));
    }

    public void a(final Surface surface) {
      post(() -> listener.a(surface));
    }

    public void b(final DecoderCounters counters) {
      post(() -> listener.b(counters));
    }

    public void a() {
      post(() -> listener.a());
    }

    public void a(final Bitmap bitmap) {
      post(() -> listener.a(bitmap));
    }
  }
}
