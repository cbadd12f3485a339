// Stand-in for ExoPlayer's Player interface, written from this tree's callers.
package com.google.android.exoplayer2;

/**
 * A player of a list of windows. Playback states: 1 idle, 2 buffering, 3 ready, 4 ended. Repeat
 * modes: 0 off, 1 one, 2 all. Positions are in milliseconds.
 */
public interface Player {

  void addListener(EventListener listener);

  void removeListener(EventListener listener);

  /** The playback state, 1 to 4. */
  int getPlaybackState();

  /** Sets whether playback proceeds when ready. */
  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  /** Sets the repeat mode, 0 to 2. */
  void setRepeatMode(int repeatMode);

  int getRepeatMode();

  /** Seeks in a window; -9223372036854775807L (unset) means the window's default position. */
  void seekTo(int windowIndex, long positionMs);

  /** The track type of the renderer at the index (2 = video). */
  int getRendererType(int rendererIndex);

  com.google.android.exoplayer2.trackselection.TrackSelectionArray getCurrentTrackSelections();

  Timeline getCurrentTimeline();

  int getCurrentPeriodIndex();

  int getCurrentWindowIndex();

  /** Duration of the current window, or -9223372036854775807L when unknown. */
  long getDuration();

  long getCurrentPosition();

  long getBufferedPosition();

  /** Whether an ad is playing. */
  boolean isPlayingAd();

  long getContentPosition();

  /** Player events. */
  interface EventListener {

    void onTimelineChanged(Timeline timeline, Object manifest);

    void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups,
        com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections);

    /** Loading started or stopped. */
    void onLoadingChanged(boolean isLoading);

    /** Play-when-ready or the playback state changed; the third value is a reason. */
    void onPlayerStateChanged(boolean playWhenReady, int playbackState, int reason);

    void onRepeatModeChanged(int repeatMode);

    void onPlayerError(ExoPlaybackException error);

    /** The position jumped: a seek or a change of window. */
    void onPositionDiscontinuity();

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
  }
}
