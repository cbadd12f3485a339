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
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.k.u;
import com.google.android.exoplayer2.l.b_2;
import com.google.android.exoplayer2.l.k;
import com.google.android.exoplayer2.m.h;
import com.google.android.exoplayer2.mediaselector.Resources2;
import com.google.android.exoplayer2.o.w;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.x;
import com.google.android.exoplayer2.y;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.util.List;
import java.util.Random;

/**
 * A high level view for {@link x} media playbacks. It displays video, subtitles and artwork during playback,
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
    public interface b {
        void c();
    }

    // Content frame holding the video view.
    private final FrameLayout d_3;
    // Shutter view.
    private final View e_3;
    // Video view (surface or texture view), or null.
    private final View f;
    // Artwork view.
    private final ImageView g;
    // Subtitle view.
    private final d h;
    // Listener registered on the player.
    private final a_2 j;
    // Overlay frame layout.
    private final FrameLayout k;

    // Current player.
    private x l;

    // Playback controls.
    private PlaybackControlView i;

    // Whether the playback controls are used.
    private boolean n;
    // Whether touch gestures on the video view pan and zoom the video.
    private volatile boolean t = false;
    // Whether artwork is used.
    private boolean o;
    // Default artwork.
    private Bitmap p;
    // Playback controls timeout in milliseconds.
    private int q;
    // Whether the playback controls are hidden by touch events.
    private boolean s;
    // Whether the playback controls are shown automatically.
    private boolean r;

    // Set to 0 when the first artwork was picked because the random index was out of range.
    private int u = -1;

    // Set while rendering has started.
    private volatile boolean v = false;

    /**
     * Touch listener notified on each down event. It is not set by the constructors.
     */
    b c_3;

    // Music player.
    private x m;
    public PhotoEditorBridge a;
    public PhotoEditorView b_3;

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
            d_3 = null;
            e_3 = null;
            f = null;
            g = null;
            h = null;
            this.i = null;
            j = null;
            k = null;
            ImageView logo = new ImageView( context );
            // Methods a and b differ only in using the theme-aware getDrawable and getColor
            // overloads, which exist from API 23.
            if ( w.a >= 23 ) {
                a( getResources(), logo );
            } else {
                b( getResources(), logo );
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
            TypedArray a = context.getTheme().obtainStyledAttributes( attrs,
                    R.styleable.SimpleExoPlayerView, 0, 0 );
            try {
                playerLayoutId = a.getResourceId( R.styleable.SimpleExoPlayerView_player_layout_id,
                        playerLayoutId );
                useArtwork = a.getBoolean( R.styleable.SimpleExoPlayerView_use_artwork, useArtwork );
                defaultArtworkId = a.getResourceId( R.styleable.SimpleExoPlayerView_default_artwork,
                        defaultArtworkId );
                useController = a.getBoolean( R.styleable.SimpleExoPlayerView_use_controller,
                        useController );
                surfaceType = a.getInt( R.styleable.SimpleExoPlayerView_surface_type, surfaceType );
                controllerShowTimeoutMs = a.getInt( R.styleable.SimpleExoPlayerView_show_timeout,
                        controllerShowTimeoutMs );
                controllerHideOnTouch = a.getBoolean( R.styleable.SimpleExoPlayerView_hide_on_touch,
                        controllerHideOnTouch );
                controllerAutoShow = a.getBoolean( R.styleable.SimpleExoPlayerView_auto_show,
                        controllerAutoShow );
            } finally {
                a.recycle();
            }
        }

        Log.i( "SimpleExoPlayerView",
                "yy useTextureView: " +
                        ( surfaceType == SURFACE_TYPE_SURFACE_VIEW ? "SurfaceView" : "TextureView" ) +
                        " useController:" + useController );

        LayoutInflater.from( context ).inflate( playerLayoutId, this );
        j = new a_2();
        setDescendantFocusability( FOCUS_AFTER_DESCENDANTS );

        // Content frame.
        d_3 = (FrameLayout) findViewById( Resources2.Ids.exo_content_frame );
        e_3 = findViewById( Resources2.Ids.exo_shutter );

        // surface_type 0 creates no video view. Type 2 creates a TextureView, and any other value
        // creates the gesture-capturing surface view.
        if ( d_3 != null && surfaceType != SURFACE_TYPE_NONE ) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT );
            f = surfaceType == SURFACE_TYPE_TEXTURE_VIEW ? new TextureView( context )
                    : new c( context );
            f.setLayoutParams( params );
            // Index 0 places the video behind every other child of the content frame, and the
            // aspect-ratio code reads it from that position.
            d_3.addView( f, 0 );
        } else {
            f = null;
        }

        // OverlayFrameLayout.
        k = (FrameLayout) findViewById( Resources2.Ids.exo_overlay );

        // Artwork view.
        g = (ImageView) findViewById( Resources2.Ids.exo_artwork );
        // Artwork stays off when the layout has no artwork view, even if the attribute asks for
        // it.
        o = useArtwork && g != null;

        int[] artworkIds = { Resources2.Drawables.p1, Resources2.Drawables.p2,
                Resources2.Drawables.p3, Resources2.Drawables.p4,
                Resources2.Drawables.p5, Resources2.Drawables.p6 };
        // nextInt(length + 1) returns 0..6 for six artworks, so one value more than there are
        // entries. The extra value 6 falls back to index 0 and sets u to 0. Index 0 therefore
        // comes up with chance 2/7 and each other entry with 1/7.
        int index = new Random( System.currentTimeMillis() ).nextInt( artworkIds.length + 1 );
        // Only the out-of-range draw sets u. A direct draw of 0 shows the same image but leaves u
        // at -1.
        if ( index > (artworkIds.length - 1) ) {
            index = 0;
            u = 0;
        }
        if ( g != null ) {
            g.setImageResource( artworkIds[index] );
        }

        // A resource id of 0 means no default artwork was given, so p stays null.
        if ( defaultArtworkId != 0 ) {
            p = BitmapFactory.decodeResource( context.getResources(), defaultArtworkId );
        }

        // Subtitle view.
        h = (d) findViewById( Resources2.Ids.exo_subtitles );
        if ( h != null ) {
            h.b();
            h.a();
        }

        // Playback control view.
        PlaybackControlView customController =
                (PlaybackControlView) findViewById( Resources2.Ids.exo_controller );
        View controllerPlaceholder = findViewById( Resources2.Ids.exo_controller_placeholder );
        if ( customController != null ) {
            this.i = customController;
        } else if ( controllerPlaceholder != null ) {
            // Pass this view's attributes on to the new controller.
            this.i = new PlaybackControlView( context, null, 0, attrs );
            this.i.setLayoutParams( controllerPlaceholder.getLayoutParams() );
            ViewGroup parent = ( (ViewGroup) controllerPlaceholder.getParent() );
            int controllerIndex = parent.indexOfChild( controllerPlaceholder );
            parent.removeView( controllerPlaceholder );
            parent.addView( this.i, controllerIndex );
        } else {
            this.i = null;
        }
        q = controllerShowTimeoutMs;
        s = controllerHideOnTouch;
        r = controllerAutoShow;
        n = useController && i != null;
        // The controls start hidden whatever the auto-show setting.
        c();

        //photoEditor
        a = new PhotoEditorBridge();
        b_3 = (PhotoEditorView) findViewById( Resources2.Ids.photoEditorView );
    }

    public void setPhotoEditor( ja.burhanrashid52.photoeditor.e photoEditor ) {
        a.setPhotoEditor( photoEditor );
    }

    /**
     * Sets the {@link PlaybackControlView} to use.
     *
     * @param controller The controller to set.
     */
    public void setController( PlaybackControlView controller ) {
        this.i = controller;
        // Without a controller the timeout is cleared to 0 and the controls are disabled. Setting
        // a controller never enables them again by itself.
        q = controller != null ? q : 0;
        n = n && controller != null;
    }

    /**
     * Returns -1 unless the constructor's random pick overflowed and fell back to the first
     * artwork, in which case it returns 0.
     */
    public int getArtworkInd() {
        return u;
    }

    public PhotoEditorView getPhotoEditorView() {
        return b_3;
    }

    /**
     * Returns the playback controls of this view, or null if there are none.
     */
    public View getController() {
        return i;
    }

    /**
     * Returns the player currently set on this view, or null if no player is set.
     */
    public x getPlayer() {
        return l;
    }

    /**
     * Sets the {@link x} to use and attaches the video view of this view to it.
     *
     * @param player The {@link x} to use.
     */
    public void setPlayer( x player ) {
        // Setting the same player again does nothing, so listeners are never registered twice.
        if ( this.l == player ) {
            return;
        }

        Log.d( "SimpleExoPlayerView", "yy setPlayer " + player );

        // The old player's listeners and video output are unhooked before the field is replaced.
        if ( this.l != null ) {
            this.l.b( (r.a_2) j );
            this.l.b( (k.a_2) j );
            this.l.b( (x.b) j );
            if ( f instanceof TextureView ) {
                this.l.b( (TextureView) f );
            } else if ( f instanceof SurfaceView ) {
                this.l.a( (SurfaceView) f );
            }
        }
        this.l = player;
        if ( n && player != null ) {
            i.setPlayer( player, player.a() );
        }
        if ( player != null ) {
            if ( f instanceof TextureView ) {
                player.a( (TextureView) f );
            } else if ( f instanceof SurfaceView ) {
                Log.d( "SimpleExoPlayerView", "yy setPlayer holder:" + ((SurfaceView) f).getHolder() );
                // g is handed over before the surface is attached, along with v, the flag
                // recording whether rendering has already started.
                player.a( a );
                player.a( (SurfaceView) f, v );
            }
            player.a( (x.b) j );
            player.a( (k.a_2) j );
            player.a( (r.a_2) j );
            // reset false changes the controls only if they are already pinned or should
            // auto-show.
            b( false );
            i();
            // A music player set earlier is linked to each newly set player, so the order of the
            // two setters does not matter.
            if ( m != null ) {
                player.a( m.r() );
            }
        } else {
            // With no player the controls are hidden and the artwork is hidden, which leaves the
            // video view visible.
            c();
            g();
        }
    }

    /**
     * Passing the same music player again is a no-op. A null music player clears the link on the
     * current player. The controls receive it only while enabled.
     */
    public void a( x musicPlayer ) {
        if ( this.m != musicPlayer ) {
            this.m = musicPlayer;
            if ( this.l != null ) {
                if ( this.m != null ) {
                    l.a( this.m.r() );
                } else {
                    l.a( (f_2) null );
                }
            }
            if ( n ) {
                i.setMusicPlayer( musicPlayer );
            }
        }
    }

    public void a() {
        if ( l != null ) {
            l.b( false );
        }
    }

    @Override
    public void setVisibility( int visibility ) {
        super.setVisibility( visibility );
        // The visibility is mirrored onto a SurfaceView child but not onto a TextureView.
        if ( f instanceof SurfaceView ) {
            f.setVisibility( visibility );
        }
    }

    /**
     * Returns whether artwork is displayed if present in the media.
     */
    public boolean getUseArtwork() {
        return o;
    }

    /**
     * Sets whether artwork is displayed if present in the media.
     *
     * @param useArtwork Whether artwork is displayed.
     */
    public void setUseArtwork( boolean useArtwork ) {
        // The check's argument is false only when enabling artwork without an artwork view.
        com.google.android.exoplayer2.o.a_2.b( !useArtwork || g != null );
        if ( this.o != useArtwork ) {
            this.o = useArtwork;
            i();
        }
    }

    /**
     * Returns the default artwork to display.
     */
    public Bitmap getDefaultArtwork() {
        return p;
    }

    /**
     * Sets the default artwork to display if the media has no artwork.
     *
     * @param defaultArtwork the default artwork to display.
     */
    public void setDefaultArtwork( Bitmap defaultArtwork ) {
        if ( this.p != defaultArtwork ) {
            this.p = defaultArtwork;
            i();
        }
    }

    /**
     * Returns whether the playback controls are enabled.
     */
    public boolean getUseController() {
        return n;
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
        com.google.android.exoplayer2.o.a_2.b( !useController || i != null );
        if ( this.n == useController ) {
            return;
        }
        this.n = useController;
        if ( useController ) {
            i.setPlayer( l, l != null ? l.a() : null );
            i.setMusicPlayer( m );
        } else if ( i != null ) {
            i.hide();
            i.setPlayer( null, null );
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
        // With no player, or when l.m() is false, the controls are shown and reset, and they get
        // the key first. Otherwise the overlay takes focus before normal dispatch.
        if ( l == null || !l.m() ) {
            b( true );
            return a( event ) || super.dispatchKeyEvent( event );
        }

        k.requestFocus();
        return super.dispatchKeyEvent( event );
    }

    public boolean a( KeyEvent event ) {
        // Always false while the controls are disabled.
        return n && i.handleKeyEvent( event );
    }

    /**
     * Shows the playback controls; they stay visible without timeout if they should be shown
     * automatically in the current playback state.
     */
    public void b() {
        // The controls stay up with no timeout exactly when they would auto-show in the current
        // state.
        a( h() );
    }

    /**
     * Hides the controller.
     */
    public void c() {
        if ( i != null ) {
            i.hide();
        }
    }

    /**
     * Returns the playback controls timeout. The playback controls are automatically hidden after this
     * duration of time has elapsed without user input.
     *
     * @return The timeout in milliseconds.
     */
    public int getControllerShowTimeoutMs() {
        return q;
    }

    /**
     * Sets the playback controls timeout. The playback controls are automatically hidden after this
     * duration of time has elapsed without user input.
     *
     * @param controllerShowTimeoutMs The timeout in milliseconds.
     */
    public void setControllerShowTimeoutMs( int controllerShowTimeoutMs ) {
        com.google.android.exoplayer2.o.a_2.b( i != null );
        this.q = controllerShowTimeoutMs;
    }

    /**
     * Returns whether the playback controls are hidden by touch events.
     */
    public boolean getControllerHideOnTouch() {
        return s;
    }

    /**
     * Sets whether the playback controls are hidden by touch events.
     *
     * @param controllerHideOnTouch Whether the playback controls are hidden by touch events.
     */
    public void setControllerHideOnTouch( boolean controllerHideOnTouch ) {
        com.google.android.exoplayer2.o.a_2.b( i != null );
        this.s = controllerHideOnTouch;
    }

    /**
     * Returns whether the playback controls are automatically shown when playback is idle, ends, or is
     * paused. If set to false, the playback controls must be explicitly made visible by calling
     * {@link #a(boolean)}.
     */
    public boolean getControllerAutoShow() {
        return r;
    }

    /**
     * Sets whether the playback controls are automatically shown when playback is idle, ends, or is
     * paused. If set to false, the playback controls must be explicitly made visible by calling
     * {@link #a(boolean)}.
     *
     * @param controllerAutoShow Whether the playback controls are allowed to show automatically.
     */
    public void setControllerAutoShow( boolean controllerAutoShow ) {
        this.r = controllerAutoShow;
    }

    /**
     * Sets the {@link PlaybackControlView.ControllerListener}.
     *
     * @param listener The listener to be notified about visibility changes.
     */
    public void setControllerVisibilityListener( PlaybackControlView.ControllerListener listener ) {
        com.google.android.exoplayer2.o.a_2.b( i != null );
        i.setControllerListener( listener );
    }

    /**
     * Sets the {@link PlaybackControlView.ControlDispatcher}.
     *
     * @param controlDispatcher The {@link PlaybackControlView.ControlDispatcher} to use.
     */
    public void setControlDispatcher( PlaybackControlView.ControlDispatcher controlDispatcher ) {
        com.google.android.exoplayer2.o.a_2.b( i != null );
        i.setControlDispatcher( controlDispatcher );
    }

    /**
     * Sets the rewind increment in milliseconds.
     *
     * @param rewindMs The rewind increment in milliseconds.
     */
    public void setRewindIncrementMs( int rewindMs ) {
        com.google.android.exoplayer2.o.a_2.b( i != null );
        i.setRewindIncrementMs( rewindMs );
    }

    /**
     * Sets the fast forward increment in milliseconds.
     *
     * @param fastForwardMs The fast forward increment in milliseconds.
     */
    public void setFastForwardIncrementMs( int fastForwardMs ) {
        com.google.android.exoplayer2.o.a_2.b( i != null );
        i.setFastForwardIncrementMs( fastForwardMs );
    }

    /**
     * Sets which repeat toggle modes are enabled.
     *
     * @param repeatToggleModes The enabled repeat toggle modes.
     */
    public void setRepeatToggleModes( int repeatToggleModes ) {
        com.google.android.exoplayer2.o.a_2.b( i != null );
        i.setRepeatToggleModes( repeatToggleModes );
    }

    /**
     * Sets whether the time bar should show all windows, as opposed to just the current one.
     *
     * @param showMultiWindowTimeBar Whether to show all windows.
     */
    public void setShowMultiWindowTimeBar( boolean showMultiWindowTimeBar ) {
        com.google.android.exoplayer2.o.a_2.b( i != null );
        i.setShowMultiWindowTimeBar( showMultiWindowTimeBar );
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
        return f;
    }

    /**
     * Gets the overlay {@link FrameLayout}, which can be populated with UI elements to show on top of
     * the player.
     *
     * @return The overlay {@link FrameLayout}, or {@code null} if the layout has been customized and
     * the overlay is not present.
     */
    public FrameLayout getOverlayFrameLayout() {
        return k;
    }

    /**
     * Gets the {@link d} for rendering subtitles.
     *
     * @return The {@link d}, or {@code null} if the layout has been customized and the subtitle
     * view is not present.
     */
    public d getSubtitleView() {
        return h;
    }

    public void d() {
        i.startEncoding();
    }

    public void setTrimming( boolean enable ) {
        i.setTrimming( enable );
    }

    public boolean getTrimming() {
        return i.getTrimming();
    }

    public boolean a( MediaItem newMedia ) {
        return i.applyTrimPoint( newMedia );
    }

    public void setCaptureGestures( boolean capture ) {
        Log.i( "SimpleExoPlayerView", "#@# setCaptureGestures " + capture );
        t = capture;
    }

    public void setTimelineUpdated( int count ) {
        if ( i != null ) {
            i.setTimelineUpdated( count );
        }
    }

    public void e() {
        if ( i != null ) {
            i.toggleVisibility();
        }
    }

    public void a( Configuration newConfig,
                   boolean allowAspectChange ) {
        Log.i( "SimpleExoPlayerView",
                "zdg onOrientationChanged  new parent size:" + getWidth() + " x " + getHeight() );
        if ( i != null ) {
            i.updateForConfiguration( newConfig );
        }
        if ( l != null ) {
            // true forces the margins to be recomputed with the parent's sides swapped.
            a( com.google.android.exoplayer2.EditorSettings.aspectRatio, allowAspectChange );
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev ) {
        Log.i( "SimpleExoPlayerView", "ddd onTouchEvent " + ev.getActionMasked() );

        // Every down event notifies c_3, once set. Returning true only when a player is set
        // decides whether the rest of the gesture is delivered to this view, since Android stops
        // sending a gesture whose down event was not consumed.
        if ( ev.getActionMasked() == MotionEvent.ACTION_DOWN ) {
            if ( c_3 != null ) {
                c_3.c();
            }

            if ( l != null ) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTrackballEvent( MotionEvent ev ) {
        // The trackball is handled only when controls are enabled and a player is set. It resets
        // the controls' visibility.
        if ( !n || l == null ) {
            return false;
        }
        b( true );
        return true;
    }

    /**
     * Surface view that, while gesture capture is enabled, pans the video with one finger and zooms it
     * with two fingers.
     */
    class c extends SurfaceView {

        // Distance between the two pointers at the last event.
        float b;
        // Position of the single pointer at the last event.
        float c;
        float d;
        // Number of pointers of the current gesture.
        int e;
        final int a;
        private Paint g;

        public c( Context context ) {
            super( context );
            a = 2;
            g = new Paint( Paint.ANTI_ALIAS_FLAG );
        }

        @Override
        public boolean onTouchEvent( MotionEvent ev ) {
            // With gesture capture off, the event is not consumed and stays available to the
            // enclosing player view.
            if ( !t ) {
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
                            b = a( t1, t2 );
                            e = 2;
                        } else if ( pointerCount == 1 ) {
                            c = ev.getX();
                            d = ev.getY();
                            e = 1;
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        if ( pointerCount == 2 ) {
                            PointF t1 = new PointF( ev.getX( 0 ), ev.getY( 0 ) );
                            PointF t2 = new PointF( ev.getX( 1 ), ev.getY( 1 ) );
                            float newDistance = a( t1, t2 );
                            // e == 2 means the previous sample also had two pointers. The first
                            // two-finger move after a one-finger phase therefore only records the
                            // distance and does not jump the zoom. b != 0 keeps the ratio finite.
                            if ( ( e == 2 ) && ( b != 0.0F ) && ( l != null ) && ( l.d != null ) ) {
                                l.d.onScale( newDistance / b, i.getCrtTrimPoint() );
                            }
                            Log.i( "MySurfaceView", "((( computeRenderToTextureMatrix zoom " + newDistance / b );
                            b = newDistance;
                            e = 2;
                        } else if ( pointerCount == 1 ) {
                            float tx = ev.getX();
                            float ty = ev.getY();
                            // The pan uses the offset since the last sample. It is applied only
                            // when the previous sample also had one pointer, so switching from two
                            // fingers to one does not produce a jump.
                            if ( ( e == 1 ) && ( l != null ) && ( l.d != null ) ) {
                                l.d.onPan( tx - c, ty - d, i.getCrtTrimPoint() );
                            }
                            c = tx;
                            d = ty;
                            e = 1;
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

        private float a( PointF t1,
                         PointF t2 ) {
            // This distance is the sum of the x and y differences, not the straight-line distance.
            // Successive values give the zoom factor: pointers (0,0) and (100,50) give 150, then
            // (0,0) and (150,75) give 225, a factor of 1.5.
            return Math.abs( t1.x - t2.x ) + Math.abs( t1.y - t2.y );
        }
    }

    private void b( boolean reset ) {
        if ( !n ) {
            return;
        }
        // The controls are refreshed if a reset is asked for, if they are already showing with no
        // timeout (0 or less), or if they should show automatically. shouldShowController then
        // decides whether they stay up without a timeout.
        boolean showingWithoutTimeout = i.isVisible() && i.getShowTimeoutMs() <= 0;
        boolean shouldShowController = h();
        if ( reset || showingWithoutTimeout || shouldShowController ) {
            a( shouldShowController );
        }
    }

    private boolean h() {
        // With no player the controls should always show.
        if ( l == null ) {
            return true;
        }
        int playbackState = l.c();
        // Otherwise they show only when auto-show is on and the state is 1 or 4, or l.d() is
        // false.
        return r && ( playbackState == 1 || playbackState == 4 || !l.d() );
    }

    /**
     * Shows the playback controls.
     *
     * @param forceShow Whether the controls stay visible without a timeout.
     */
    public void a( boolean forceShow ) {
        if ( n ) {
            // A timeout of 0 keeps the controls visible until they are hidden explicitly.
            i.setShowTimeoutMs( forceShow ? 0 : q );
            i.show();
        }
    }

    /**
     * Order of precedence: a selected track for which l.c returns 2 hides the artwork. Otherwise,
     * if artwork is enabled, the first embedded picture is used, then the default artwork. If
     * neither applies, the artwork is hidden.
     */
    private void i() {
        if ( l == null ) {
            return;
        }
        h selections = l.o();
        for ( int i = 0; i < selections.a; i++ ) {
            if ( l.c( i ) == 2 && selections.a( i ) != null ) {
                // Video enabled so artwork must be hidden.
                g();
                return;
            }
        }
        // o can only be true when the artwork view exists: the constructor and setUseArtwork both
        // require it. So the bitmap helper may use g without a null check.
        if ( o ) {
            for ( int i = 0; i < selections.a; i++ ) {
                com.google.android.exoplayer2.m.g selection = selections.a( i );
                if ( selection != null ) {
                    for ( int j = 0; j < selection.e(); j++ ) {
                        com.google.android.exoplayer2.j.a_2 metadata = selection.a( j ).d;
                        if ( metadata != null && a( metadata ) ) {
                            return;
                        }
                    }
                }
            }
            if ( a( p ) ) {
                return;
            }
        }
        g();
    }

    private boolean a( com.google.android.exoplayer2.j.a_2 metadata ) {
        for ( int i = 0; i < metadata.a(); i++ ) {
            com.google.android.exoplayer2.j.a_2.a_3 metadataEntry = metadata.a( i );
            if ( metadataEntry instanceof com.google.android.exoplayer2.j.b.a_2 ) {
                // Only the first picture entry is tried. If it fails to decode, the method returns
                // false without looking at later entries.
                byte[] bitmapData = ( (com.google.android.exoplayer2.j.b.a_2) metadataEntry ).d;
                Bitmap bitmap = BitmapFactory.decodeByteArray( bitmapData, 0, bitmapData.length );
                return a( bitmap );
            }
        }
        return false;
    }

    private boolean a( Bitmap bitmap ) {
        if ( bitmap != null ) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Bitmaps with a zero width or height are rejected, so the caller falls through to the
            // next source.
            if ( bitmapWidth > 0 && bitmapHeight > 0 ) {
                g.setImageBitmap( bitmap );
                g.setVisibility( View.VISIBLE );
                return true;
            }
        }
        return false;
    }

    public void f() {
        if ( g != null ) {
            g.setVisibility( View.VISIBLE );
        }
        if ( f != null ) {
            f.setVisibility( View.INVISIBLE );
        }
    }

    public void g() {
        Log.i( "SimpleExoPlayerView", "zdg hideArtwork" );
        if ( g != null ) {
            g.setVisibility( View.GONE );
        }
        if ( f != null ) {
            f.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Fits the video view to the given aspect ratio by adding margins inside its parent.
     *
     * @param aspectRatio The aspect ratio to apply.
     * @param allowAspectChange Whether the view is being rotated; the change is then always applied and the
     *                          parent's width and height are swapped.
     */
    public void a( float aspectRatio, boolean allowAspectChange ) {
        if ( d_3 == null ) return;

        // This relies on the constructor inserting the video view at index 0 of the content frame.
        View videoView = d_3.getChildAt(0);
        if ( videoView == null ) return;

        int width = videoView.getWidth();
        int height = videoView.getHeight();
        // A view that has not been laid out yet has zero size. Returning here also avoids dividing
        // by a zero height.
        if (height <= 0 || width <= 0) return;

        float aspectRatioCurrent = ((float)width) / height;
        // The 0.001 tolerance avoids re-laying out when the current ratio already matches. A
        // rotation always recomputes.
        if ( allowAspectChange || Math.abs( aspectRatioCurrent - aspectRatio ) > 0.001 ) {
            // Calculate margins
            int m_left = 0;
            int m_right = 0;
            int m_top = 0;
            int m_bottom = 0;
            int parentWidth;
            int parentHeight;
            // When rotating, the parent's height is read as the width and its width as the height,
            // so the margins are computed for the rotated orientation.
            if ( allowAspectChange ) {
                parentWidth = ((View)videoView.getParent()).getHeight();
                parentHeight = ((View)videoView.getParent()).getWidth();
            } else {
                parentWidth = ((View)videoView.getParent()).getWidth();
                parentHeight = ((View)videoView.getParent()).getHeight();
            }

            // Positive t means the parent is wider than the ratio needs, so the spare width is
            // split left and right. For example, parent 1920 x 1080 with ratio 4/3 gives t = (1920
            // - 1440) / 2 = 240 on each side.
            float t = (parentWidth - parentHeight * aspectRatio) / 2.0f;
            if ( t > 0 ) {
                // Add margin left/right
                m_left = (int) t;
                m_right = m_left;
            } else {
                // Add margin top/bottom
                m_top = (int) (t / aspectRatio) * -1;
                m_bottom = m_top;
            }
            a( videoView, m_left, m_top, m_right, m_bottom );
            Log.i( "SimpleExoPlayerView",
                    "zdg Change aspectRatio " + aspectRatioCurrent + " and size:" + width + " x " + height + " to aspectRatio :" +
                            aspectRatio + " isRotating:" + allowAspectChange + " parent size:" + parentWidth + " x " + parentHeight );
        } else {
            Log.w( "SimpleExoPlayerView",
                    "zdg 1 aspectRatio: " + aspectRatio + " aspectRatioCurrent:" + aspectRatioCurrent );
        }
    }

    /**
     * The margins reach the video view only when its layout params support margins. The photo
     * editor view always receives the same margins, so it stays over the same area as the video.
     */
    private void a( View v, int l, int t, int r, int bt ) {
        if ( v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins( l, t, r, bt );
            v.requestLayout();
            Log.i( "SimpleExoPlayerView", "zdg " + "setMargins: l:" + l + " t:" + t + " r:" + r + " bt:" + bt );
        }
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) b_3.getLayoutParams();
        p.setMargins( l, t, r, bt );
        b_3.requestLayout();
    }

    @TargetApi( 23 )
    private static void a( Resources resources,
                           ImageView logo ) {
        logo.setImageDrawable( resources.getDrawable( Resources2.Drawables.exo_edit_mode_logo, null ) );
        logo.setBackgroundColor( resources.getColor(
                R.color.exo_edit_mode_background_color, null ) );
    }

    @SuppressWarnings( "deprecation" )
    private static void b( Resources resources,
                           ImageView logo ) {
        logo.setImageDrawable( resources.getDrawable( Resources2.Drawables.exo_edit_mode_logo ) );
        logo.setBackgroundColor( resources.getColor(
                R.color.exo_edit_mode_background_color ) );
    }

    private final class a_2 implements k.a_2,
                                       r.a_2,
                                       x.b {

        @Override
        public void a( List<b_2> cues ) {
            if ( SimpleExoPlayerView.this.h != null ) {
                SimpleExoPlayerView.this.h.a( cues );
            }
        }

        @Override
        public void a( y timeline,
                       Object manifest ) {
        }

        @Override
        public void a( u trackGroups,
                       h trackSelections ) {
            // A change of tracks may switch between video and artwork, so the artwork choice is
            // recomputed.
            SimpleExoPlayerView.this.i();
        }

        @Override
        public void a_( boolean isLoading ) {
            // Do nothing.
        }

        @Override
        public void a( boolean playWhenReady,
                       int playbackState,
                       int reason ) {
        }

        @Override
        public void b_( int repeatMode ) {
            // Do nothing.
        }

        @Override
        public void a( e_2 e ) {
            // Do nothing.
        }

        @Override
        public void l_() {
        }

        @Override
        public void a( q playbackParameters ) {
        }

        @Override
        public void a( int width,
                       int height,
                       int unappliedRotationDegrees,
                       float pixelWidthHeightRatio ) {
        }

        @Override
        public void b() {
            // Do nothing.
        }

        @Override
        public void c() {
            if ( SimpleExoPlayerView.this.l != null ) {
                // The fit is applied only while a player is set. v is then set so a player
                // attached later gets it in its surface call.
                SimpleExoPlayerView.this.a( com.google.android.exoplayer2.EditorSettings.aspectRatio, false );
            }
            SimpleExoPlayerView.this.v = true;
        }

        @Override
        public void d() {
            // Clearing v means the next player set is attached with the flag false.
            SimpleExoPlayerView.this.v = false;
        }
    }

    public void setViewListener( b vl ) {
        this.c_3 = vl;
    }
}
