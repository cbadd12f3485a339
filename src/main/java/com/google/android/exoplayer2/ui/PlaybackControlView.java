/*
 * Provides the playback controls for a media-editing screen. It inflates a control layout and
 * routes button clicks, media keys, time-bar scrubs and volume-slider drags through one
 * ComponentListener. That listener turns them into player calls that pass through a replaceable
 * ControlDispatcher. Player events and a self-reposting progress Runnable refresh the play/pause,
 * navigation and time-bar state through updateAll and its three helpers, which return early while
 * the view is hidden or detached. A trimming mode keeps the controls up, shows a volume panel and
 * draws the current MediaItem's trim range on the time bar, which is cast to DefaultTimeBarTrim.
 * The shared static EditorSettings.encoding flag, set by startEncoding, swaps the save and quit
 * buttons and disables navigation and seeking.
 */
package com.google.android.exoplayer2.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.a.MediaItem;
import com.google.android.exoplayer2.a.MediaTimeline;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.mediaselector.Resources2;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.EditorSettings;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;

/**
 * The visibility of this FrameLayout itself is what isVisible, show and hide track. Most refresh
 * methods act only when it is VISIBLE and attachedToWindow is true.
 */
public class PlaybackControlView extends FrameLayout {

    static {
        // Runs once when the class loads and adds this UI module's name to the library's list of
        // registered modules.
        ExoPlayerLibraryInfo.registerModule("goog.exo.ui");
    }

    /**
     * Player being controlled, or null until setPlayer. setPlayer moves componentListener from the
     * old player to the new one, so events come only from the current player.
     */
    private Player player;
    private Player musicPlayer;
    /**
     * Source of MediaItems. It is indexed by the player's current period index, or by
     * pendingWindowIndex when set, and supplies the trim item and its clip positions.
     */
    private MediaTimeline playlist;
    /**
     * Time bar found in the layout. The trim methods cast it to DefaultTimeBarTrim, so the layout
     * must supply that type whenever trimming, applyTrimPoint, getCrtTrimPoint or updateMediaItem
     * run.
     */
    private TimeBar timeBar;

    private TextView durationView;
    private TextView positionView;
    /**
     * Panel holding the trim-mode adjustments. setTrimming shows it on entry and removes it (GONE)
     * on exit.
     */
    private LinearLayout mediaAdjustments;
    private View closeTrimView;

    /**
     * Volume slider whose progress is divided by 100 to give the trim item's
     * startClip.videoVolume.
     */
    private SeekBar volumeSeekBar;
    private View playButton;
    private View pauseButton;
    private View previousButton;
    private View nextButton;
    private View fastForwardButton;
    /**
     * updatePlayPauseButton normally shows only one of the save and quit buttons, chosen by the
     * play state and EditorSettings.encoding.
     */
    private View saveButton;
    private View quitButton;
    private View placeholderView;
    /**
     * Root of the inflated controls. initUi dereferences it and searches every other control
     * inside it, so the inflated layout must contain the controller_layout id.
     */
    View controllerLayout;

    /**
     * True while trim mode is on. It skips updatePlayPauseButton, keeps the controls from
     * auto-hiding, makes previous() jump to any existing previous window, and throttles maybeSeek.
     */
    private boolean trimming = false;
    /**
     * MediaItem whose trim range is drawn on the time bar. It is filled lazily from the playlist
     * and replaced by updateMediaItem when the current item changes.
     */
    private MediaItem trimItem = null;
    private ControllerListener controllerListener;
    /**
     * A single object that receives player events, time-bar scrubs and button clicks.
     */
    private final ComponentListener componentListener;
    /**
     * Reused buffer and formatter for every time string, so no new builder is allocated per
     * update.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    /**
     * Scratch objects filled in place by Timeline.getWindow and getPeriod. Their contents hold
     * only until the next such call.
     */
    private final Timeline.Window window;
    private final Timeline.Period period;
    /**
     * updateProgress posts this action itself, forming a refresh loop. Each run calls
     * updateProgress(false), so the loop stops by itself once the view is hidden or detached.
     */
    private final Runnable updateProgressAction;

    /**
     * Increments in ms for rewind and fast forward. A value of 0 or less makes the matching action
     * return without seeking.
     */
    private int rewindIncrementMs;
    private int fastForwardIncrementMs;
    private int showTimeoutMs;
    private int repeatToggleModes;

    /**
     * Uptime in ms at which the controls should hide, or -9223372036854775807L when no hide is
     * pending. It is kept so onAttachedToWindow can re-post the hide with only the remaining
     * delay.
     */
    private long hideAtMs;
    /**
     * Ad-marker buffers handed to the time bar. They only ever grow, so only the first count
     * entries passed to setAdGroupTimesMs are meaningful.
     */
    private long[] timeBarPositions;
    private boolean[] timeBarPlayedStates;
    /**
     * Extra markers copied after the computed ad markers on every progress update.
     */
    private long[] extraPositions;
    private boolean[] extraPlayedStates;
    private boolean attachedToWindow;
    /**
     * The effective mode: showMultiWindowTimeBar is set and canShowMultiWindowTimeBar accepts the
     * timeline. It is recomputed by setShowMultiWindowTimeBar and on each timeline change.
     */
    private boolean multiWindowTimeBar;
    /**
     * While true, updateProgress leaves the position text alone, so the text set by onScrubMove is
     * not overwritten.
     */
    private boolean scrubbing;
    private boolean showMultiWindowTimeBar;

    private ControlDispatcher controlDispatcher;

    /**
     * Starts true, so the first progress update that reaches the time bar draws the trim range. It
     * is set again on every position discontinuity.
     */
    boolean pendingMediaItemUpdate = true;
    /**
     * Set by setTimelineUpdated or when the playlist is empty. It is cleared after
     * updateMediaItem(true) runs, either from show or from a player event with state 2.
     */
    boolean pendingTimelineUpdate = false;
    /**
     * Index given to setTimelineUpdated. The next updateMediaItem uses it instead of the player's
     * period index and then resets it to -1.
     */
    private int pendingWindowIndex = -1;

