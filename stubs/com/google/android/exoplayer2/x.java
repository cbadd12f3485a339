// Stand-in for ExoPlayer's SimpleExoPlayer (obfuscated name x) with the app fork's additions,
// written from this tree's callers.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.a.MediaItem;
import com.google.android.exoplayer2.a.MediaRendererGL;
import com.google.android.exoplayer2.a.MediaTimeline;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays the clips of a {@link MediaTimeline}: one window (and one period) per clip, as long as the
 * clip's trimmed length. Positions are clip times in milliseconds, so a window's default position
 * is its clip's trim start. Time runs on the main looper's clock while playing; at a clip's trim
 * end playback moves on by the repeat mode, or ends (state 4). Events reach the listeners on the
 * calling thread.
 */
public class x implements f_2 {

  private static final long TIME_UNSET = -9223372036854775807L;

  /** The GL renderer that draws the clips; the player view sends zoom and pan gestures to it. */
  public MediaRendererGL d;

  private final MediaTimeline playlist;
  private final Handler handler;
  private final y timeline = new ClipTimeline();
  private final com.google.android.exoplayer2.a_2[] renderers = {};
  private final com.google.android.exoplayer2.m.h trackSelections =
      new com.google.android.exoplayer2.m.h(new com.google.android.exoplayer2.m.g[0]);
  private final com.google.android.exoplayer2.m.e trackSelector =
      new com.google.android.exoplayer2.m.e();
  private final Map<MediaItem, com.google.android.exoplayer2.k.u[]> clipTracks = new HashMap<>();
  private final CopyOnWriteArraySet<r.a_2> listeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<b> videoListeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<com.google.android.exoplayer2.l.k.a_2> textOutputs =
      new CopyOnWriteArraySet<>();
  private final Runnable clipEndTask = this::update;

  private boolean playWhenReady;
  private int playbackState;
  private int repeatMode;
  private int windowIndex;
  /** The position at clockMs (uptime). */
  private long positionMs;
  private long clockMs;
  private float volume = 1f;
  private com.google.android.exoplayer2.a.g overlay;
  private SurfaceView surfaceView;
  private boolean renderingStarted;
  private TextureView textureView;
  private f_2 musicPlayer;

  /** A player of playlist, ready at the start of its first clip (or ended when it is empty). */
  public x(Context context, MediaTimeline playlist) {
    this.playlist = playlist;
    handler = new Handler(context.getMainLooper());
    playbackState = timeline.a() ? 4 : 3;
    positionMs = timeline.a() ? 0 : clipStart(0);
    clockMs = SystemClock.uptimeMillis();
  }

  /** The playlist. */
  public MediaTimeline a() {
    return playlist;
  }

  /** Stops playback for good; the state becomes 1 (idle). */
  public void release() {
    update();
    handler.removeCallbacks(clipEndTask);
    setState(1);
  }

  @Override
  public void a(r.a_2 listener) {
    listeners.add(listener);
  }

  @Override
  public void b(r.a_2 listener) {
    listeners.remove(listener);
  }

  @Override
  public int c() {
    return playbackState;
  }

  @Override
  public void b(boolean playWhenReady) {
    update();
    if (this.playWhenReady != playWhenReady) {
      this.playWhenReady = playWhenReady;
      update();
      for (r.a_2 listener : listeners) {
        listener.a(playWhenReady, playbackState, 0);
      }
    }
    if (musicPlayer != null) {
      musicPlayer.b(playWhenReady);
    }
  }

  @Override
  public boolean d() {
    return playWhenReady;
  }

  @Override
  public void a(int repeatMode) {
    update();
    if (this.repeatMode != repeatMode) {
      this.repeatMode = repeatMode;
      update();
      for (r.a_2 listener : listeners) {
        listener.b_(repeatMode);
      }
    }
  }

  @Override
  public int e() {
    return repeatMode;
  }

