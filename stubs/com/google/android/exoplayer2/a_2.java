// Stand-in for ExoPlayer's BaseRenderer (obfuscated name a_2), written from this tree's callers.
package com.google.android.exoplayer2;

/**
 * A renderer of one track type. State: 0 disabled, 1 enabled, 2 started. The player drives it
 * through enable/start/stop/disable/resetPosition, which call the subclass hooks.
 */
public abstract class a_2 {

  private final int trackType;
  private int state;
  private boolean streamFinal;

  public a_2(int trackType) {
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

  public final void enable(long positionUs, boolean joining) {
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
   * stream) was read into buffer, -3 nothing was read. No samples reach the renderer yet, so the
   * read gives the end of the stream once the stream is final.
   */
  protected final int a(l_2 formatHolder, com.google.android.exoplayer2.c.e buffer,
      boolean formatRequired) {
    if (streamFinal) {
      buffer.setEndOfStream();
      return -4;
    }
    return -3;
  }

  /** Whether the renderer handles the format: 4 handled, 0 not. */
  public abstract int a(k_2 format);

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
  public com.google.android.exoplayer2.o.i c() {
    return null;
  }

  /** Handles a message; 1 sets the output Surface. */
  public void a(int what, Object message) throws e_2 {}
}