    /**
     * Elapsed-realtime of the last seek made by maybeSeek in trim mode. It allows at most one such
     * seek per 500 ms.
     */
    long lastSeekElapsedRealtime = 0;

    /**
     * Host callbacks: onVisibilityChange after show or hide changes the view's visibility, and
     * onSaveClicked for the save button.
     */
    public interface ControllerListener {
        void onVisibilityChange(int visibility);

        void onSaveClicked();
    }

    /**
     * Receives operation dispatch events from a {@link com.google.android.exoplayer2.ui.PlaybackControlView}.
     */
    public interface ControlDispatcher {

        /**
         * Called to handle {@link Player#setPlayWhenReady(boolean)}.
         */
        boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

        /**
         * Called to handle {@link Player#seekTo(int, long)}.
         */
        boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

        /**
         * Called to handle {@link Player#setRepeatMode(int)}.
         */
        boolean dispatchSetRepeatMode(Player player, int repeatMode);
    }

    /**
     * Default {@link ControlDispatcher} that dispatches operations to the player directly.
     */
    public static final ControlDispatcher defaultControlDispatcher = new ControlDispatcher() {
        @Override
        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
            // Logs the current EditorSettings.encoding flag with each play/pause request before
            // forwarding it to the player.
            Log.i("CONTROL_DISPATCHER", "setGlRendererForEncoders encoder:" + EditorSettings.encoding + " play: " + playWhenReady);
            player.setPlayWhenReady(playWhenReady);
            return true;
        }

