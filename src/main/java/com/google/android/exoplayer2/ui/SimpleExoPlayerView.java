package com.google.android.exoplayer2.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.a.MediaItem;
import com.google.android.exoplayer2.a.PhotoEditorBridge;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.mediaselector.Resources2;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.util.List;
import java.util.Random;

/**
 * A high level view for {@link SimpleExoPlayer} media playbacks. It displays video, subtitles and artwork during playback,
 * and displays playback controls using a {@link PlaybackControlView}. The margins applied to the video view
 * are also applied to the {@link PhotoEditorView} of the layout.
 *
 * <h3>Attributes</h3>The following attributes can be set on a SimpleExoPlayerView when used in a layout XML file:
 *
 * <ul>
 *    <li><em>player_layout_id</em> - Specifies the id of the layout to be inflated.
 *        <ul><li>Corresponding method: None</li>
 *            <li>Default: exo_simple_player_view</li>
 *        </ul>
 *    </li>
 *    <li><em>use_artwork</em> - Whether artwork is used if available in audio streams.
 *        <ul><li>Corresponding method: {@link #setUseArtwork(boolean)}</li>
 *            <li>Default: true</li>
 *        </ul>
 *    </li>
 *    <li><em>default_artwork</em> - Default artwork to use if no artwork available in audio streams.
 *        <ul><li>Corresponding method: {@link #setDefaultArtwork(Bitmap)}</li>
 *            <li>Default: null</li>
 *        </ul>
 *    </li>
 *    <li><em>use_controller</em> - Whether the playback controls can be shown.
 *        <ul><li>Corresponding method: {@link #setUseController(boolean)}</li>
 *            <li>Default: true</li>
 *        </ul>
 *    </li>
 *    <li><em>surface_type</em> - The type of view used for video playbacks: none, a surface view or a
 *    texture view.
 *        <ul><li>Corresponding method: None</li>
 *            <li>Default: surface view</li>
 *        </ul>
 *    </li>
 *    <li><em>show_timeout</em> - The time between the last user interaction and the controls
 *    being automatically hidden, in milliseconds.
 *        <ul><li>Corresponding method: {@link #setControllerShowTimeoutMs(int)}</li>
 *            <li>Default: 5000</li>
 *        </ul>
 *    </li>
 *    <li><em>hide_on_touch</em> - Whether the playback controls are hidden by touch events.
 *        <ul><li>Corresponding method: {@link #setControllerHideOnTouch(boolean)}</li>
 *            <li>Default: true</li>
 *        </ul>
 *    </li>
 *    <li><em>auto_show</em> - Whether the playback controls are automatically shown when
 *    playback is idle, ends, or is paused.
 *        <ul><li>Corresponding method: {@link #setControllerAutoShow(boolean)}</li>
 *            <li>Default: true</li>
 *        </ul>
 *    </li>
 * </ul>
 */
@TargetApi(16)
public final class SimpleExoPlayerView extends FrameLayout {

    private static final int SURFACE_TYPE_NONE = 0;
    private static final int SURFACE_TYPE_SURFACE_VIEW = 1;
    private static final int SURFACE_TYPE_TEXTURE_VIEW = 2;

    /**
     * Listener notified when the view is touched.
     */
    public interface ViewListener {
        void onTouchDown();
    }

    // Content frame holding the video view.
    private final FrameLayout contentFrame;
    // Shutter view.
    private final View shutterView;
    // Video view (surface or texture view), or null.
    private final View surfaceView;
    // Artwork view.
    private final ImageView artworkView;
    // Subtitle view.
    private final SubtitleView subtitleView;
    // Listener registered on the player.
    private final ComponentListener componentListener;
    // Overlay frame layout.
    private final FrameLayout overlayFrameLayout;

    // Current player.
    private SimpleExoPlayer player;

    // Playback controls.
    private PlaybackControlView controller;

    // Whether the playback controls are used.
    private boolean useController;
    // Whether touch gestures on the video view pan and zoom the video.
    private volatile boolean captureGestures = false;
    // Whether artwork is used.
    private boolean useArtwork;
    // Default artwork.
    private Bitmap defaultArtwork;
    // Playback controls timeout in milliseconds.
    private int controllerShowTimeoutMs;
    // Whether the playback controls are hidden by touch events.
    private boolean controllerHideOnTouch;
    // Whether the playback controls are shown automatically.
    private boolean controllerAutoShow;

    // Set to 0 when the first artwork was picked because the random index was out of range.
    private int artworkIndex = -1;

    // Set while rendering has started.
    private volatile boolean renderingStarted = false;

    /**
     * Touch listener notified on each down event. It is not set by the constructors.
     */
    ViewListener viewListener;

    // Music player.
    private SimpleExoPlayer musicPlayer;
    public PhotoEditorBridge overlay;
    public PhotoEditorView photoEditorView;

    public SimpleExoPlayerView( Context context ) {
        this( context, null );
    }

