// Stand-in for ExoPlayer's BaseRenderer, written from this tree's callers.
package com.google.android.exoplayer2;

/**
 * A renderer of one track type. State: 0 disabled, 1 enabled, 2 started. The player drives it
 * through enable/start/stop/disable/resetPosition, which call the subclass hooks. It reads a stream
 * of one sample (e.g. a still image's file) given at enable: first its format, then the sample.
 */
public abstract class BaseRenderer {

  private final int trackType;
  private int state;
  private boolean streamFinal;
  private Format format;
  private byte[] sample;
  private boolean formatRead;
  private boolean sampleRead;

  public BaseRenderer(int trackType) {
    this.trackType = trackType;
  }

  /** The track type, e.g. 2 for video or 10005 for still images. */
  public final int a() {
    return trackType;
  }

  /** The state, 0 to 2. */
  public final int d() {
    return state;
  }

  /** Marks the current stream as final: once it is read out, reads report its end. */
  public final void h() {
    streamFinal = true;
  }

  /** Enables the renderer on the stream of format and its one sample, timed at 0. */
  public final void enable(Format format, byte[] sample, long positionUs, boolean joining) {
    this.format = format;
    this.sample = sample;
    formatRead = false;
    sampleRead = false;
    state = 1;
    streamFinal = false;
    a(joining);
    a(positionUs, joining);
  }

  public final void start() {
    state = 2;
    n();
  }

  public final void stop() {
    state = 1;
    o();
  }

  public final void disable() {
    state = 0;
    p();
  }

  public final void resetPosition(long positionUs) {
    streamFinal = false;
    a(positionUs, false);
  }

  /**
   * Reads from the stream: -5 a format was read into formatHolder, -4 a sample (or the end of the
   * stream) was read into buffer, -3 nothing was read. After the sample the read gives the end of
   * the stream once the stream is final.
   */
  protected final int a(FormatHolder formatHolder, com.google.android.exoplayer2.decoder.DecoderInputBuffer buffer,
      boolean formatRequired) {
    if (format != null && (!formatRead || formatRequired)) {
      formatRead = true;
      formatHolder.a = format;
      return -5;
    }
    if (sample != null && !sampleRead) {
      sampleRead = true;
      buffer.ensureSpaceForWrite(sample.length);
      buffer.b.put(sample);
      buffer.b.flip();
      buffer.c = 0;
      return -4;
    }
    if (streamFinal) {
      buffer.setEndOfStream();
      return -4;
    }
    return -3;
  }

  /** Whether the renderer handles the format: 4 handled, 0 not. */
  public abstract int a(Format format);

  /** Called when enabled. */
  protected void a(boolean joining) {}

  /** Called when enabled and on each seek. */
  protected void a(long positionUs, boolean joining) {}

  /** Renders up to positionUs. */
  public abstract void a(long positionUs, long elapsedRealtimeUs);

  protected void n() {}

  protected void o() {}

  protected void p() {}

  public abstract boolean u();

  public abstract boolean t();

  /** The renderer's own clock, or null when the player's clock is used. */
  public com.google.android.exoplayer2.util.MediaClock c() {
    return null;
  }

  /** Handles a message; 1 sets the output Surface. */
  public void a(int what, Object message) throws ExoPlaybackException {}
}