        @Override
        public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
            player.seekTo(windowIndex, positionMs);
            return true;
        }

        @Override
        public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
            player.setRepeatMode(repeatMode);
            return true;
        }
    };

    /**
     * Main constructor. attrs configures the FrameLayout and playbackAttrs supplies the control
     * settings; the shorter constructors pass the same set for both.
     */
    @SuppressWarnings("ResourceType")
    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr,
                               AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr);

        // Created before the layout is inflated, so it already exists for any later refresh that
        // posts it.
        updateProgressAction =
                new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(false);
                    }
                };

        // Defaults used when playbackAttrs is null or an attribute is absent: 5000 ms rewind,
        // 15000 ms fast forward, 5000 ms auto-hide and repeat toggle mode 0.
        int controllerLayoutId = Resources2.Layouts.exo_playback_control_view;
        rewindIncrementMs = 5000;
        fastForwardIncrementMs = 15000;
        showTimeoutMs = 5000;
        repeatToggleModes = 0;
        if (playbackAttrs != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(playbackAttrs,
                    R.styleable.PlaybackControlView, 0, 0);
            try {
                rewindIncrementMs = attributes.getInt(R.styleable.PlaybackControlView_rewind_increment, rewindIncrementMs);
                fastForwardIncrementMs = attributes.getInt(R.styleable.PlaybackControlView_fastforward_increment,
                        fastForwardIncrementMs);
                showTimeoutMs = attributes.getInt(R.styleable.PlaybackControlView_show_timeout, showTimeoutMs);
                controllerLayoutId = attributes.getResourceId(R.styleable.PlaybackControlView_controller_layout_id,
                        controllerLayoutId);
                repeatToggleModes = readRepeatToggleModes(attributes, repeatToggleModes);
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading an attribute
                // throws.
                attributes.recycle();
            }
        }
        // Inflates with this view as the parent, so the layout root becomes a child of this
        // FrameLayout and can be found by id below.
        LayoutInflater.from(context).inflate(controllerLayoutId, this);
        // This container takes focus only when none of its child controls want it, which leaves
        // focus free for requestPlayPauseFocus.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        controllerLayout = this.findViewById(Resources2.Ids.controller_layout);
        period = new Timeline.Period();
        window = new Timeline.Window();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // The arrays start empty, so the first ad marker grows them to length 1 in updateProgress.
        timeBarPositions = new long[0];
        timeBarPlayedStates = new boolean[0];
        extraPositions = new long[0];
        extraPlayedStates = new boolean[0];
        componentListener = new ComponentListener();
        // Starts with the direct dispatcher; setControlDispatcher(null) returns to it.
        controlDispatcher = defaultControlDispatcher;

        // Runs after componentListener is created, because initUi registers that listener on every
        // control it finds.
        initUi(false);

    }

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes attrs twice, so one attribute set configures both the FrameLayout and the
        // playback settings.
        this(context, attrs, defStyleAttr, attrs);
    }

    // binds the controller views and their listeners
    @SuppressWarnings("ResourceType")
    private void initUi(boolean isLandscape) {
        // Forces the inner layout visible. Whether the controls are on screen still depends on
        // this outer view's visibility.
        controllerLayout.setVisibility(VISIBLE);
        View ctrls = controllerLayout;
        // The orientation flag only changes this log line; the same ids are looked up in both
        // orientations.
        Log.i("PlaybackControlView", "initUI " + (isLandscape ? "landscape" : "portrait") + " ctrls " + ctrls);
        durationView = ctrls.findViewById(Resources2.Ids.exo_duration);
        positionView = ctrls.findViewById(Resources2.Ids.exo_position);
        timeBar = (TimeBar) ctrls.findViewById(Resources2.Ids.exo_progress);
        closeTrimView = ctrls.findViewById(Resources2.Ids.close_trim);
        mediaAdjustments = ctrls.findViewById(Resources2.Ids.media_adjustments);

        // Every control is optional here. A missing one stays null and gets no listener.
        if (null != timeBar) {
            timeBar.setListener(componentListener);
        }
        playButton = ctrls.findViewById(Resources2.Ids.exo_play);
        if (null != playButton) {
            playButton.setOnClickListener(componentListener);
        }
        pauseButton = ctrls.findViewById(Resources2.Ids.exo_pause);
        if (null != pauseButton) {
            pauseButton.setOnClickListener(componentListener);
        }
        previousButton = ctrls.findViewById(Resources2.Ids.exo_prev);
        if (null != previousButton) {
            previousButton.setOnClickListener(componentListener);
        }
        nextButton = ctrls.findViewById(Resources2.Ids.exo_next);
        if (null != nextButton) {
            nextButton.setOnClickListener(componentListener);
        }
        saveButton = ctrls.findViewById(Resources2.Ids.exo_save);
        if (null != saveButton) {
            saveButton.setOnClickListener(componentListener);
        }
        quitButton = ctrls.findViewById(Resources2.Ids.exo_quit_save);
        if (null != quitButton) {
            quitButton.setOnClickListener(componentListener);
        }
        // The fastForwardButton field is bound to the exo_frame view, and its click runs
        // fastForward().
        fastForwardButton = ctrls.findViewById(Resources2.Ids.exo_frame);
        if (null != fastForwardButton) {
            fastForwardButton.setOnClickListener(componentListener);
        }
        volumeSeekBar = ctrls.findViewById(Resources2.Ids.seekBar_volume_media);
        if (volumeSeekBar != null) {
            // Only progress changes act; the touch start and stop callbacks are left empty.
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags change the volume. Example: progress 40 stores and applies
                    // 0.4. setProgress calls from this class have fromUser false, so they do not
                    // write back into the trim item.
                    if (fromUser && trimItem != null) {
                        // The volume is stored on the trim item first and then applied to the
                        // player, which the next line casts to SimpleExoPlayer.
                        trimItem.startClip.videoVolume = progress / 100f;
                        ((SimpleExoPlayer) player).setVolume(progress / 100f);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Call after a configuration change. Views are looked up and bound again,
     * updateMediaItem(true) redraws the trim range even for the same item, and updateAll refreshes
     * buttons and progress.
     */
    public void updateForConfiguration(Configuration cfg) {
        boolean isLandscape = false;
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        initUi(isLandscape);
        //refresh trim and time func
        updateMediaItem(true);
        updateAll();
    }

    private static int readRepeatToggleModes(TypedArray attributes, int defaultValue) {
        // Reads the raw integer with no range check, so any value given in the attributes is
        // stored.
        return attributes.getInt(R.styleable.PlaybackControlView_repeat_toggle_modes, defaultValue);
    }

    /**
     * Returns the player currently being controlled by this view, or null if no player is set.
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * Sets the {@link Player} to control.
     *
     * @param player The {@link Player} to control.
     */
    public void setPlayer(Player player, MediaTimeline playlist) {
        // Passing the current player again changes nothing, including the playlist, which is only
        // replaced together with a different player.
        if (this.player != player) {
            if (this.player != null) {
                // Detach from the old player first, so its events stop reaching this view.
                this.player.removeListener(componentListener);
            }
            this.player = player;
            this.playlist = playlist;
            if (player != null) {
                player.addListener(componentListener);
            }
            // Refreshes for the new player; this has no effect while the view is hidden or
            // detached.
            updateAll();
        }
    }

    public void setMusicPlayer(ExoPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    /**
     * Sets whether the time bar should show all windows, as opposed to just the current one. If the
     * timeline has a window with unknown duration or more than 100 windows the time bar will fall
     * back to showing a single window.
     *
     * @param showMultiWindowTimeBar Whether the time bar should show all windows.
     */
    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
        this.showMultiWindowTimeBar = showMultiWindowTimeBar;
        // Without a player only the request is stored; multiWindowTimeBar is recomputed on the
        // next timeline change.
        updateMultiWindowTimeBar();
    }

    /**
     * Sets the {@link ControllerListener}.
     *
     * @param listener The listener to be notified about visibility changes, or null to remove the
     *                 current listener.
     */
    public void setControllerListener(ControllerListener listener) {
        controllerListener = listener;
    }

    /**
     * Sets the {@link ControlDispatcher}.
     *
     * @param controlDispatcher The {@link ControlDispatcher}, or null to use
     *                          {@link #defaultControlDispatcher}.
     */
    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher =
                controlDispatcher == null ? defaultControlDispatcher : controlDispatcher;
    }

    /**
     * Sets the rewind increment in milliseconds.
     *
     * @param rewindMs The rewind increment in milliseconds. A non-positive value disables
     *                 rewinding.
     */
    public void setRewindIncrementMs(int rewindMs) {
        this.rewindIncrementMs = rewindMs;
        // Refreshes the navigation buttons; the new increment is read at the next rewind.
        updateNavigation();
    }

    /**
     * Sets the fast forward increment in milliseconds.
     *
     * @param fastForwardMs The fast forward increment in milliseconds. A non-positive value
     *                      disables fast forwarding.
     */
    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardIncrementMs = fastForwardMs;
        updateNavigation();
    }

    /**
     * Returns the playback controls timeout. The playback controls are automatically hidden after
     * this duration of time has elapsed without user input.
     *
     * @return The duration in milliseconds. A non-positive value indicates that the controls will
     * remain visible indefinitely.
     */
    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    /**
     * Sets the playback controls timeout. The playback controls are automatically hidden after this
     * duration of time has elapsed without user input.
     *
     * @param showTimeoutMs The duration in milliseconds. A non-positive value will cause the controls
     *                      to remain visible indefinitely.
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        // Takes effect at the next scheduleHide; a hide already posted keeps its old delay.
        this.showTimeoutMs = showTimeoutMs;
    }

    public int getRepeatToggleModes() {
        return repeatToggleModes;
    }

    /**
     * Sets which repeat toggle modes are enabled.
     *
     * @param repeatToggleModes The repeat toggle mode: 0, 1 or 2.
     */
    public void setRepeatToggleModes(int repeatToggleModes) {
        // Brings the player's repeat mode into the allowed set. Mode 0 forces the player to 0,
        // mode 1 turns a player mode of 2 into 1, and mode 2 turns 1 into 2; other pairs are left
        // unchanged.
        this.repeatToggleModes = repeatToggleModes;
        if (player != null) {
            int playerMode = player.getRepeatMode();
            if (repeatToggleModes == 0
                    && playerMode != 0) {
                controlDispatcher.dispatchSetRepeatMode(player, 0);
            } else if (repeatToggleModes == 1
                    && playerMode == 2) {
                controlDispatcher.dispatchSetRepeatMode(player, 1);
            } else if (repeatToggleModes == 2
                    && playerMode == 1) {
                controlDispatcher.dispatchSetRepeatMode(player, 2);
            }
        }
    }

    /**
     * Refreshes the playback controls if they are visible, otherwise shows them.
     */
    public void toggleVisibility() {
        // Neither branch hides the controls. When visible, the trim range is redrawn, the controls
        // are refreshed and the hide timer restarts; otherwise the controls are shown.
        if (isVisible()) {
            updateMediaItem(true);
            updateAll();
            requestPlayPauseFocus();
            scheduleHide();
        } else {
            show();
        }
    }

    public void show() {
        if (!isVisible()) {
            Log.i("PlaybackControlView", "**UIST Controller show ");
            // Visibility is set before refreshing because updateAll's helpers return early unless
            // the view is VISIBLE.
            setVisibility(VISIBLE);
            if (controllerListener != null) {
                controllerListener.onVisibilityChange(getVisibility());
            }
            // Applies an update deferred by setTimelineUpdated or an empty playlist, now that the
            // controls are on screen.
            if (pendingTimelineUpdate) {
                updateMediaItem(true);
                pendingTimelineUpdate = false;
            }
            updateAll();
            requestPlayPauseFocus();
        }
        // Call scheduleHide even if not becoming visible, so that the controller's timeout is reset.
        scheduleHide();
    }

    /**
     * Hides the controller.
     */
    public void hide() {
        if (isVisible()) {
            Log.i("PlaybackControlView", "**UIST Controller hide ");
            setVisibility(GONE);
            if (controllerListener != null) {
                controllerListener.onVisibilityChange(getVisibility());
            }
            // Stops the progress loop and any pending hide while the controls are gone.
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
            // Clears the stored hide time, so a later attach does not schedule another hide.
            hideAtMs = -9223372036854775807L;
        }
    }

    /**
     * Returns whether the controller is currently visible.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Entering trim mode pauses playback, shows the volume panel with the item's saved volume and
     * disables auto-hide. Leaving it restores a 5000 ms timeout and seeks to the trim item's start
     * clip.
     */
    public void setTrimming(boolean enable) {
        trimming = enable;
        if (timeBar != null) {
            ((DefaultTimeBarTrim) timeBar).setTrimming(enable);
        }

        // pause playback
        if (player != null) {
            // Called on the player directly rather than through controlDispatcher.
            player.setPlayWhenReady(false);
        }
        //enable trim controlls
        if (trimming) {
            mediaAdjustments.setVisibility(VISIBLE);
            if (null != trimItem) {
                // Volume 0.4 becomes progress 40. The int cast truncates, so 0.456 gives 45.
                volumeSeekBar.setProgress((int) (trimItem.startClip.videoVolume * 100));
            }
            // A timeout of -1 makes scheduleHide clear hideAtMs instead of posting a hide, so the
            // show() below keeps the controls up.
            showTimeoutMs = -1;
            show();
        } else {
            mediaAdjustments.setVisibility(GONE);
            // Restores the fixed 5000 ms value, not any timeout set earlier through attributes or
            // setShowTimeoutMs.
            showTimeoutMs = 5000;
        }

        // leaving trim mode: seek to the start of the current item's trim range
        if (!trimming) {
            if (null == this.trimItem) {
                // Falls back to the playlist item at the player's current period index.
                trimItem = playlist.getMediaItem(player.getCurrentPeriodIndex());
            }
            if (null != trimItem) {
                // Seeks within the current window to startClip.positionMs, which may differ from
                // savedStartTime.
                seekToPosition(trimItem.startClip.positionMs);
            }
        }
    }

    public boolean getTrimming() {
        return trimming;
    }

    public boolean applyTrimPoint(MediaItem item) {
        // Delegates to the time bar and returns the boolean DefaultTimeBarTrim reports.
        return ((DefaultTimeBarTrim) timeBar).applyTrimPoint(item);
    }

    private void scheduleHide() {
        // Any posted hide is removed first, so repeated calls restart the timer instead of
        // stacking. Example: a 5000 ms timeout at uptime 10000 gives hideAtMs 15000. While
        // detached only hideAtMs is recorded, and onAttachedToWindow posts the remaining delay.
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (attachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = -9223372036854775807L;
        }
    }

    /**
     * Refreshes buttons, navigation and progress in that order; each helper checks visibility and
     * attachment itself.
     */
    private void updateAll() {
        updatePlayPauseButton();
        updateNavigation();
        updateProgress(false);
    }

    private void updatePlayPauseButton() {
        // Skipped while trimming, so the buttons keep the state they had when trim mode began.
        if (!isVisible() || !attachedToWindow || trimming) {
            return;
        }
        Log.w("PlaybackControlView", " crp?? updatePlayPauseButton");
        // Focus moves only when the focused button is about to be hidden. For example, if the play
        // button has focus and playback is on, focus must move to pause.
        boolean requestPlayPauseFocus = false;
        boolean playing = player != null && player.getPlayWhenReady();
        if (null != playButton) {
            requestPlayPauseFocus |= playing && playButton.isFocused();
            // While EditorSettings.encoding is set (startEncoding sets it), the play button stays visible and the
            // pause button stays hidden even during playback.
            playButton.setVisibility(playing && !EditorSettings.encoding ? View.GONE : View.VISIBLE);
        }
        if (null != pauseButton) {
            requestPlayPauseFocus |= !playing && pauseButton.isFocused();
            pauseButton.setVisibility(playing && !EditorSettings.encoding ? View.VISIBLE : View.GONE);
        }

        // Three cases: playing without encoding shows a disabled save button; playing while
        // encoding shows an enabled quit button; paused shows an enabled save button. quitButton
        // is used without a null check here, so a layout with a save button needs a quit button
        // too.
        if (null != saveButton) {
            if (playing && !EditorSettings.encoding) {
                quitButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                setButtonEnabled(false, saveButton);
            } else if (playing && EditorSettings.encoding) {
                quitButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                setButtonEnabled(true, quitButton);
            } else if (!playing) {
                quitButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                setButtonEnabled(true, saveButton);
            }
        }

        // Only a visible play button is re-enabled. When playing with the encoding flag set, the
        // play button stays visible but disabled.
        if (null != playButton && playButton.getVisibility() == VISIBLE) {
            setButtonEnabled(!playing || !EditorSettings.encoding, playButton);
        }
        // With no playlist items, the timeline update is deferred to the next show, and play and
        // save are shown disabled while pause is hidden.
        if (playlist == null || playlist.getItemCount() == 0) {
            pendingTimelineUpdate = true;
            setButtonEnabled(false, saveButton);
            if (null != pauseButton) {
                pauseButton.setVisibility(View.GONE);
            }
            if (null != playButton) {
                playButton.setVisibility(View.VISIBLE);
            }
            setButtonEnabled(false, playButton);
        }
        if (requestPlayPauseFocus) {
            requestPlayPauseFocus();
        }
    }

    private void updateNavigation() {
        if (!isVisible() || !attachedToWindow) {
            return;
        }

        // Without a player or with an empty timeline, previous, next and the time bar all end up
        // disabled.
        Timeline timeline = player != null ? player.getCurrentTimeline() : null;
        boolean haveNonEmptyTimeline = timeline != null && !timeline.isEmpty();
        boolean isSeekable = false;
        boolean enablePrevious = false;
        boolean enableNext = false;
        if (haveNonEmptyTimeline) {
            int windowIndex = player.getCurrentWindowIndex();
            timeline.getWindow(windowIndex, window);
            isSeekable = window.isSeekable;
            // Previous is enabled when the window is seekable, not dynamic, or has a previous
            // window under the current repeat mode. Every non-dynamic window therefore enables it,
            // since previous() can still seek to the trim start.
            enablePrevious = isSeekable || !window.isDynamic || timeline.getPreviousWindowIndex(windowIndex, player.getRepeatMode()) != -1;
            // Next needs a following window under the current repeat mode, or a dynamic window,
            // which next() seeks within.
            enableNext = window.isDynamic || timeline.getNextWindowIndex(windowIndex, player.getRepeatMode()) != -1;
            // If player.isPlayingAd() reports true, the controller hides itself on every navigation refresh.
            if (player.isPlayingAd()) {
                hide();
            }
        }
        // While EditorSettings.encoding is set, previous, next and the time bar are all disabled.
        setButtonEnabled(enablePrevious && !EditorSettings.encoding, previousButton);
        setButtonEnabled(enableNext && !EditorSettings.encoding, nextButton);
        if (timeBar != null) {
            timeBar.setEnabled(!EditorSettings.encoding && isSeekable);
        }
    }

    /**
     * Without a player the mode is left as it was.
     */
    private void updateMultiWindowTimeBar() {
        if (player == null) {
            return;
        }

        multiWindowTimeBar = showMultiWindowTimeBar
                && canShowMultiWindowTimeBar(player.getCurrentTimeline(), window);
    }

    /**
     * Computes duration, position and buffered position in ms for the current window, or for all
     * windows laid end to end in multi-window mode. It then collects ad markers, updates the text
     * views and time bar, and re-posts itself.
     */
    private void updateProgress(boolean forceUpdate) {
        if (!isVisible() || !attachedToWindow) {
            // forceUpdate lets a caller refresh while hidden or detached; every call in this class
            // passes false.
            if (!forceUpdate) {
                return;
            }
        }

        long duration = 0L;
        long position = 0L;
        long bufferedPosition = 0L;
        if (player != null) {
            long currentWindowTimeBarOffsetUs = 0;
            long durationUs = 0;
            int adGroupCount = 0;
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                int currentWindowIndex = player.getCurrentWindowIndex();
                // Single-window mode visits only the current window. Example in multi-window mode
                // with windows of 10 s and 20 s and current index 1: the offset becomes 10 s and
                // the duration 30 s.
                int firstWindowIndex = multiWindowTimeBar ? 0 : currentWindowIndex;
                int lastWindowIndex = multiWindowTimeBar ? timeline.getWindowCount() - 1 : currentWindowIndex;
                for (int i = firstWindowIndex; i <= lastWindowIndex; i++) {
                    if (i == currentWindowIndex) {
                        // Captured before window i is added, so it equals the total duration of
                        // the earlier windows.
                        currentWindowTimeBarOffsetUs = durationUs;
                    }
                    timeline.getWindow(i, window);
                    if (window.durationUs == -9223372036854775807L) {
                        // canShowMultiWindowTimeBar rules out such windows whenever multi-window
                        // mode is on, which checkState asserts. In single-window mode the loop
                        // just stops, leaving that window's duration out of the total.
                        com.google.android.exoplayer2.util.Assertions.checkState(!multiWindowTimeBar);
                        break;
                    }
                    for (int j = window.firstPeriodIndex; j <= window.lastPeriodIndex; j++) {
                        timeline.getPeriod(j, period);
                        int periodAdGroupCount = period.getAdGroupCount();
                        for (int adGroupIndex = 0; adGroupIndex < periodAdGroupCount; adGroupIndex++) {
                            long adGroupTimeUs = period.getAdGroupTimeUs(adGroupIndex);
                            // A Long.MIN_VALUE group time marks a postroll; its marker is placed
                            // at the period's end.
                            if (adGroupTimeUs == Long.MIN_VALUE) {
                                if (period.durationUs == -9223372036854775807L) {
                                    // Don't show ad markers for postrolls in unknown duration videos.
                                    continue;
                                }
                                adGroupTimeUs = period.durationUs;
                            }
                            long offsetUs = adGroupTimeUs + period.getPositionInWindowUs();
                            // Markers outside 0..window.durationUs are dropped. Positions accumulate
                            // durationUs so that, in multi-window mode, each marker sits at its
                            // absolute place on the combined bar.
                            if (offsetUs >= 0 && offsetUs <= window.durationUs) {
                                // When full, both arrays grow by doubling (0, 1, 2, 4, ...) and
                                // keep the same length.
                                if (adGroupCount == timeBarPositions.length) {
                                    int newLength = timeBarPositions.length == 0 ? 1 : timeBarPositions.length * 2;
                                    timeBarPositions = Arrays.copyOf(timeBarPositions, newLength);
                                    timeBarPlayedStates = Arrays.copyOf(timeBarPlayedStates, newLength);
                                }
                                // The marker time in ms on the combined bar is the earlier
                                // windows' total plus the offset inside this window; 10 s plus 4 s
                                // gives 14000.
                                timeBarPositions[adGroupCount] = C.usToMs(durationUs + offsetUs);
                                timeBarPlayedStates[adGroupCount] = period.hasPlayedAdGroup(adGroupIndex);
                                adGroupCount++;
                            }
                        }
                    }
                    durationUs += window.durationUs;
                }
            }
            // Position starts as the current window's offset on the bar; the player's in-window
            // position is added below.
            duration = C.usToMs(durationUs);
            position = C.usToMs(currentWindowTimeBarOffsetUs);
            // When player.isPlayingAd() is true the position comes from player.getContentPosition() and the buffered position
            // equals it. Otherwise they come from player.getCurrentPosition() and player.getBufferedPosition().
            if (player.isPlayingAd()) {
                position += player.getContentPosition();
                bufferedPosition = position;
            } else {
                // The buffered position is computed before position advances, so both use the same
                // window offset.
                bufferedPosition = position + player.getBufferedPosition();
                position += player.getCurrentPosition();
            }

            if (timeBar != null) {
                // Extra markers go after the computed ones, and the arrays grow to exactly the
                // total when needed.
                int extraAdGroupCount = extraPositions.length;
                int totalAdGroupCount = adGroupCount + extraAdGroupCount;
                if (totalAdGroupCount > timeBarPositions.length) {
                    timeBarPositions = Arrays.copyOf(timeBarPositions, totalAdGroupCount);
                    timeBarPlayedStates = Arrays.copyOf(timeBarPlayedStates, totalAdGroupCount);
                }
                System.arraycopy(extraPositions, 0, timeBarPositions, adGroupCount, extraAdGroupCount);
                System.arraycopy(extraPlayedStates, 0, timeBarPlayedStates, adGroupCount,
                        extraAdGroupCount);
                timeBar.setAdGroupTimesMs(timeBarPositions, timeBarPlayedStates, totalAdGroupCount);
            }
        }
        if (durationView != null) {
            durationView.setText(com.google.android.exoplayer2.util.Util.getStringForTime(formatBuilder, formatter, duration));
        }
        // Skipped while scrubbing, so the drag position shown by onScrubMove stays on screen.
        if (positionView != null && !scrubbing) {
            positionView.setText(com.google.android.exoplayer2.util.Util.getStringForTime(formatBuilder, formatter, position));
        }
        if (timeBar != null) {
            timeBar.setPosition(position);
            timeBar.setBufferedPosition(bufferedPosition);
            timeBar.setDuration(duration);

            //the timeline may be re-initialized so we need to catch the event and redraw trim handles
            if (pendingMediaItemUpdate) {
                // With false, the trim range is redrawn only when the playlist item differs from
                // trimItem.
                updateMediaItem(false);
                pendingMediaItemUpdate = false;
            }
        }
        // Cancel any pending updates and schedule a new one if necessary.
        removeCallbacks(updateProgressAction);
        // A null player counts as state 1, so no new update is posted.
        int playbackState = player == null ? 1 : player.getPlaybackState();
        // States 1 and 4 end the loop; any other state keeps it running.
        if (playbackState != 1 && playbackState != 4) {
            long delayMs;
            if (player.getPlayWhenReady() && playbackState == 3) {
                // Aligns the next tick with the next whole second of position. Example: position
                // 12850 gives 150 ms, which is under 200, so the delay becomes 1150 ms.
                delayMs = 1000 - position % 1000;
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                // When paused or in any state other than 3, the view refreshes once a second.
                delayMs = 1000;
            }
            postDelayed(updateProgressAction, delayMs);
        }
    }

    /**
     * Loads the playlist item for pendingWindowIndex or the current period. When the item differs
     * from trimItem or force is set, its trim range is drawn and, in trim mode, the volume slider
     * is synced.
     */
    private void updateMediaItem(boolean force) {
        if (playlist != null && player != null) {
            // A pending index from setTimelineUpdated takes priority over the player's period
            // index.
            int currentWindowIndex = pendingWindowIndex >= 0 ? pendingWindowIndex : player.getCurrentPeriodIndex();
            Log.d("PlaybackControlView", "d2g updateMediaItem." + force + " newInd " + currentWindowIndex);
            MediaItem item = playlist.getMediaItem(currentWindowIndex);
            if (null != item && (item != trimItem || force)) {
                trimItem = item;
                // An item value of -1 means "not set" and falls back to startClip.positionMs for the
                // start and endClip.positionMs for the end.
                int crtTrimBeginMs = (item.savedStartTime != -1) ? item.savedStartTime : item.startClip.positionMs;
                int crtTrimEndMs = (item.savedEndTime != -1) ? item.savedEndTime : item.endClip.positionMs;
                item.isImage();
                ((DefaultTimeBarTrim) timeBar).setTrimRange(crtTrimBeginMs, crtTrimEndMs, false);
                if (trimming) {
                    volumeSeekBar.setProgress((int) (trimItem.startClip.videoVolume * 100));
                }
            }
            // The pending index is used up here whenever playlist and player are set, even if
            // nothing was redrawn.
            pendingWindowIndex = -1;
        }
    }

    public MediaItem.Edge getCrtTrimPoint() {
        return ((DefaultTimeBarTrim) timeBar).getCrtTrimPoint();
    }

    /**
     * Focuses the button shown for the current state: play while paused, pause while playing.
     */
    private void requestPlayPauseFocus() {
        boolean playing = player != null && player.getPlayWhenReady();
        if (!playing && playButton != null) {
            playButton.requestFocus();
        } else if (playing && pauseButton != null) {
            pauseButton.requestFocus();
        }
    }

    /**
     * Null views are ignored, so callers may pass optional controls.
     */
    private void setButtonEnabled(boolean enabled, View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        // When Util.SDK_INT is 11 or more, the view stays visible and its enabled state is shown by
        // alpha: 0.8 enabled, 0.3 disabled. Below that, a disabled view becomes invisible but
        // keeps its space.
        if (com.google.android.exoplayer2.util.Util.SDK_INT >= 11) {
            setViewAlpha(view, enabled ? 0.8f : 0.3f);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * setAlpha sits in its own method marked for API 11, and setButtonEnabled calls it only when
     * SDK_INT is 11 or higher.
     */
    @TargetApi(11)
    private void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Moves to the previous window when one exists and the position is within 3 s after the trim
     * start, the window is dynamic and not seekable, or trimming is on. Otherwise it seeks back to
     * the current item's trim start.
     */
    private void previous() {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return;
        }
        int windowIndex = player.getCurrentWindowIndex();
        timeline.getWindow(windowIndex, window);
        // init trimItem if it is not set yet
        if (null == trimItem) {
            trimItem = playlist.getMediaItem(player.getCurrentPeriodIndex());
        }
        // In trim mode, the item is passed to the time bar's applyTrimPoint before navigating.
        if (trimming) {
            applyTrimPoint(trimItem);
        }
        // The trim start comes from savedStartTime unless that is -1, in which case
        // startClip.positionMs is used.
        int crtPosition = (trimItem.savedStartTime != -1) ? trimItem.savedStartTime : trimItem.startClip.positionMs;
        int previousWindowIndex = timeline.getPreviousWindowIndex(windowIndex, player.getRepeatMode());
        // Example: a trim start of 2000 and a position of 4500 (at most 5000) go to the previous
        // window; a position of 6000 seeks back to 2000 instead.
        if (previousWindowIndex != -1
                && (player.getCurrentPosition() <= (3000L + crtPosition) || (window.isDynamic && !window.isSeekable) || trimming)) {
            seekTo(previousWindowIndex, -9223372036854775807L);
        } else {
            seekToPosition(crtPosition);
        }
    }

    /**
     * Moves to the next window under the current repeat mode, passing the current item to
     * applyTrimPoint first in trim mode. With no next window, a dynamic current window is sought
     * again within itself.
     */
    private void next() {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return;
        }
        int windowIndex = player.getCurrentWindowIndex();
        int nextWindowIndex = timeline.getNextWindowIndex(windowIndex, player.getRepeatMode());
        if (nextWindowIndex != -1) {
            if (trimming) {
                applyTrimPoint(playlist.getMediaItem(player.getCurrentPeriodIndex()));
            }
            seekTo(nextWindowIndex, -9223372036854775807L);
        } else if (timeline.getWindow(windowIndex, window, false).isDynamic) {
            seekTo(windowIndex, -9223372036854775807L);
        }
    }

    /**
     * Clamped at 0, so position 3000 with a 5000 increment seeks to 0.
     */
    private void rewind() {
        if (rewindIncrementMs <= 0) {
            return;
        }
        seekToPosition(Math.max(player.getCurrentPosition() - rewindIncrementMs, 0));
    }

    /**
     * Clamped to the duration when it is known. Example: position 50000 plus 15000 with a duration
     * of 60000 seeks to 60000.
     */
    private void fastForward() {
        if (fastForwardIncrementMs <= 0) {
            return;
        }
        long durationMs = player.getDuration();
        long seekTo = player.getCurrentPosition() + fastForwardIncrementMs;
        if (durationMs != -9223372036854775807L) {
            seekTo = Math.min(seekTo, durationMs);
        }
        seekToPosition(seekTo);
    }

    /**
     * Seeks inside the current window; the trim-start, rewind and fast-forward paths use it.
     */
    private void seekToPosition(long positionMs) {
        seekTo(player.getCurrentWindowIndex(), positionMs);
    }

    private void seekTo(int windowIndex, long positionMs) {
        // A dispatcher that returns false did not seek, so the progress display is redrawn from
        // the player's actual position.
        if (!controlDispatcher.dispatchSeekTo(player, windowIndex, positionMs)) {
            // The seek was rejected.
            updateProgress(false);
        }
    }

    /**
     * Converts a bar position to a window and an offset. Example with windows of 10000 and 20000
     * ms: bar position 14000 skips the first window and gives 4000 in window 1. A position past
     * the end clamps to the last window's duration.
     */
    private void seekToTimeBarPosition(long positionMs) {
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            int currentWindowIndex;
            if (multiWindowTimeBar && !timeline.isEmpty()) {
                int windowCount = timeline.getWindowCount();
                currentWindowIndex = 0;
                while (true) {
                    long windowDurationMs = timeline.getWindow(currentWindowIndex, window).getDurationMs();
                    if (positionMs < windowDurationMs) {
                        break;
                    } else if (currentWindowIndex == windowCount - 1) {
                        // This is the last window.
                        positionMs = windowDurationMs;
                        break;
                    }
                    positionMs -= windowDurationMs;
                    currentWindowIndex++;
                }
            } else {
                currentWindowIndex = player.getCurrentWindowIndex();
            }
            seekTo(currentWindowIndex, positionMs);
        }
    }

    /**
     * Resumes a hide recorded while detached: if the time has passed it hides now, otherwise it
     * posts the remaining delay. updateAll then restarts the progress loop that stopped on detach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        if (hideAtMs != -9223372036854775807L) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        }
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        // Both posted runnables are removed so none run on a detached view; hideAtMs is kept for
        // reattachment.
        super.onDetachedFromWindow();
        attachedToWindow = false;
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Media keys are handled here before normal dispatch reaches the child views.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Called to process media key events. Any {@link KeyEvent} can be passed but only media key
     * events will be handled.
     *
     * @param event A key event.
     * @return Whether the key event was handled.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Non-media keys, and any key when there is no player, fall through to normal dispatch.
        if (player == null || !isMediaKey(keyCode)) {
            return false;
        }
        // Only ACTION_DOWN acts, but every media key returns true, so key-up events are consumed
        // too.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Fast forward and rewind repeat while the key is held; the other keys act only on the
            // first press, with repeat count 0.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                fastForward();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                rewind();
            } else if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        controlDispatcher.dispatchSetPlayWhenReady(player, !player.getPlayWhenReady());
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        controlDispatcher.dispatchSetPlayWhenReady(player, true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        controlDispatcher.dispatchSetPlayWhenReady(player, false);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        next();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        previous();
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Posted by scheduleHide and onAttachedToWindow; it hides the controls when the timeout
     * expires.
     */
    private final Runnable hideAction =
            new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };

    // stores a timeline update; it is applied when the controls are shown or playback buffers
    public void setTimelineUpdated(int windowIndex) {
        pendingTimelineUpdate = true;
        pendingWindowIndex = windowIndex;
    }

    @SuppressLint("InlinedApi")
    private static boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }

    /**
     * Rejects timelines with more than 100 windows or any window of unknown duration. The caller's
     * window object is used as scratch.
     */
    private static boolean canShowMultiWindowTimeBar(Timeline timeline, Timeline.Window window) {
        if (timeline.getWindowCount() > 100) {
            return false;
        }
        int windowCount = timeline.getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            if (timeline.getWindow(i, window).durationUs == -9223372036854775807L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called while scrubbing. In trim mode seeks are rate-limited: after a seek at 1000 ms, one at
     * 1300 ms is skipped and one at 1600 ms goes through. Outside trim mode every call seeks.
     */
    public void maybeSeek(long positionMs) {
        Log.d("PlaybackControlView", "maybeSeek " + positionMs);
        if (trimming) {
            long now = SystemClock.elapsedRealtime();
            if ((now - lastSeekElapsedRealtime) > 500 && null != player) { // limit to 500 ms
                seekToTimeBarPosition(positionMs);
                lastSeekElapsedRealtime = now;
            }
        } else {
            seekToTimeBarPosition(positionMs);
        }
    }

    public void startEncoding() {
        // Without a player the encoding flag is left unchanged.
        if (player != null) {
            // EditorSettings.encoding is set before playback starts. It stays set after stopEncoding, which only stops
            // playback.
            EditorSettings.encoding = true;
            controlDispatcher.dispatchSetPlayWhenReady(player, true);
            Log.i("PlaybackControlView", "### startEncoding ");
        }
    }

    /**
     * Pauses through the dispatcher while the encoding flag stays set. The paused branch of
     * updatePlayPauseButton then shows an enabled save button and hides quit.
     */
    public void stopEncoding() {
        if (player != null) {
            controlDispatcher.dispatchSetPlayWhenReady(player, false);
        }
        Log.i("PlaybackControlView", "### stopEncoding ");
    }

    /**
     * Bridges player events, scrub callbacks and clicks to the outer view's methods and holds no
     * state of its own.
     */
    private final class ComponentListener
            implements Player.EventListener, TimeBar.OnScrubListener, View.OnClickListener {

        // time bar scrub callbacks

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            // Auto-hide is paused while dragging; onScrubStop schedules it again.
            removeCallbacks(hideAction);
            scrubbing = true;
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            // The text update and the live seek are both skipped when the layout has no position
            // view.
            if (positionView != null) {
                positionView.setText(com.google.android.exoplayer2.util.Util.getStringForTime(formatBuilder, formatter, position));
                maybeSeek(position);
            }
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            // When not canceled and a player is set, the release seek goes straight to
            // seekToTimeBarPosition without the trim throttle, so the final position is applied.
            scrubbing = false;
            if (!canceled && player != null) {
                seekToTimeBarPosition(position);
            }
            scheduleHide();
        }

        // player event callbacks
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState, int reason) {
            // When the controls were not shown first, a deferred timeline update waits for the
            // player to report state 2.
            if (pendingTimelineUpdate && playbackState == 2) {
                updateMediaItem(true);
                pendingTimelineUpdate = false;
            }
            updatePlayPauseButton();
            updateProgress(false);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onLoadingChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPositionDiscontinuity() {
            // The navigation buttons depend on the current window, so they are refreshed here too.
            updateNavigation();

            // redraw the trim handles on the next progress update
            pendingMediaItemUpdate = true;
            // Runs at once, so the trim redraw happens now if the view is visible and attached;
            // otherwise the flag stays set for a later update.
            updateProgress(false);

            Log.d("PlaybackControlView", "rcrp?? onPositionDiscontinuity should follow update media item.");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }


        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            // The multi-window flag is recomputed before updateProgress lays out the bar with it.
            updateNavigation();
            updateMultiWindowTimeBar();
            updateProgress(false);
            Log.d("PlaybackControlView", "rcrp?? onTimelineChanged crt index" + player.getCurrentPeriodIndex());
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        // click handling

        @Override
        public void onClick(View view) {
            // Clicks with no player do nothing, but they still restart the hide timer below.
            if (player != null) {
                if (nextButton == view) {
                    next();
                } else if (previousButton == view) {
                    previous();
                } else if (fastForwardButton == view) {
                    fastForward();
                } else if (saveButton == view) {
                    // Save is only reported to the host listener; this view does nothing more.
                    if (controllerListener != null) {
                        controllerListener.onSaveClicked();
                    }
                } else if (quitButton == view) {
                    // Quit ends encoding by pausing playback through the dispatcher.
                    stopEncoding();
                } else if (playButton == view) {
                    controlDispatcher.dispatchSetPlayWhenReady(player, true);
                } else if (pauseButton == view) {
                    controlDispatcher.dispatchSetPlayWhenReady(player, false);
                } else if (placeholderView == view) {
                    // Do nothing.
                }
            }
            // Every click restarts the auto-hide timer.
            scheduleHide();

        }

    }
}
