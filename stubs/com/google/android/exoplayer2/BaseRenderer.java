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
  public final int getTrackType() {
    return trackType;
  }

  /** The state, 0 to 2. */
  public final int getState() {
    return state;
  }

  /** Marks the current stream as final: once it is read out, reads report its end. */
  public final void setCurrentStreamFinal() {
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
    onEnabled(joining);
    onPositionReset(positionUs, joining);
  }

  /**
   * Nothing is checked here; ExoPlayer's BaseRenderer asserts the current state here and in
   * enable, stop and disable.
   */
  public final void start() {
    state = 2;
    onStarted();
  }

  public final void stop() {
    state = 1;
    onStopped();
  }

  public final void disable() {
    state = 0;
    onDisabled();
  }

  public final void resetPosition(long positionUs) {
    streamFinal = false;
    onPositionReset(positionUs, false);
  }

  /**
   * Reads from the stream: -5 a format was read into formatHolder, -4 a sample (or the end of the
   * stream) was read into buffer, -3 nothing was read. After the sample the read gives the end of
   * the stream once the stream is final.
   */
  protected final int readSource(FormatHolder formatHolder, com.google.android.exoplayer2.decoder.DecoderInputBuffer buffer,
      boolean formatRequired) {
    if (format != null && (!formatRead || formatRequired)) {
      formatRead = true;
      formatHolder.format = format;
      return -5;
    }
    if (sample != null && !sampleRead) {
      sampleRead = true;
      buffer.ensureSpaceForWrite(sample.length);
      buffer.data.put(sample);
      buffer.data.flip();
      // Always 0 in this stub; ExoPlayer adds the stream offset to the sample's own time.
      buffer.timeUs = 0;
      return -4;
    }
    if (streamFinal) {
      buffer.setEndOfStream();
      return -4;
    }
    return -3;
  }

  /** Whether the renderer handles the format: 4 handled, 0 not. */
  public abstract int supportsFormat(Format format);

  /** Called when enabled. */
  protected void onEnabled(boolean joining) {}

  /** Called when enabled and on each seek. */
  protected void onPositionReset(long positionUs, boolean joining) {}

  /** Renders up to positionUs. */
  public abstract void render(long positionUs, long elapsedRealtimeUs);

  protected void onStarted() {}

  protected void onStopped() {}

  protected void onDisabled() {}

  public abstract boolean isEnded();

  public abstract boolean isReady();

  /** The renderer's own clock, or null when the player's clock is used. */
  public com.google.android.exoplayer2.util.MediaClock getMediaClock() {
    return null;
  }

  /** Handles a message; 1 sets the output Surface. */
  public void handleMessage(int what, Object message) throws ExoPlaybackException {}
}
