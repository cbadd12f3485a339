// Stand-in for ExoPlayer's SimpleExoPlayer with the app fork's additions,
// written from this tree's callers.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.a.MediaItem;
import com.google.android.exoplayer2.a.MediaRendererGL;
import com.google.android.exoplayer2.a.MediaTimeline;
import com.google.android.exoplayer2.image.ImageRenderer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays the clips of a {@link MediaTimeline}: one window (and one period) per clip. Positions are
 * clip times in milliseconds, the scale of the time bar and its trim handles: a window runs from
 * 0 to the end of its clip's media (key frame 1, which saveClipTimes moves to the full length
 * while trimming), its default position is the clip's trim start, and playback goes on to the trim
 * end. Time runs on the main looper's clock while playing; at a clip's trim end playback moves on
 * by the repeat mode, or ends (state 4). Events reach the listeners on the calling thread.
 *
 * <p>The GL renderer {@link #renderer} draws the clips: it hears of each clip change (informPeriod) and
 * of the playback time, and draws on the SurfaceView's surface. It is not told of play and pause:
 * its setPaused stops the redraws it makes on request (a gesture, a filter change), which matter
 * most while playback is paused. A still image (kind 0) goes through the {@link ImageRenderer}: on
 * entering the clip the player reads the file through the data source and hands its bytes to the
 * renderer as one sample after the format, then calls render every frame while playing (or until
 * the image is shown). The decoded bitmap goes to
 * the renderer's loadImage, whose load listener tells the ImageRenderer ({@code PhotoEditorBridge.ImageLoadedListener}), which then asks for
 * redraws (the renderer's captureFrame). A video clip has no decoder here: it only runs its time.
 */
public class SimpleExoPlayer implements ExoPlayer {

  private static final String TAG = "SimpleExoPlayer";
  private static final long TIME_UNSET = -9223372036854775807L;
  /** Time between render calls: 30 frames per second, as ImageRenderer steps. */
  private static final long FRAME_MS = 33;
  private static final Format IMAGE_FORMAT = Format.createImageSampleFormat(null, "image/jpg", null, -1, -1, -1, null, null,
      null);

  /** The GL renderer that draws the clips; the player view sends zoom and pan gestures to it. */
  public MediaRendererGL renderer;

  private final MediaTimeline playlist;
  private final Handler handler;
  private final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
  private final Timeline timeline = new ClipTimeline();
  private final ComponentListener componentListener = new ComponentListener();
  private final ImageRenderer imageRenderer;
  private final com.google.android.exoplayer2.BaseRenderer[] renderers;
  private com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections =
      new com.google.android.exoplayer2.trackselection.TrackSelectionArray(new com.google.android.exoplayer2.trackselection.TrackSelection[0]);
  private final com.google.android.exoplayer2.trackselection.MappingTrackSelector trackSelector =
      new com.google.android.exoplayer2.trackselection.MappingTrackSelector(this::selectAgain);
  private final Map<MediaItem, com.google.android.exoplayer2.source.TrackGroupArray[]> clipTracks = new HashMap<>();
  private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<com.google.android.exoplayer2.text.TextRenderer.Output> textOutputs =
      new CopyOnWriteArraySet<>();
  private final Runnable workTask = this::update;

  private boolean playWhenReady;
  private int playbackState;
  private int repeatMode;
  private int windowIndex;
  /** The position at clockMs (uptime). */
  private long positionMs;
  private long clockMs;
  private float volume = 1f;
  private com.google.android.exoplayer2.a.PhotoEditorBridge overlay;
  private SurfaceView surfaceView;
  /** The surface the renderer made for the renderers' output while the SurfaceView's surface exists. */
  private Surface outputSurface;
  /** The window whose media the renderers hold (-1: none), and its clip. */
  private int enteredWindow = -1;
  private MediaItem enteredItem;
  private TextureView textureView;
  private ExoPlayer musicPlayer;

  /**
   * A player of playlist, ready at the start of its first clip (or ended when it is empty); it
   * reads the clips' files through dataSourceFactory's sources.
   */
  public SimpleExoPlayer(Context context, MediaTimeline playlist,
      com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
    this.playlist = playlist;
    this.dataSourceFactory = dataSourceFactory;
    handler = new Handler(context.getMainLooper());
    imageRenderer = new ImageRenderer(handler, componentListener);
    renderers = new com.google.android.exoplayer2.BaseRenderer[] {imageRenderer};
    // Starts ready (3), or ended (4) when there are no clips, because the clips come with the
    // constructor; ExoPlayer's SimpleExoPlayer starts idle (1) until prepare is called with a
    // media source.
    playbackState = timeline.isEmpty() ? 4 : 3;
    positionMs = timeline.isEmpty() ? 0 : clipStart(0);
    clockMs = SystemClock.uptimeMillis();
    if (!timeline.isEmpty()) {
      enterWindow();
    }
    update();
  }

  /** Sets the GL renderer that draws the clips; its loaded images go back to the ImageRenderer. */
  public void setRenderer(MediaRendererGL renderer) {
    this.renderer = renderer;
    com.google.android.exoplayer2.a.PhotoEditorBridge.ImageLoadedListener loadListener = imageRenderer;
    renderer.setLoadListener(loadListener::onImageLoaded);
  }

  /** The playlist. */
  public MediaTimeline getMediaTimeline() {
    return playlist;
  }

  /** Stops playback for good; the state becomes 1 (idle). */
  public void release() {
    update();
    handler.removeCallbacks(workTask);
    disableImageRenderer();
    setState(1);
  }

  @Override
  public void addListener(Player.EventListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(Player.EventListener listener) {
    listeners.remove(listener);
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    update();
    if (this.playWhenReady != playWhenReady) {
      this.playWhenReady = playWhenReady;
      if (playWhenReady && imageRenderer.getState() == 1) {
        imageRenderer.start();
      } else if (!playWhenReady && imageRenderer.getState() == 2) {
        imageRenderer.stop();
      }
      update();
      for (Player.EventListener listener : listeners) {
        listener.onPlayerStateChanged(playWhenReady, playbackState, 0);
      }
    }
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void setRepeatMode(int repeatMode) {
    update();
    if (this.repeatMode != repeatMode) {
      this.repeatMode = repeatMode;
      update();
      for (Player.EventListener listener : listeners) {
        listener.onRepeatModeChanged(repeatMode);
      }
    }
  }

  @Override
  public int getRepeatMode() {
    return repeatMode;
  }

  @Override
  public void seekTo(int windowIndex, long positionMs) {
    int count = timeline.getWindowCount();
    if (windowIndex < 0 || (count > 0 && windowIndex >= count)) {
      // ExoPlayer throws IllegalSeekPositionException for the same out-of-range index; this stub
      // throws IndexOutOfBoundsException instead.
      throw new IndexOutOfBoundsException("window " + windowIndex + " of " + count);
    }
    this.windowIndex = windowIndex;
    this.positionMs = count == 0 ? 0
        : positionMs == TIME_UNSET ? clipStart(windowIndex) : Math.max(0, positionMs);
    clockMs = SystemClock.uptimeMillis();
    if (count > 0 && (windowIndex != enteredWindow
        || playlist.getMediaItem(windowIndex) != enteredItem)) {
      enterWindow();
    } else if (imageRenderer.getState() != 0) {
      imageRenderer.resetPosition(C.msToUs(this.positionMs));
    }
    for (Player.EventListener listener : listeners) {
      listener.onPositionDiscontinuity();
    }
    if (playbackState != 1) {
      // Clips need no loading, so buffering ends at once.
      setState(2);
      setState(count == 0 ? 4 : 3);
    }
    update();
  }

  @Override
  public int getRendererType(int rendererIndex) {
    return renderers[rendererIndex].getTrackType();
  }

  @Override
  public com.google.android.exoplayer2.trackselection.TrackSelectionArray getCurrentTrackSelections() {
    return trackSelections;
  }

  @Override
  public Timeline getCurrentTimeline() {
    return timeline;
  }

  @Override
  public int getCurrentPeriodIndex() {
    return windowIndex;
  }

  @Override
  public int getCurrentWindowIndex() {
    return windowIndex;
  }

  @Override
  public long getDuration() {
    return timeline.isEmpty() ? TIME_UNSET : mediaEnd(windowIndex);
  }

  @Override
  public long getCurrentPosition() {
    if (!running() || timeline.isEmpty()) {
      return positionMs;
    }
    return Math.min(positionMs + SystemClock.uptimeMillis() - clockMs, clipEnd(windowIndex));
  }

  @Override
  public long getBufferedPosition() {
    // Nothing is loaded, so this is the clip's trim end, or the position if it is later; ExoPlayer
    // reports how far its loaders have buffered.
    return timeline.isEmpty() ? 0 : Math.max(getCurrentPosition(), clipEnd(windowIndex));
  }

  @Override
  public boolean isPlayingAd() {
    // Always false, as the clips hold no ads; ExoPlayer returns true while an ad of the current
    // period plays.
    return false;
  }

  @Override
  public long getContentPosition() {
    return getCurrentPosition();
  }

  /** Sets the volume, 0 to 1. */
  public void setVolume(float volume) {
    // Only stores the value, which no code of this class reads; ExoPlayer's SimpleExoPlayer passes
    // it to its audio renderers.
    this.volume = volume;
  }

  public void setVideoTextureView(TextureView textureView) {
    // Only stores the view; the renderer draws on the SurfaceView alone, while ExoPlayer's
    // SimpleExoPlayer renders video onto the TextureView's surface.
    this.textureView = textureView;
  }

  public void clearVideoTextureView(TextureView textureView) {
    if (this.textureView == textureView) {
      this.textureView = null;
    }
  }

  /**
   * Sets the video surface: the renderer draws on its surface from its creation on. renderingStarted tells
   * whether the view already shows rendering, that is whether its surface already exists.
   */
  public void setVideoSurfaceView(SurfaceView surfaceView, boolean renderingStarted) {
    this.surfaceView = surfaceView;
    surfaceView.getHolder().addCallback(componentListener);
    if (renderingStarted) {
      SurfaceHolder holder = surfaceView.getHolder();
      componentListener.surfaceCreated(holder);
      componentListener.surfaceChanged(holder, 0, holder.getSurfaceFrame().width(),
          holder.getSurfaceFrame().height());
    }
  }

  /** Clears the video surface if it is surfaceView. */
  public void clearVideoSurfaceView(SurfaceView surfaceView) {
    if (this.surfaceView == surfaceView) {
      surfaceView.getHolder().removeCallback(componentListener);
      componentListener.surfaceDestroyed(surfaceView.getHolder());
      this.surfaceView = null;
    }
  }

  /**
   * Sets the bridge that brings the photo editor's overlay to the renderer; the renderer draws the overlay
   * of its editor once the renderer has a surface (and so its textures).
   */
  public void setPhotoEditorBridge(com.google.android.exoplayer2.a.PhotoEditorBridge overlay) {
    this.overlay = overlay;
    connectOverlay();
  }

  private void connectOverlay() {
    if (renderer != null && outputSurface != null && overlay != null && overlay.photoEditor != null) {
      renderer.setPhotoEditor(overlay.photoEditor);
    }
  }

  /**
   * Listeners here never hear onVideoSizeChanged, which ExoPlayer's SimpleExoPlayer calls once its
   * video renderer knows the size.
   */
  public void addVideoListener(VideoListener listener) {
    videoListeners.add(listener);
  }

  public void removeVideoListener(VideoListener listener) {
    videoListeners.remove(listener);
  }

  public void addTextOutput(com.google.android.exoplayer2.text.TextRenderer.Output output) {
    // Only stores the output, which never gets cues here; ExoPlayer's SimpleExoPlayer passes its
    // text renderer's cues to each output.
    textOutputs.add(output);
  }

  public void removeTextOutput(com.google.android.exoplayer2.text.TextRenderer.Output output) {
    textOutputs.remove(output);
  }

  /** This player as an ExoPlayer, e.g. to link it as another player's music. */
  public ExoPlayer asExoPlayer() {
    return this;
  }

  /**
   * Links a music player that plays while this one plays (ready, not ended) and seeks with it:
   * its position is the time in the whole project, the lengths of the clips before this window
   * plus the time in this clip (MediaTimeline.getTimeAt). null unlinks (and pauses) the previous
   * one.
   */
  public void setMusicPlayer(ExoPlayer musicPlayer) {
    if (this.musicPlayer != null && this.musicPlayer != musicPlayer) {
      this.musicPlayer.setPlayWhenReady(false);
    }
    this.musicPlayer = musicPlayer;
    listeners.remove(musicLink);
    if (musicPlayer != null) {
      listeners.add(musicLink);
      musicLink.onPlayerStateChanged(playWhenReady, playbackState, 0);
    }
  }

  /**
   * Hears this player's play state, seeks and clip changes for the linked music player; a change
   * of the play state also brings the music to this player's position.
   */
  private final Player.EventListener musicLink = new Player.EventListener() {
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {}

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups,
        com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {}

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState, int reason) {
      onPositionDiscontinuity();
      musicPlayer.setPlayWhenReady(playWhenReady && playbackState == 3);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onPlayerError(ExoPlaybackException error) {}

    @Override
    public void onPositionDiscontinuity() {
      if (!timeline.isEmpty()) {
        musicPlayer.seekTo(0, playlist.getTimeAt(windowIndex, getCurrentPosition()));
      }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
  };

  /** The track selector, offered the track groups of the current clip. */
  public com.google.android.exoplayer2.trackselection.MappingTrackSelector getTrackSelector() {
    trackSelector.selectTracks(timeline.isEmpty() ? new com.google.android.exoplayer2.source.TrackGroupArray[] {
        new com.google.android.exoplayer2.source.TrackGroupArray(), new com.google.android.exoplayer2.source.TrackGroupArray()}
        : clipTracks.computeIfAbsent(playlist.getMediaItem(windowIndex), this::tracksOf));
    return trackSelector;
  }

  /**
   * The track groups a clip offers: renderer 0 one picture track (a still image or the video),
   * renderer 1 none, as no sound of a clip is played. The mime type follows the file's extension,
   * e.g. "image/png" or "video/mp4".
   */
  private com.google.android.exoplayer2.source.TrackGroupArray[] tracksOf(MediaItem item) {
    String path = item.uri.getLastPathSegment();
    String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    Format picture = Format.createImageSampleFormat(null, (item.isImage() ? "image/" : "video/") + extension, null, -1,
        -1, -1, null, null, null);
    return new com.google.android.exoplayer2.source.TrackGroupArray[] {
        new com.google.android.exoplayer2.source.TrackGroupArray(new Format[] {picture}),
        new com.google.android.exoplayer2.source.TrackGroupArray()};
  }

  /**
   * Selects the clip's tracks for the player's one renderer, the image renderer of the pictures
   * (renderer 0), as the selector chooses: none when it is disabled, else the override's tracks or
   * the picture; the listeners hear of them.
   */
  private void selectTracks(MediaItem item) {
    com.google.android.exoplayer2.source.TrackGroupArray pictures =
        clipTracks.computeIfAbsent(item, this::tracksOf)[0];
    com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride override = trackSelector.getSelectionOverride(0, pictures);
    trackSelections = new com.google.android.exoplayer2.trackselection.TrackSelectionArray(trackSelector.getRendererDisabled(0)
        ? null : override == null ? new com.google.android.exoplayer2.trackselection.FixedTrackSelection(pictures.get(0), 0)
        : new com.google.android.exoplayer2.trackselection.FixedTrackSelection(pictures.get(override.groupIndex), override.tracks));
    for (Player.EventListener listener : listeners) {
      listener.onTracksChanged(pictures, trackSelections);
    }
  }

  /** Applies a changed choice of the selector: the current clip is entered again. */
  private void selectAgain() {
    if (!timeline.isEmpty()) {
      update();
      enterWindow();
      update();
    }
  }

  private boolean running() {
    return playWhenReady && playbackState == 3;
  }

  /**
   * Brings the position up to now, moving through every clip whose end was passed, renders, and
   * schedules the next frame or clip end.
   */
  private void update() {
    handler.removeCallbacks(workTask);
    long now = SystemClock.uptimeMillis();
    int clipChanges = 0;
    boolean ended = false;
    if (running()) {
      long position = positionMs + now - clockMs;
      int emptyClips = 0;
      while (!ended && position >= clipEnd(windowIndex)) {
        int next = timeline.getNextWindowIndex(windowIndex, repeatMode);
        if (next == -1 || emptyClips > timeline.getWindowCount()) {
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
      if (timeline.isEmpty()) {
        ended = true;
      }
    }
    clockMs = now;
    if (clipChanges > 0) {
      enterWindow();
    }
    render();
    if (running() && !ended) {
      // Posted on the main looper, where all rendering work here runs; ExoPlayer runs its
      // renderers on its own playback thread.
      handler.postAtTime(workTask, now + Math.min(FRAME_MS, clipEnd(windowIndex) - positionMs));
    } else if (playbackState != 1 && imageRenderer.getState() != 0 && !imageRenderer.isReady()) {
      // The image is not shown yet (it waits for the surface or the decoder).
      handler.postAtTime(workTask, now + FRAME_MS);
    }
    for (int i = 0; i < clipChanges; i++) {
      for (Player.EventListener listener : listeners) {
        listener.onPositionDiscontinuity();
      }
    }
    if (ended) {
      setState(4);
    }
  }

  /** Tells the renderer the playback time and lets the image renderer render up to the position. */
  private void render() {
    if (timeline.isEmpty()) {
      return;
    }
    if (renderer != null) {
      renderer.setPlaybackTime(positionMs);
    }
    if (imageRenderer.getState() != 0) {
      imageRenderer.render(C.msToUs(positionMs), SystemClock.elapsedRealtime() * 1000);
    }
  }

  /**
   * Gives the renderers the media of the current window: the renderer hears of the new period, an image's
   * file goes to the image renderer; a video clip's first frame counts as shown at once. Without a
   * selected picture track nothing goes to the image renderer and the shown picture is cleared.
   */
  private void enterWindow() {
    MediaItem item = playlist.getMediaItem(windowIndex);
    enteredWindow = windowIndex;
    enteredItem = item;
    if (renderer != null) {
      renderer.informPeriod(windowIndex);
    }
    disableImageRenderer();
    selectTracks(item);
    if (trackSelections.get(0) == null) {
      clearPicture();
      return;
    }
    if (!item.isImage()) {
      // A video clip is not decoded, so its first frame counts as rendered at once; ExoPlayer's
      // SimpleExoPlayer reports it only after its video renderer has drawn one.
      firstFrameShown();
      return;
    }
    byte[] image = read(item.uri);
    if (image != null) {
      imageRenderer.enable(IMAGE_FORMAT, image, C.msToUs(positionMs), false);
      if (playWhenReady) {
        imageRenderer.start();
      }
    }
  }

  /** The renderer draws an empty image in place of the clip's picture. */
  private void clearPicture() {
    if (outputSurface != null) {
      renderer.loadImage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
      firstFrameShown();
      renderer.captureFrame();
    }
  }

  private void firstFrameShown() {
    if (renderer != null) {
      renderer.onFirstFrameRendered();
    }
    for (VideoListener listener : videoListeners) {
      listener.onRenderedFirstFrame();
    }
  }

  private void disableImageRenderer() {
    if (imageRenderer.getState() == 2) {
      imageRenderer.stop();
    }
    if (imageRenderer.getState() == 1) {
      imageRenderer.disable();
    }
  }

  /** The bytes at uri, read through a data source; null (logged) when they cannot be read. */
  private byte[] read(Uri uri) {
    com.google.android.exoplayer2.upstream.DataSource source = dataSourceFactory.createDataSource();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      source.open(new com.google.android.exoplayer2.upstream.DataSpec(uri));
      byte[] buffer = new byte[8192];
      for (int count; (count = source.read(buffer, 0, buffer.length)) != -1; ) {
        bytes.write(buffer, 0, count);
      }
      return bytes.toByteArray();
    } catch (IOException e) {
      Log.e(TAG, "Cannot read " + uri, e);
      return null;
    } finally {
      try {
        source.close();
      } catch (IOException e) {
        Log.w(TAG, "Cannot close " + uri, e);
      }
    }
  }

  private void setState(int state) {
    if (playbackState != state) {
      playbackState = state;
      for (Player.EventListener listener : listeners) {
        listener.onPlayerStateChanged(playWhenReady, state, 0);
      }
    }
  }

  /** The trim start of clip i in ms: the saved start while one is kept, else the start clip's. */
  private long clipStart(int i) {
    MediaItem item = playlist.getMediaItem(i);
    return item.savedStartTime != -1 ? item.savedStartTime : item.startClip.positionMs;
  }

  /** The trim end of clip i in ms, never before its start. */
  private long clipEnd(int i) {
    MediaItem item = playlist.getMediaItem(i);
    return Math.max(clipStart(i),
        item.savedEndTime != -1 ? item.savedEndTime : item.endClip.positionMs);
  }

  /** The end of clip i's window: its media's end (key frame 1), or its trim end if later. */
  private long mediaEnd(int i) {
    return Math.max(clipEnd(i), playlist.getMediaItem(i).endClip.positionMs);
  }

  /** The playlist as windows of one period each. */
  private final class ClipTimeline extends Timeline {

    @Override
    public int getWindowCount() {
      return playlist.getItemCount();
    }

    @Override
    public Timeline.Window getWindow(int windowIndex, Timeline.Window window, boolean setIds) {
      return window.set(true, false, windowIndex, windowIndex, C.msToUs(mediaEnd(windowIndex)));
    }

    @Override
    public Timeline.Period getPeriod(int periodIndex, Timeline.Period period) {
      return period.set(C.msToUs(mediaEnd(periodIndex)), 0, new long[0], new boolean[0]);
    }
  }

  /** Hears the image renderer's events and the video surface's life. */
  private final class ComponentListener implements com.google.android.exoplayer2.video.VideoRendererEventListener,
      SurfaceHolder.Callback {

    @Override
    public void onVideoEnabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {}

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

    @Override
    public void onVideoInputFormatChanged(Format format) {}

    /** The image is shown on the surface. */
    @Override
    public void onRenderedFirstFrame(Surface surface) {
      firstFrameShown();
    }

    @Override
    public void onVideoDisabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {}

    @Override
    public void onRedrawRequested() {
      if (renderer != null) {
        renderer.captureFrame();
      }
    }

    @Override
    public void onImageDecoded(Bitmap bitmap) {
      if (renderer != null) {
        renderer.loadImage(bitmap);
      }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      if (renderer != null && outputSurface == null) {
        renderer.setSurfaceHolder(holder);
        outputSurface = renderer.createSurface();
        connectOverlay();
        setOutput(outputSurface);
        update();
      }
      for (VideoListener listener : videoListeners) {
        listener.onRenderingStarted();
      }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      if (renderer != null) {
        renderer.onSurfaceSizeChanged(width, height);
      }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      if (outputSurface != null) {
        setOutput(null);
        outputSurface.release();
        outputSurface = null;
        renderer.releaseSurface();
      }
      for (VideoListener listener : videoListeners) {
        listener.onRenderingStopped();
      }
    }

    private void setOutput(Surface surface) {
      try {
        imageRenderer.handleMessage(1, surface);
      } catch (ExoPlaybackException e) {
        Log.e(TAG, "Cannot set the output surface", e);
      }
    }
  }

  /** Video events, with the fork's rendering started and stopped. */
  public interface VideoListener {

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** The first frame was rendered. */
    void onRenderedFirstFrame();

    void onRenderingStarted();

    void onRenderingStopped();
  }

  // The music player: one audio file, played beside the clips of the player it is linked to.

  /**
   * A player of the audio file at uri, read through dataSourceFactory's sources by the first of
   * extractorsFactory's extractors that takes the file; its samples go to an AudioTrack. It
   * prepares on the main looper once made: a file that no extractor takes or that cannot be read
   * is reported to the listeners as an error, and the player stays idle (state 1).
   */
  public static SimpleExoPlayer newMusicPlayer(Context context, Uri uri,
      com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory,
      com.google.android.exoplayer2.extractor.ExtractorsFactory extractorsFactory) {
    return new MusicPlayer(context, uri, dataSourceFactory, extractorsFactory);
  }

  /**
   * Plays one audio file on the main looper's clock, as the clips are played: its position runs
   * from 0 to the duration of the extractor's seek map. It reads the file through the extractor
   * up to a frame past the position and writes the samples to the AudioTrack, which plays while
   * the player does; a seek opens the file again at the seek map's byte position for the time.
   */
  private static final class MusicPlayer extends SimpleExoPlayer {

    private final Uri uri;
    private final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    private final com.google.android.exoplayer2.extractor.ExtractorsFactory extractorsFactory;
    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable feedTask = this::feed;
    private final SampleOutput output = new SampleOutput();
    private final com.google.android.exoplayer2.extractor.PositionHolder positionHolder =
        new com.google.android.exoplayer2.extractor.PositionHolder();

    private com.google.android.exoplayer2.upstream.DataSource source;
    private com.google.android.exoplayer2.extractor.ExtractorInput input;
    private com.google.android.exoplayer2.extractor.Extractor extractor;
    private com.google.android.exoplayer2.extractor.SeekMap seekMap;
    /** Whether the input was read to its end since it was opened. */
    private boolean inputEnded;
    private AudioTrack track;
    private float volume = 1f;
    private boolean playWhenReady;
    /**
     * Starts buffering (2) before prepare runs; ExoPlayer's players start idle (1).
     */
    private int playbackState = 2;
    /** The position at clockMs (uptime). */
    private long positionMs;
    private long clockMs = SystemClock.uptimeMillis();
    private long durationMs = TIME_UNSET;

    MusicPlayer(Context context, Uri uri,
        com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory,
        com.google.android.exoplayer2.extractor.ExtractorsFactory extractorsFactory) {
      super(context, new MediaTimeline(), dataSourceFactory);
      this.uri = uri;
      this.dataSourceFactory = dataSourceFactory;
      this.extractorsFactory = extractorsFactory;
      handler = new Handler(context.getMainLooper());
      // Prepares by itself on the main looper; an ExoPlayer stays idle until prepare is called
      // with a media source.
      handler.post(this::prepare);
    }

    @Override
    public void addListener(Player.EventListener listener) {
      listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
      listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
      return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
      if (this.playWhenReady != playWhenReady) {
        advance();
        this.playWhenReady = playWhenReady;
        feed();
        for (Player.EventListener listener : listeners) {
          listener.onPlayerStateChanged(playWhenReady, playbackState, 0);
        }
      }
    }

    @Override
    public boolean getPlayWhenReady() {
      return playWhenReady;
    }

    /** Seeks to positionMs (the window index is always 0), within the file once it is known. */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
      positionMs = positionMs == TIME_UNSET ? 0 : Math.max(0, positionMs);
      this.positionMs = durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
      clockMs = SystemClock.uptimeMillis();
      for (Player.EventListener listener : listeners) {
        listener.onPositionDiscontinuity();
      }
      if (seekMap != null && playbackState != 1) {
        try {
          seekTo(this.positionMs);
        } catch (IOException | InterruptedException e) {
          fail(e);
          return;
        }
        setState(2);
        setState(this.positionMs < durationMs ? 3 : 4);
        feed();
      }
    }

    /** The duration of the file, or -9223372036854775807L before it is known. */
    @Override
    public long getDuration() {
      return durationMs;
    }

    @Override
    public long getCurrentPosition() {
      return running() ? Math.min(positionMs + SystemClock.uptimeMillis() - clockMs, durationMs)
          : positionMs;
    }

    /** Sets the volume of the AudioTrack, 0 to 1. */
    @Override
    public void setVolume(float volume) {
      this.volume = volume;
      if (track != null) {
        track.setVolume(volume);
      }
    }

    @Override
    public void release() {
      handler.removeCallbacksAndMessages(null);
      close();
      if (track != null) {
        track.release();
        track = null;
      }
      setState(1);
    }

    /** Finds the extractor that takes the file, reads up to its seek map and seeks. */
    private void prepare() {
      try {
        open(0);
        for (com.google.android.exoplayer2.extractor.Extractor candidate : extractorsFactory.createExtractors()) {
          input.resetPeekPosition();
          if (candidate.sniff(input)) {
            extractor = candidate;
            break;
          }
        }
        if (extractor == null) {
          throw new ParserException("No extractor takes " + uri);
        }
        input.resetPeekPosition();
        extractor.init(output);
        // The extractor reads on the main looper, blocking it while it looks for the seek map;
        // ExoPlayer extracts media on its loader threads.
        while (seekMap == null && extractor.read(input, positionHolder) == 0) {
        }
        if (seekMap == null) {
          throw new ParserException("No seek map in " + uri);
        }
        durationMs = C.usToMs(seekMap.getDurationUs());
        positionMs = Math.min(positionMs, durationMs);
        seekTo(positionMs);
      } catch (IOException | InterruptedException e) {
        fail(e);
        return;
      }
      clockMs = SystemClock.uptimeMillis();
      setState(positionMs < durationMs ? 3 : 4);
      feed();
    }

    private boolean running() {
      return playWhenReady && playbackState == 3;
    }

    /** Brings the position up to now. */
    private void advance() {
      long now = SystemClock.uptimeMillis();
      if (running()) {
        positionMs = Math.min(positionMs + now - clockMs, durationMs);
      }
      clockMs = now;
    }

    /**
     * Brings the position up to now, writes the samples up to a frame past it to the track, plays
     * or pauses the track, and schedules the next frame or the end.
     */
    private void feed() {
      handler.removeCallbacks(feedTask);
      if (playbackState == 1 || playbackState == 2) {
        return;
      }
      advance();
      try {
        while (!inputEnded && output.sampleTimeUs < C.msToUs(positionMs + FRAME_MS)) {
          inputEnded = extractor.read(input, positionHolder) == -1;
        }
      } catch (IOException | InterruptedException e) {
        fail(e);
        return;
      }
      if (running() && positionMs >= durationMs) {
        setState(4);
      }
      if (running()) {
        track.play();
        handler.postAtTime(feedTask, clockMs + Math.min(FRAME_MS, durationMs - positionMs));
      } else {
        track.pause();
      }
    }

    /** Opens the file again at the byte position for ms; the track drops what it holds. */
    private void seekTo(long ms) throws IOException, InterruptedException {
      long timeUs = C.msToUs(ms);
      long position = seekMap.isSeekable() ? seekMap.getPosition(timeUs) : 0;
      open(position);
      extractor.seek(position, timeUs);
      output.reset();
      track.pause();
      track.flush();
    }

    /** Opens the file and skips to the byte position. */
    private void open(long position) throws IOException, InterruptedException {
      close();
      source = dataSourceFactory.createDataSource();
      source.open(new com.google.android.exoplayer2.upstream.DataSpec(uri));
      input = new com.google.android.exoplayer2.extractor.DefaultExtractorInput(source);
      input.skipFully((int) position);
      inputEnded = false;
    }

    private void close() {
      if (source != null) {
        try {
          source.close();
        } catch (IOException e) {
          Log.w(TAG, "Cannot close " + uri, e);
        }
        source = null;
      }
    }

    /** Reports the error to the listeners; the player becomes idle. */
    private void fail(Exception cause) {
      Log.e(TAG, "Cannot play " + uri, cause);
      ExoPlaybackException error = new ExoPlaybackException();
      error.initCause(cause);
      for (Player.EventListener listener : listeners) {
        listener.onPlayerError(error);
      }
      // Also closes the file and releases the AudioTrack, and nothing here prepares the player
      // again; ExoPlayer only goes idle on an error and can be prepared again.
      release();
    }

    private void setState(int state) {
      if (playbackState != state) {
        playbackState = state;
        for (Player.EventListener listener : listeners) {
          listener.onPlayerStateChanged(playWhenReady, state, 0);
        }
      }
    }

    /** Takes the extractor's one track and seek map, and writes its samples to the AudioTrack. */
    private final class SampleOutput implements com.google.android.exoplayer2.extractor.ExtractorOutput,
        com.google.android.exoplayer2.extractor.TrackOutput {

      /** Sample data read from the input and not yet written to the track: length bytes. */
      private byte[] data = new byte[8192];
      private int length;
      /** The time of the last sample written since the last reset, or Long.MIN_VALUE. */
      private long sampleTimeUs = Long.MIN_VALUE;

      void reset() {
        length = 0;
        sampleTimeUs = Long.MIN_VALUE;
      }

      @Override
      public com.google.android.exoplayer2.extractor.TrackOutput track(int id, int type) {
        // Every track id gets this one output, so the samples of all tracks reach the same
        // AudioTrack; ExoPlayer keeps one sample queue per track.
        return this;
      }

      @Override
      public void endTracks() {}

      @Override
      public void seekMap(com.google.android.exoplayer2.extractor.SeekMap seekMap) {
        MusicPlayer.this.seekMap = seekMap;
      }

      /** Makes the track for the format, with room for two seconds of at most 4-byte samples. */
      @Override
      public void format(Format format) {
        if (track != null) {
          track.release();
        }
        track = new AudioTrack.Builder()
            .setAudioFormat(new AudioFormat.Builder().setSampleRate(format.sampleRate)
                .setChannelIndexMask((1 << format.channelCount) - 1)
                .setEncoding(format.pcmEncoding).build())
            .setBufferSizeInBytes(2 * format.sampleRate * format.channelCount * 4)
            .build();
        track.setVolume(volume);
      }

      @Override
      public int sampleData(com.google.android.exoplayer2.extractor.ExtractorInput input, int length, boolean allowEndOfInput)
          throws IOException, InterruptedException {
        if (this.length + length > data.length) {
          data = Arrays.copyOf(data, this.length + length);
        }
        int count = input.read(data, this.length, length);
        if (count == -1) {
          if (!allowEndOfInput) {
            throw new EOFException();
          }
          return -1;
        }
        this.length += count;
        return count;
      }

      @Override
      public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
        // Sample bytes go to the AudioTrack undecoded; ExoPlayer decodes compressed audio through
        // MediaCodec before it reaches its AudioTrack.
        track.write(data, length - offset - size, size);
        System.arraycopy(data, length - offset, data, 0, offset);
        length = offset;
        sampleTimeUs = timeUs;
      }
    }
  }
}