  @Override
  public void a(int windowIndex, long positionMs) {
    int count = timeline.b();
    if (windowIndex < 0 || (count > 0 && windowIndex >= count)) {
      throw new IndexOutOfBoundsException("window " + windowIndex + " of " + count);
    }
    this.windowIndex = windowIndex;
    this.positionMs = count == 0 ? 0
        : positionMs == TIME_UNSET ? clipStart(windowIndex) : Math.max(0, positionMs);
    clockMs = SystemClock.uptimeMillis();
    for (r.a_2 listener : listeners) {
      listener.l_();
    }
    if (playbackState != 1) {
      // Clips need no loading, so buffering ends at once.
      setState(2);
      setState(count == 0 ? 4 : 3);
    }
    update();
  }

  @Override
  public int c(int rendererIndex) {
    return renderers[rendererIndex].a();
  }

  @Override
  public com.google.android.exoplayer2.m.h o() {
    return trackSelections;
  }

  @Override
  public y p() {
    return timeline;
  }

  @Override
  public int g() {
    return windowIndex;
  }

  @Override
  public int h() {
    return windowIndex;
  }

  @Override
  public long i() {
    return timeline.a() ? TIME_UNSET : clipEnd(windowIndex) - clipStart(windowIndex);
  }

  @Override
  public long j() {
    if (!running() || timeline.a()) {
      return positionMs;
    }
    return Math.min(positionMs + SystemClock.uptimeMillis() - clockMs, clipEnd(windowIndex));
  }

  @Override
  public long k() {
    return timeline.a() ? 0 : Math.max(j(), clipEnd(windowIndex));
  }

  @Override
  public boolean m() {
    return false;
  }

  @Override
  public long n() {
    return j();
  }

  /** Sets the volume, 0 to 1. */
  public void a(float volume) {
    this.volume = volume;
  }

  public void a(TextureView textureView) {
    this.textureView = textureView;
  }

  public void b(TextureView textureView) {
    if (this.textureView == textureView) {
      this.textureView = null;
    }
  }

  /** Sets the video surface; renderingStarted tells whether the view already shows rendering. */
  public void a(SurfaceView surfaceView, boolean renderingStarted) {
    this.surfaceView = surfaceView;
    this.renderingStarted = renderingStarted;
  }

  /** Clears the video surface if it is surfaceView. */
  public void a(SurfaceView surfaceView) {
    if (this.surfaceView == surfaceView) {
      this.surfaceView = null;
      renderingStarted = false;
    }
  }

  /** Sets the bridge that brings the photo editor's overlay to the renderer. */
  public void a(com.google.android.exoplayer2.a.g overlay) {
    this.overlay = overlay;
  }

  public void a(b listener) {
    videoListeners.add(listener);
  }

  public void b(b listener) {
    videoListeners.remove(listener);
  }

  public void a(com.google.android.exoplayer2.l.k.a_2 output) {
    textOutputs.add(output);
  }

  public void b(com.google.android.exoplayer2.l.k.a_2 output) {
    textOutputs.remove(output);
  }

  /** This player as an ExoPlayer, e.g. to link it as another player's music. */
  public f_2 r() {
    return this;
  }

  /**
   * Links a music player that plays and pauses with this one; null unlinks (and pauses) the
   * previous one.
   */
  public void a(f_2 musicPlayer) {
    if (this.musicPlayer != null && this.musicPlayer != musicPlayer) {
      this.musicPlayer.b(false);
    }
    this.musicPlayer = musicPlayer;
    if (musicPlayer != null) {
      musicPlayer.b(playWhenReady);
    }
  }

  /** The track selector, offered the track groups of the current clip. */
  public com.google.android.exoplayer2.m.e getTrackSelector() {
    trackSelector.selectTracks(timeline.a() ? new com.google.android.exoplayer2.k.u[] {
        new com.google.android.exoplayer2.k.u(), new com.google.android.exoplayer2.k.u()}
        : clipTracks.computeIfAbsent(playlist.getMediaItem(windowIndex), this::tracksOf));
    return trackSelector;
  }