    public SimpleExoPlayerView( Context context,
                                AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public SimpleExoPlayerView( Context context,
                                AttributeSet attrs,
                                int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        // The layout editor gets only a logo. All final view fields are set to null because no
        // layout is inflated.
        if ( isInEditMode() ) {
            contentFrame = null;
            shutterView = null;
            surfaceView = null;
            artworkView = null;
            subtitleView = null;
            this.controller = null;
            componentListener = null;
            overlayFrameLayout = null;
            ImageView logo = new ImageView( context );
            // The two logo methods differ only in using the theme-aware getDrawable and getColor
            // overloads, which exist from API 23.
            if ( Util.SDK_INT >= 23 ) {
                configureEditModeLogoV23( getResources(), logo );
            } else {
                configureEditModeLogo( getResources(), logo );
            }
            addView( logo );
            return;
        }

        int playerLayoutId = Resources2.Layouts.exo_simple_player_view;
        boolean useArtwork = true;
        int defaultArtworkId = 0;
        boolean useController = true;
        int surfaceType = SURFACE_TYPE_SURFACE_VIEW;
        int controllerShowTimeoutMs = 5000;
        boolean controllerHideOnTouch = true;
        boolean controllerAutoShow = true;
        if ( attrs != null ) {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            TypedArray attributes = context.getTheme().obtainStyledAttributes( attrs,
                    R.styleable.SimpleExoPlayerView, 0, 0 );
            try {
                playerLayoutId = attributes.getResourceId( R.styleable.SimpleExoPlayerView_player_layout_id,
                        playerLayoutId );
                useArtwork = attributes.getBoolean( R.styleable.SimpleExoPlayerView_use_artwork, useArtwork );
                defaultArtworkId = attributes.getResourceId( R.styleable.SimpleExoPlayerView_default_artwork,
                        defaultArtworkId );
                useController = attributes.getBoolean( R.styleable.SimpleExoPlayerView_use_controller,
                        useController );
                surfaceType = attributes.getInt( R.styleable.SimpleExoPlayerView_surface_type, surfaceType );
                controllerShowTimeoutMs = attributes.getInt( R.styleable.SimpleExoPlayerView_show_timeout,
                        controllerShowTimeoutMs );
                controllerHideOnTouch = attributes.getBoolean( R.styleable.SimpleExoPlayerView_hide_on_touch,
                        controllerHideOnTouch );
                controllerAutoShow = attributes.getBoolean( R.styleable.SimpleExoPlayerView_auto_show,
                        controllerAutoShow );
            } finally {
                attributes.recycle();
            }
        }

        Log.i( "SimpleExoPlayerView",
                "yy useTextureView: " +
                        ( surfaceType == SURFACE_TYPE_SURFACE_VIEW ? "SurfaceView" : "TextureView" ) +
                        " useController:" + useController );

        LayoutInflater.from( context ).inflate( playerLayoutId, this );
        componentListener = new ComponentListener();
        setDescendantFocusability( FOCUS_AFTER_DESCENDANTS );

        // Content frame.
        contentFrame = findViewById( Resources2.Ids.exo_content_frame );
        shutterView = findViewById( Resources2.Ids.exo_shutter );

        // surface_type 0 creates no video view. Type 2 creates a TextureView, and any other value
        // creates the gesture-capturing surface view.
        if ( contentFrame != null && surfaceType != SURFACE_TYPE_NONE ) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT );
            surfaceView = surfaceType == SURFACE_TYPE_TEXTURE_VIEW ? new TextureView( context )
                    : new GestureSurfaceView( context );
            surfaceView.setLayoutParams( params );
            // Index 0 places the video behind every other child of the content frame, and the
            // aspect-ratio code reads it from that position.
            contentFrame.addView( surfaceView, 0 );
        } else {
            surfaceView = null;
        }

        // OverlayFrameLayout.
        overlayFrameLayout = findViewById( Resources2.Ids.exo_overlay );

        // Artwork view.
        artworkView = findViewById( Resources2.Ids.exo_artwork );
        // Artwork stays off when the layout has no artwork view, even if the attribute asks for
        // it.
        this.useArtwork = useArtwork && artworkView != null;

        int[] artworkIds = { Resources2.Drawables.p1, Resources2.Drawables.p2,
                Resources2.Drawables.p3, Resources2.Drawables.p4,
                Resources2.Drawables.p5, Resources2.Drawables.p6 };
        // nextInt(length + 1) returns 0..6 for six artworks, so one value more than there are
        // entries. The extra value 6 falls back to index 0 and sets artworkIndex to 0. Index 0 therefore
        // comes up with chance 2/7 and each other entry with 1/7.
        int index = new Random( System.currentTimeMillis() ).nextInt( artworkIds.length + 1 );
        // Only the out-of-range draw sets artworkIndex. A direct draw of 0 shows the same image but
        // leaves artworkIndex at -1.
        if ( index > (artworkIds.length - 1) ) {
            index = 0;
            artworkIndex = 0;
        }
        if ( artworkView != null ) {
            artworkView.setImageResource( artworkIds[index] );
        }

        // A resource id of 0 means no default artwork was given, so defaultArtwork stays null.
        if ( defaultArtworkId != 0 ) {
            defaultArtwork = BitmapFactory.decodeResource( context.getResources(), defaultArtworkId );
        }

        // Subtitle view.
        subtitleView = findViewById( Resources2.Ids.exo_subtitles );
        if ( subtitleView != null ) {
            subtitleView.setUserDefaultStyle();
            subtitleView.setUserDefaultTextSize();
        }

