// Stand-in for ExoPlayer's Player interface, written from this tree's callers.
package com.google.android.exoplayer2;

/**
 * A player of a list of windows. Playback states: 1 idle, 2 buffering, 3 ready, 4 ended. Repeat
 * modes: 0 off, 1 one, 2 all. Positions are in milliseconds.
 */
public interface Player {

  void a(EventListener listener);

  void b(EventListener listener);

  /** The playback state, 1 to 4. */
  int c();

  /** Sets whether playback proceeds when ready. */
  void b(boolean playWhenReady);

  boolean d();

  /** Sets the repeat mode, 0 to 2. */
  void a(int repeatMode);

  int e();

  /** Seeks in a window; -9223372036854775807L (unset) means the window's default position. */
  void a(int windowIndex, long positionMs);

  /** The track type of the renderer at the index (2 = video). */
  int c(int rendererIndex);

  com.google.android.exoplayer2.trackselection.TrackSelectionArray o();

  Timeline p();

  int g();

  int h();

  /** Duration of the current window, or -9223372036854775807L when unknown. */
  long i();

  long j();

  long k();

  /** Whether an ad is playing. */
  boolean m();

  long n();

  /** Player events. */
  interface EventListener {

    void a(Timeline timeline, Object manifest);

    void a(com.google.android.exoplayer2.source.TrackGroupArray trackGroups,
        com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections);

    /** Loading started or stopped. */
    void a_(boolean isLoading);

    /** Play-when-ready or the playback state changed; the third value is a reason. */
    void a(boolean playWhenReady, int playbackState, int reason);

    void b_(int repeatMode);

    void a(ExoPlaybackException error);

    /** The position jumped: a seek or a change of window. */
    void l_();

    void a(PlaybackParameters playbackParameters);
  }
}