  /**
   * The track groups a clip offers: renderer 0 one picture track (a still image or the video),
   * renderer 1 one sound track when the clip is a video. The mime types follow the file's
   * extension, e.g. "image/png", "video/mp4" and "audio/mp4".
   */
  private com.google.android.exoplayer2.k.u[] tracksOf(MediaItem item) {
    String path = item.uri.getLastPathSegment();
    String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    k_2 picture = k_2.a(null, (item.isEmptyKind() ? "image/" : "video/") + extension, null, -1,
        -1, -1, null, null, null);
    if (item.isEmptyKind()) {
      return new com.google.android.exoplayer2.k.u[] {
          new com.google.android.exoplayer2.k.u(new k_2[] {picture}),
          new com.google.android.exoplayer2.k.u()};
    }
    k_2 sound = k_2.a(null, "audio/" + extension, null, -1, -1, -1, -1, -1, null, null, 0, null);
    return new com.google.android.exoplayer2.k.u[] {
        new com.google.android.exoplayer2.k.u(new k_2[] {picture}),
        new com.google.android.exoplayer2.k.u(new k_2[] {sound})};
  }

  private boolean running() {
    return playWhenReady && playbackState == 3;
  }

  /**
   * Brings the position up to now, moving through every clip whose end was passed, and schedules
   * the next clip end.
   */
  private void update() {
    handler.removeCallbacks(clipEndTask);
    long now = SystemClock.uptimeMillis();
    int clipChanges = 0;
    boolean ended = false;
    if (running()) {
      long position = positionMs + now - clockMs;
      int emptyClips = 0;
      while (!ended && position >= clipEnd(windowIndex)) {
        int next = timeline.a(windowIndex, repeatMode);
        if (next == -1 || emptyClips > timeline.b()) {
          position = clipEnd(windowIndex);
          ended = true;
        } else {
          position = clipStart(next) + position - clipEnd(windowIndex);
          windowIndex = next;
          emptyClips = clipEnd(next) > clipStart(next) ? 0 : emptyClips + 1;
          clipChanges++;
        }
      }
      positionMs = position;
      if (timeline.a()) {
        ended = true;
      }
    }
    clockMs = now;
    if (running() && !ended) {
      handler.postAtTime(clipEndTask, now + clipEnd(windowIndex) - positionMs);
    }
    for (int i = 0; i < clipChanges; i++) {
      for (r.a_2 listener : listeners) {
        listener.l_();
      }
    }
    if (ended) {
      setState(4);
    }
  }

  private void setState(int state) {
    if (playbackState != state) {
      playbackState = state;
      for (r.a_2 listener : listeners) {
        listener.a(playWhenReady, state, 0);
      }
    }
  }

  /** The trim start of clip i in ms: the saved start while one is kept, else the start clip's. */
  private long clipStart(int i) {
    MediaItem item = playlist.getMediaItem(i);
    return item.savedStartTime != -1 ? item.savedStartTime : item.startClip.startFrame;
  }

  /** The trim end of clip i in ms, never before its start. */
  private long clipEnd(int i) {
    MediaItem item = playlist.getMediaItem(i);
    return Math.max(clipStart(i),
        item.savedEndTime != -1 ? item.savedEndTime : item.endClip.startFrame);
  }

  /** The playlist as windows of one period each. */
  private final class ClipTimeline extends y {

    @Override
    public int b() {
      return playlist.getItemCount();
    }

    @Override
    public y.b a(int windowIndex, y.b window, boolean setIds) {
      return window.set(true, false, windowIndex, windowIndex,
          b_2.b(clipEnd(windowIndex) - clipStart(windowIndex)));
    }

    @Override
    public y.a_2 a(int periodIndex, y.a_2 period) {
      return period.set(b_2.b(clipEnd(periodIndex) - clipStart(periodIndex)), 0, new long[0],
          new boolean[0]);
    }
  }

  /** Video events, with the fork's rendering started (c) and stopped (d). */
  public interface b {

    void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** The first frame was rendered. */
    void b();

    void c();

    void d();
  }
}