        // Playback control view.
        PlaybackControlView customController =
                findViewById( Resources2.Ids.exo_controller );
        View controllerPlaceholder = findViewById( Resources2.Ids.exo_controller_placeholder );
        if ( customController != null ) {
            this.controller = customController;
        } else if ( controllerPlaceholder != null ) {
            // Pass this view's attributes on to the new controller.
            this.controller = new PlaybackControlView( context, null, 0, attrs );
            this.controller.setLayoutParams( controllerPlaceholder.getLayoutParams() );
            ViewGroup parent = ( (ViewGroup) controllerPlaceholder.getParent() );
            int controllerIndex = parent.indexOfChild( controllerPlaceholder );
            parent.removeView( controllerPlaceholder );
            parent.addView( this.controller, controllerIndex );
        } else {
            this.controller = null;
        }
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
        this.controllerHideOnTouch = controllerHideOnTouch;
        this.controllerAutoShow = controllerAutoShow;
        this.useController = useController && controller != null;
        // The controls start hidden whatever the auto-show setting.
        hideController();

        //photoEditor
        overlay = new PhotoEditorBridge();
        photoEditorView = findViewById( Resources2.Ids.photoEditorView );
    }

    public void setPhotoEditor( ja.burhanrashid52.photoeditor.PhotoEditor photoEditor ) {
        overlay.setPhotoEditor( photoEditor );
    }

    /**
     * Sets the {@link PlaybackControlView} to use.
     *
     * @param controller The controller to set.
     */
    public void setController( PlaybackControlView controller ) {
        this.controller = controller;
        // Without a controller the timeout is cleared to 0 and the controls are disabled. Setting
        // a controller never enables them again by itself.
        controllerShowTimeoutMs = controller != null ? controllerShowTimeoutMs : 0;
        useController = useController && controller != null;
    }

    /**
     * Returns -1 unless the constructor's random pick overflowed and fell back to the first
     * artwork, in which case it returns 0.
     */
    public int getArtworkInd() {
        return artworkIndex;
    }

    public PhotoEditorView getPhotoEditorView() {
        return photoEditorView;
    }

    /**
     * Returns the playback controls of this view, or null if there are none.
     */
    public View getController() {
        return controller;
    }

    /**
     * Returns the player currently set on this view, or null if no player is set.
     */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Sets the {@link SimpleExoPlayer} to use and attaches the video view of this view to it.
     *
     * @param player The {@link SimpleExoPlayer} to use.
     */
    public void setPlayer( SimpleExoPlayer player ) {
        // Setting the same player again does nothing, so listeners are never registered twice.
        if ( this.player == player ) {
            return;
        }

        Log.d( "SimpleExoPlayerView", "yy setPlayer " + player );

        // The old player's listeners and video output are unhooked before the field is replaced.
        if ( this.player != null ) {
            this.player.removeListener( componentListener );
            this.player.removeTextOutput( componentListener );
            this.player.removeVideoListener( componentListener );
            if ( surfaceView instanceof TextureView ) {
                this.player.clearVideoTextureView( (TextureView) surfaceView );
            } else if ( surfaceView instanceof SurfaceView ) {
                this.player.clearVideoSurfaceView( (SurfaceView) surfaceView );
            }
        }
        this.player = player;
        if ( useController && player != null ) {
            controller.setPlayer( player, player.getMediaTimeline() );
        }
        if ( player != null ) {
            if ( surfaceView instanceof TextureView ) {
                player.setVideoTextureView( (TextureView) surfaceView );
            } else if ( surfaceView instanceof SurfaceView ) {
                Log.d( "SimpleExoPlayerView", "yy setPlayer holder:" + ((SurfaceView) surfaceView).getHolder() );
                // The overlay is handed over before the surface is attached, along with
                // renderingStarted, the flag recording whether rendering has already started.
                player.setPhotoEditorBridge( overlay );
                player.setVideoSurfaceView( (SurfaceView) surfaceView, renderingStarted );
            }
            player.addVideoListener( componentListener );
            player.addTextOutput( componentListener );
            player.addListener( componentListener );
            // reset false changes the controls only if they are already pinned or should
            // auto-show.
            maybeShowController( false );
            updateForCurrentTrackSelections();
            // A music player set earlier is linked to each newly set player, so the order of the
            // two setters does not matter.
            if ( musicPlayer != null ) {
                player.setMusicPlayer( musicPlayer.asExoPlayer() );
            }
        } else {
            // With no player the controls are hidden and the artwork is hidden, which leaves the
            // video view visible.
            hideController();
            hideArtwork();
        }
    }

    /**
     * Passing the same music player again is a no-op. A null music player clears the link on the
     * current player. The controls receive it only while enabled.
     */
    public void setMusicPlayer( SimpleExoPlayer musicPlayer ) {
        if ( this.musicPlayer != musicPlayer ) {
            this.musicPlayer = musicPlayer;
            if ( this.player != null ) {
                if ( this.musicPlayer != null ) {
                    player.setMusicPlayer( this.musicPlayer.asExoPlayer() );
                } else {
                    player.setMusicPlayer( null );
                }
            }
            if ( useController ) {
                controller.setMusicPlayer( musicPlayer );
            }
        }
    }

    public void pause() {
        if ( player != null ) {
            player.setPlayWhenReady( false );
        }
    }

    @Override
    public void setVisibility( int visibility ) {
        super.setVisibility( visibility );
        // The visibility is mirrored onto a SurfaceView child but not onto a TextureView.
        if ( surfaceView instanceof SurfaceView ) {
            surfaceView.setVisibility( visibility );
        }
    }

    /**
     * Returns whether artwork is displayed if present in the media.
     */
    public boolean getUseArtwork() {
        return useArtwork;
    }

    /**
     * Sets whether artwork is displayed if present in the media.
     *
     * @param useArtwork Whether artwork is displayed.
     */
    public void setUseArtwork( boolean useArtwork ) {
        // The check's argument is false only when enabling artwork without an artwork view.
        com.google.android.exoplayer2.util.Assertions.checkState( !useArtwork || artworkView != null );
        if ( this.useArtwork != useArtwork ) {
            this.useArtwork = useArtwork;
            updateForCurrentTrackSelections();
        }
    }

    /**
     * Returns the default artwork to display.
     */
    public Bitmap getDefaultArtwork() {
        return defaultArtwork;
    }

    /**
     * Sets the default artwork to display if the media has no artwork.
     *
     * @param defaultArtwork the default artwork to display.
     */
    public void setDefaultArtwork( Bitmap defaultArtwork ) {
        if ( this.defaultArtwork != defaultArtwork ) {
            this.defaultArtwork = defaultArtwork;
            updateForCurrentTrackSelections();
        }
    }

    /**
     * Returns whether the playback controls are enabled.
     */
    public boolean getUseController() {
        return useController;
    }

    /**
     * Sets whether playback controls are enabled. If set to {@code false} the playback controls are
     * hidden and are disconnected from the player.
     *
     * @param useController Whether playback controls should be enabled.
     */
    public void setUseController( boolean useController ) {
        // Enabling requires a controller. Disabling hides the controls and detaches them from both
        // players.
        com.google.android.exoplayer2.util.Assertions.checkState( !useController || controller != null );
        if ( this.useController == useController ) {
            return;
        }
        this.useController = useController;
        if ( useController ) {
            controller.setPlayer( player, player != null ? player.getMediaTimeline() : null );
            controller.setMusicPlayer( musicPlayer );
        } else if ( controller != null ) {
            controller.hide();
            controller.setPlayer( null, null );
        }
    }

    /**
     * Called to process key events. While the player is not set or not active, the key event is first
     * passed to the controller and the controller's visibility is updated; otherwise the overlay takes
     * the focus and the event is dispatched normally.
     *
     * @param event A key event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        // With no player, or when player.isPlayingAd() is false, the controls are shown and reset, and they get
        // the key first. Otherwise the overlay takes focus before normal dispatch.
        if ( player == null || !player.isPlayingAd() ) {
            maybeShowController( true );
            return dispatchMediaKeyEvent( event ) || super.dispatchKeyEvent( event );
        }

        overlayFrameLayout.requestFocus();
        return super.dispatchKeyEvent( event );
    }

    public boolean dispatchMediaKeyEvent( KeyEvent event ) {
        // Always false while the controls are disabled.
        return useController && controller.handleKeyEvent( event );
    }

    /**
     * Shows the playback controls; they stay visible without timeout if they should be shown
     * automatically in the current playback state.
     */
    public void showController() {
        // The controls stay up with no timeout exactly when they would auto-show in the current
        // state.
        showController( shouldShowControllerIndefinitely() );
    }

    /**
     * Hides the controller.
     */
    public void hideController() {
        if ( controller != null ) {
            controller.hide();
        }
    }

    /**
     * Returns the playback controls timeout. The playback controls are automatically hidden after this
     * duration of time has elapsed without user input.
     *
     * @return The timeout in milliseconds.
     */
    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    /**
     * Sets the playback controls timeout. The playback controls are automatically hidden after this
     * duration of time has elapsed without user input.
     *
     * @param controllerShowTimeoutMs The timeout in milliseconds.
     */
    public void setControllerShowTimeoutMs( int controllerShowTimeoutMs ) {
        com.google.android.exoplayer2.util.Assertions.checkState( controller != null );
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    /**
     * Returns whether the playback controls are hidden by touch events.
     */
    public boolean getControllerHideOnTouch() {
        return controllerHideOnTouch;
    }

    /**
     * Sets whether the playback controls are hidden by touch events.
     *
     * @param controllerHideOnTouch Whether the playback controls are hidden by touch events.
     */
    public void setControllerHideOnTouch( boolean controllerHideOnTouch ) {
        com.google.android.exoplayer2.util.Assertions.checkState( controller != null );
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    /**
     * Returns whether the playback controls are automatically shown when playback is idle, ends, or is
     * paused. If set to false, the playback controls must be explicitly made visible by calling
     * {@link #showController(boolean)}.
     */
    public boolean getControllerAutoShow() {
        return controllerAutoShow;
    }

    /**
     * Sets whether the playback controls are automatically shown when playback is idle, ends, or is
     * paused. If set to false, the playback controls must be explicitly made visible by calling
     * {@link #showController(boolean)}.
     *
     * @param controllerAutoShow Whether the playback controls are allowed to show automatically.
     */
    public void setControllerAutoShow( boolean controllerAutoShow ) {
        this.controllerAutoShow = controllerAutoShow;
    }

    /**
     * Sets the {@link PlaybackControlView.ControllerListener}.
     *
     * @param listener The listener to be notified about visibility changes.
     */
    public void setControllerVisibilityListener( PlaybackControlView.ControllerListener listener ) {
        com.google.android.exoplayer2.util.Assertions.checkState( controller != null );
        controller.setControllerListener( listener );
    }

    /**
     * Sets the {@link PlaybackControlView.ControlDispatcher}.
     *
     * @param controlDispatcher The {@link PlaybackControlView.ControlDispatcher} to use.
     */
    public void setControlDispatcher( PlaybackControlView.ControlDispatcher controlDispatcher ) {
        com.google.android.exoplayer2.util.Assertions.checkState( controller != null );
        controller.setControlDispatcher( controlDispatcher );
    }

    /**
     * Sets the rewind increment in milliseconds.
     *
     * @param rewindMs The rewind increment in milliseconds.
     */
    public void setRewindIncrementMs( int rewindMs ) {
        com.google.android.exoplayer2.util.Assertions.checkState( controller != null );
        controller.setRewindIncrementMs( rewindMs );
    }

    /**
     * Sets the fast forward increment in milliseconds.
     *
     * @param fastForwardMs The fast forward increment in milliseconds.
     */
    public void setFastForwardIncrementMs( int fastForwardMs ) {
        com.google.android.exoplayer2.util.Assertions.checkState( controller != null );
        controller.setFastForwardIncrementMs( fastForwardMs );
    }

    /**
     * Sets which repeat toggle modes are enabled.
     *
     * @param repeatToggleModes The enabled repeat toggle modes.
     */
    public void setRepeatToggleModes( int repeatToggleModes ) {
        com.google.android.exoplayer2.util.Assertions.checkState( controller != null );
        controller.setRepeatToggleModes( repeatToggleModes );
    }

    /**
     * Sets whether the time bar should show all windows, as opposed to just the current one.
     *
     * @param showMultiWindowTimeBar Whether to show all windows.
     */
    public void setShowMultiWindowTimeBar( boolean showMultiWindowTimeBar ) {
        com.google.android.exoplayer2.util.Assertions.checkState( controller != null );
        controller.setShowMultiWindowTimeBar( showMultiWindowTimeBar );
    }

    /**
     * Gets the view onto which video is rendered. This is a:
     * <ul> <li>{@link SurfaceView} by default, or if the {@code surface_type} attribute selects a surface view.
     *    </li>
     *    <li>{@link TextureView} if {@code surface_type} selects a texture view.
     *    </li>
     *    <li>{@code null} if {@code surface_type} selects none.
     *    </li>
     * </ul>
     *
     * @return The {@link SurfaceView}, {@link TextureView} or {@code null}.
     */
    public View getVideoSurfaceView() {
        return surfaceView;
    }

    /**
     * Gets the overlay {@link FrameLayout}, which can be populated with UI elements to show on top of
     * the player.
     *
     * @return The overlay {@link FrameLayout}, or {@code null} if the layout has been customized and
     * the overlay is not present.
     */
    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    /**
     * Gets the {@link SubtitleView} for rendering subtitles.
     *
     * @return The {@link SubtitleView}, or {@code null} if the layout has been customized and the subtitle
     * view is not present.
     */
    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void startEncoding() {
        controller.startEncoding();
    }

    public void setTrimming( boolean enable ) {
        controller.setTrimming( enable );
    }

    public boolean getTrimming() {
        return controller.getTrimming();
    }

    public boolean applyTrimPoint( MediaItem newMedia ) {
        return controller.applyTrimPoint( newMedia );
    }

    public void setCaptureGestures( boolean capture ) {
        Log.i( "SimpleExoPlayerView", "#@# setCaptureGestures " + capture );
        captureGestures = capture;
    }

    public void setTimelineUpdated( int windowIndex ) {
        if ( controller != null ) {
            controller.setTimelineUpdated( windowIndex );
        }
    }

    public void toggleControllerVisibility() {
        if ( controller != null ) {
            controller.toggleVisibility();
        }
    }

    public void updateForConfiguration( Configuration newConfig,
                                        boolean rotating ) {
        Log.i( "SimpleExoPlayerView",
                "zdg onOrientationChanged  new parent size:" + getWidth() + " x " + getHeight() );
        if ( controller != null ) {
            controller.updateForConfiguration( newConfig );
        }
        if ( player != null ) {
            // true forces the margins to be recomputed with the parent's sides swapped.
            fitToAspectRatio( com.google.android.exoplayer2.EditorSettings.aspectRatio, rotating );
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev ) {
        Log.i( "SimpleExoPlayerView", "ddd onTouchEvent " + ev.getActionMasked() );

        // Every down event notifies viewListener, once set. Returning true only when a player is set
        // decides whether the rest of the gesture is delivered to this view, since Android stops
        // sending a gesture whose down event was not consumed.
        if ( ev.getActionMasked() == MotionEvent.ACTION_DOWN ) {
            if ( viewListener != null ) {
                viewListener.onTouchDown();
            }

            if ( player != null ) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTrackballEvent( MotionEvent ev ) {
        // The trackball is handled only when controls are enabled and a player is set. It resets
        // the controls' visibility.
        if ( !useController || player == null ) {
            return false;
        }
        maybeShowController( true );
        return true;
    }

    /**
     * Surface view that, while gesture capture is enabled, pans the video with one finger and zooms it
     * with two fingers.
     */
    class GestureSurfaceView extends SurfaceView {

        // Distance between the two pointers at the last event.
        float lastDistance;
        // Position of the single pointer at the last event.
        float lastX;
        float lastY;
        // Number of pointers of the current gesture.
        int lastPointerCount;
        final int a;
        private Paint paint;

        public GestureSurfaceView( Context context ) {
            super( context );
            a = 2;
            paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        }

        @Override
        public boolean onTouchEvent( MotionEvent ev ) {
            // With gesture capture off, the event is not consumed and stays available to the
            // enclosing player view.
            if ( !captureGestures ) {
                return false;
            }

            final int action = ev.getAction();
            // This extracts the index of the pointer that triggered the action from the packed
            // action value.
            int ptrIndex = ( action & MotionEvent.ACTION_POINTER_INDEX_MASK ) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int pid = ev.getPointerId( ptrIndex );
            int actionCode = action & MotionEvent.ACTION_MASK;
            int pointerCount = ev.getPointerCount();
            // Only gestures with at most two pointers, acting on pointer index 0 or 1, update the
            // pan or zoom state. Any other gesture is still consumed below.
            if ( pointerCount <= 2 && ptrIndex <= 1 ) {
                switch ( actionCode ) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i( "MySurfaceView",
                                "((( ACTION_DOWN " + pointerCount + " finger(s) " + pid + " to [" + ev.getX( ptrIndex ) + ";" +
                                        ev.getY( ptrIndex ) + "]" );

                        if ( pointerCount == 2 ) {
                            PointF t1 = new PointF( ev.getX( 0 ), ev.getY( 0 ) );
                            PointF t2 = new PointF( ev.getX( 1 ), ev.getY( 1 ) );
                            lastDistance = distance( t1, t2 );
                            lastPointerCount = 2;
                        } else if ( pointerCount == 1 ) {
                            lastX = ev.getX();
                            lastY = ev.getY();
                            lastPointerCount = 1;
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        if ( pointerCount == 2 ) {
                            PointF t1 = new PointF( ev.getX( 0 ), ev.getY( 0 ) );
                            PointF t2 = new PointF( ev.getX( 1 ), ev.getY( 1 ) );
                            float newDistance = distance( t1, t2 );
                            // lastPointerCount == 2 means the previous sample also had two
                            // pointers. The first two-finger move after a one-finger phase
                            // therefore only records the distance and does not jump the zoom.
                            // lastDistance != 0 keeps the ratio finite.
                            if ( ( lastPointerCount == 2 ) && ( lastDistance != 0.0F ) && ( player != null ) && ( player.renderer != null ) ) {
                                player.renderer.onScale( newDistance / lastDistance, controller.getCrtTrimPoint() );
                            }
                            Log.i( "MySurfaceView", "((( computeRenderToTextureMatrix zoom " + newDistance / lastDistance );
                            lastDistance = newDistance;
                            lastPointerCount = 2;
                        } else if ( pointerCount == 1 ) {
                            float tx = ev.getX();
                            float ty = ev.getY();
                            // The pan uses the offset since the last sample. It is applied only
                            // when the previous sample also had one pointer, so switching from two
                            // fingers to one does not produce a jump.
                            if ( ( lastPointerCount == 1 ) && ( player != null ) && ( player.renderer != null ) ) {
                                player.renderer.onPan( tx - lastX, ty - lastY, controller.getCrtTrimPoint() );
                            }
                            lastX = tx;
                            lastY = ty;
                            lastPointerCount = 1;
                        }

                        Log.i( "MySurfaceView",
                                "((( ACTION_MOVE " + pointerCount + " finger(s) " + pid + " to [" +
                                        ev.getX( ptrIndex ) + ";" + ev.getY( ptrIndex ) + "]" );
                        break;
                    }
                    default:
                        break;
                }
            }

            // While capture is on, every event is consumed, including up and cancel, even though
            // they change no state.
            return true;
        }

        private float distance( PointF t1,
                                PointF t2 ) {
            // This distance is the sum of the x and y differences, not the straight-line distance.
            // Successive values give the zoom factor: pointers (0,0) and (100,50) give 150, then
            // (0,0) and (150,75) give 225, a factor of 1.5.
            return Math.abs( t1.x - t2.x ) + Math.abs( t1.y - t2.y );
        }
    }

    private void maybeShowController( boolean reset ) {
        if ( !useController ) {
            return;
        }
        // The controls are refreshed if a reset is asked for, if they are already showing with no
        // timeout (0 or less), or if they should show automatically. shouldShowController then
        // decides whether they stay up without a timeout.
        boolean showingWithoutTimeout = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
        boolean shouldShowController = shouldShowControllerIndefinitely();
        if ( reset || showingWithoutTimeout || shouldShowController ) {
            showController( shouldShowController );
        }
    }

    private boolean shouldShowControllerIndefinitely() {
        // With no player the controls should always show.
        if ( player == null ) {
            return true;
        }
        int playbackState = player.getPlaybackState();
        // Otherwise they show only when auto-show is on and the state is 1 or 4, or player.getPlayWhenReady() is
        // false.
        return controllerAutoShow && ( playbackState == 1 || playbackState == 4 || !player.getPlayWhenReady() );
    }

    /**
     * Shows the playback controls.
     *
     * @param forceShow Whether the controls stay visible without a timeout.
     */
    public void showController( boolean forceShow ) {
        if ( useController ) {
            // A timeout of 0 keeps the controls visible until they are hidden explicitly.
            controller.setShowTimeoutMs( forceShow ? 0 : controllerShowTimeoutMs );
            controller.show();
        }
    }

    /**
     * Order of precedence: a selected track for which player.getRendererType returns 2 hides the artwork. Otherwise,
     * if artwork is enabled, the first embedded picture is used, then the default artwork. If
     * neither applies, the artwork is hidden.
     */
    private void updateForCurrentTrackSelections() {
        if ( player == null ) {
            return;
        }
        TrackSelectionArray selections = player.getCurrentTrackSelections();
        for ( int i = 0; i < selections.length; i++ ) {
            if ( player.getRendererType( i ) == 2 && selections.get( i ) != null ) {
                // Video enabled so artwork must be hidden.
                hideArtwork();
                return;
            }
        }
        // useArtwork can only be true when the artwork view exists: the constructor and setUseArtwork both
        // require it. So the bitmap helper may use artworkView without a null check.
        if ( useArtwork ) {
            for ( int i = 0; i < selections.length; i++ ) {
                com.google.android.exoplayer2.trackselection.TrackSelection selection = selections.get( i );
                if ( selection != null ) {
                    for ( int j = 0; j < selection.length(); j++ ) {
                        com.google.android.exoplayer2.metadata.Metadata metadata = selection.getFormat( j ).metadata;
                        if ( metadata != null && setArtworkFromMetadata( metadata ) ) {
                            return;
                        }
                    }
                }
            }
            if ( setArtworkFromBitmap( defaultArtwork ) ) {
                return;
            }
        }
        hideArtwork();
    }

    private boolean setArtworkFromMetadata( com.google.android.exoplayer2.metadata.Metadata metadata ) {
        for ( int i = 0; i < metadata.length(); i++ ) {
            com.google.android.exoplayer2.metadata.Metadata.Entry metadataEntry = metadata.get( i );
            if ( metadataEntry instanceof com.google.android.exoplayer2.metadata.id3.ApicFrame ) {
                // Only the first picture entry is tried. If it fails to decode, the method returns
                // false without looking at later entries.
                byte[] bitmapData = ( (com.google.android.exoplayer2.metadata.id3.ApicFrame) metadataEntry ).pictureData;
                return setArtworkFromBitmap( BitmapFactory.decodeByteArray( bitmapData, 0, bitmapData.length ) );
            }
        }
        return false;
    }

    private boolean setArtworkFromBitmap( Bitmap bitmap ) {
        if ( bitmap != null ) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Bitmaps with a zero width or height are rejected, so the caller falls through to the
            // next source.
            if ( bitmapWidth > 0 && bitmapHeight > 0 ) {
                artworkView.setImageBitmap( bitmap );
                artworkView.setVisibility( View.VISIBLE );
                return true;
            }
        }
        return false;
    }

    public void showArtwork() {
        if ( artworkView != null ) {
            artworkView.setVisibility( View.VISIBLE );
        }
        if ( surfaceView != null ) {
            surfaceView.setVisibility( View.INVISIBLE );
        }
    }

    public void hideArtwork() {
        Log.i( "SimpleExoPlayerView", "zdg hideArtwork" );
        if ( artworkView != null ) {
            artworkView.setVisibility( View.GONE );
        }
        if ( surfaceView != null ) {
            surfaceView.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Fits the video view to the given aspect ratio by adding margins inside its parent.
     *
     * @param aspectRatio The aspect ratio to apply.
     * @param rotating Whether the view is being rotated; the change is then always applied and the
     *                          parent's width and height are swapped.
     */
    public void fitToAspectRatio( float aspectRatio, boolean rotating ) {
        if ( contentFrame == null ) return;

        // This relies on the constructor inserting the video view at index 0 of the content frame.
        View videoView = contentFrame.getChildAt(0);
        if ( videoView == null ) return;

        int width = videoView.getWidth();
        int height = videoView.getHeight();
        // A view that has not been laid out yet has zero size. Returning here also avoids dividing
        // by a zero height.
        if (height <= 0 || width <= 0) return;

        float aspectRatioCurrent = ((float)width) / height;
        // The 0.001 tolerance avoids re-laying out when the current ratio already matches. A
        // rotation always recomputes.
        if ( rotating || Math.abs( aspectRatioCurrent - aspectRatio ) > 0.001 ) {
            // Calculate margins
            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;
            int parentWidth;
            int parentHeight;
            // When rotating, the parent's height is read as the width and its width as the height,
            // so the margins are computed for the rotated orientation.
            if ( rotating ) {
                parentWidth = ((View)videoView.getParent()).getHeight();
                parentHeight = ((View)videoView.getParent()).getWidth();
            } else {
                parentWidth = ((View)videoView.getParent()).getWidth();
                parentHeight = ((View)videoView.getParent()).getHeight();
            }

            // Positive sideMargin means the parent is wider than the ratio needs, so the spare
            // width is split left and right. For example, parent 1920 x 1080 with ratio 4/3 gives
            // sideMargin = (1920 - 1440) / 2 = 240 on each side.
            float sideMargin = (parentWidth - parentHeight * aspectRatio) / 2.0f;
            if ( sideMargin > 0 ) {
                // Add margin left/right
                leftMargin = (int) sideMargin;
                rightMargin = leftMargin;
            } else {
                // Add margin top/bottom
                topMargin = (int) (sideMargin / aspectRatio) * -1;
                bottomMargin = topMargin;
            }
            setMargins( videoView, leftMargin, topMargin, rightMargin, bottomMargin );
            Log.i( "SimpleExoPlayerView",
                    "zdg Change aspectRatio " + aspectRatioCurrent + " and size:" + width + " x " + height + " to aspectRatio :" +
                            aspectRatio + " isRotating:" + rotating + " parent size:" + parentWidth + " x " + parentHeight );
        } else {
            Log.w( "SimpleExoPlayerView",
                    "zdg 1 aspectRatio: " + aspectRatio + " aspectRatioCurrent:" + aspectRatioCurrent );
        }
    }

    /**
     * The margins reach the video view only when its layout params support margins. The photo
     * editor view always receives the same margins, so it stays over the same area as the video.
     */
    private void setMargins( View view, int left, int top, int right, int bottom ) {
        if ( view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins( left, top, right, bottom );
            view.requestLayout();
            Log.i( "SimpleExoPlayerView", "zdg " + "setMargins: l:" + left + " t:" + top + " r:" + right + " bt:" + bottom );
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photoEditorView.getLayoutParams();
        params.setMargins( left, top, right, bottom );
        photoEditorView.requestLayout();
    }

    @TargetApi( 23 )
    private static void configureEditModeLogoV23( Resources resources,
                                                  ImageView logo ) {
        logo.setImageDrawable( resources.getDrawable( Resources2.Drawables.exo_edit_mode_logo, null ) );
        logo.setBackgroundColor( resources.getColor(
                R.color.exo_edit_mode_background_color, null ) );
    }

    @SuppressWarnings( "deprecation" )
    private static void configureEditModeLogo( Resources resources,
                                               ImageView logo ) {
        logo.setImageDrawable( resources.getDrawable( Resources2.Drawables.exo_edit_mode_logo ) );
        logo.setBackgroundColor( resources.getColor(
                R.color.exo_edit_mode_background_color ) );
    }

    private final class ComponentListener implements TextRenderer.Output,
                                                     Player.EventListener,
                                                     SimpleExoPlayer.VideoListener {

        @Override
        public void onCues( List<Cue> cues ) {
            if ( SimpleExoPlayerView.this.subtitleView != null ) {
                SimpleExoPlayerView.this.subtitleView.onCues( cues );
            }
        }

        @Override
        public void onTimelineChanged( Timeline timeline,
                       Object manifest ) {
        }

        @Override
        public void onTracksChanged( TrackGroupArray trackGroups,
                       TrackSelectionArray trackSelections ) {
            // A change of tracks may switch between video and artwork, so the artwork choice is
            // recomputed.
            SimpleExoPlayerView.this.updateForCurrentTrackSelections();
        }

        @Override
        public void onLoadingChanged( boolean isLoading ) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged( boolean playWhenReady,
                       int playbackState,
                       int reason ) {
        }

        @Override
        public void onRepeatModeChanged( int repeatMode ) {
            // Do nothing.
        }

        @Override
        public void onPlayerError( ExoPlaybackException error ) {
            // Do nothing.
        }

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged( PlaybackParameters playbackParameters ) {
        }

        @Override
        public void onVideoSizeChanged( int width,
                       int height,
                       int unappliedRotationDegrees,
                       float pixelWidthHeightRatio ) {
        }

        @Override
        public void onRenderedFirstFrame() {
            // Do nothing.
        }

        @Override
        public void onRenderingStarted() {
            if ( SimpleExoPlayerView.this.player != null ) {
                // The fit is applied only while a player is set. renderingStarted is then set so a
                // player attached later gets it in its surface call.
                SimpleExoPlayerView.this.fitToAspectRatio( com.google.android.exoplayer2.EditorSettings.aspectRatio, false );
            }
            SimpleExoPlayerView.this.renderingStarted = true;
        }

        @Override
        public void onRenderingStopped() {
            // Clearing renderingStarted means the next player set is attached with the flag false.
            SimpleExoPlayerView.this.renderingStarted = false;
        }
    }

    public void setViewListener( ViewListener listener ) {
        this.viewListener = listener;
    }
}
