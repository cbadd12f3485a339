/*
 * Runs a Looper thread that owns one EGL context and does all surface and render work. Callers
 * start() the thread and call waitUntilReady() before anything that uses handler. They then call
 * createOffscreenSurface() so that a surface is always current. setListener() must come before
 * createWindowSurface() or postRender(), because the tasks they post call the listener. Window
 * surfaces are made asynchronously and reported through the listener, while offscreen creation and
 * surface destruction block the caller until the GL thread has done them. Every EGL call uses the
 * display, config and context that initEgl() sets up once.
 */
package com.google.android.exoplayer2.a;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * The GL render thread: a Looper thread that owns an EGL14 (GLES 2) context. Window surfaces are
 * made on this thread and render requests run here through the listener.
 */
public class GlRenderThread extends Thread {

    private static final String TAG = "GlRenderThread";

    /** The GL thread's handler; null until the thread is ready (see waitUntilReady()). */
    public volatile Handler handler;

    private final Object sharedContext;
    private final int offscreenWidth;
    private final int offscreenHeight;
    /**
     * Counted down once the thread's setup ends, whether or not EGL setup succeeded.
     */
    private final CountDownLatch ready = new CountDownLatch(1);
    /**
     * Read when each posted task runs, so the listener called is whichever one was set last.
     */
    private volatile Listener listener;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private EGLSurface offscreenSurface = EGL14.EGL_NO_SURFACE;

    /**
     * sharedContext: an EGLContext to share textures with, or null. The two sizes are those of the
     * offscreen surface createOffscreenSurface() makes current while no window surface is.
     */
    public GlRenderThread(Object sharedContext, int offscreenWidth, int offscreenHeight) {
        super("GlRenderThread");
        this.sharedContext = sharedContext;
        this.offscreenWidth = offscreenWidth;
        this.offscreenHeight = offscreenHeight;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Looper.prepare();
        try {
            initEgl();
            handler = new Handler(Looper.myLooper());
        } finally {
            // In finally so that waitUntilReady() returns even if initEgl() throws; handler then
            // stays null.
            ready.countDown();
        }
        Looper.loop();
    }

    private void initEgl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // This failure and the ones below are only logged; setup goes on with whatever EGL
        // returned.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        // Asks for RGBA8888 with GLES 2. Both the window and pbuffer bits are set so one config
        // serves window surfaces and the offscreen surface, and EGL_RECORDABLE_ANDROID lets window
        // surfaces feed a MediaCodec input Surface.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        config = configs[0];
        // Any object other than an EGLContext, including null, means no sharing.
        EGLContext share = sharedContext instanceof EGLContext
                ? (EGLContext) sharedContext : EGL14.EGL_NO_CONTEXT;
        context = EGL14.eglCreateContext(display, config, share,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            Log.e(TAG, "eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /** Blocks until the thread's Looper, handler and EGL context exist. */
    public void waitUntilReady() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns; the thread may then not be ready yet, and
            // handler may still be null.
            Thread.currentThread().interrupt();
        }
    }

    /** Makes the offscreen surface and makes it current, so GL calls work before any window. */
    public void createOffscreenSurface() {
        // runAndWait blocks until the pbuffer exists and is current, so GL calls made right after
        // this returns work.
        runAndWait(new Runnable() {
            @Override
            public void run() {
                // Sizes are raised to at least 1, so a zero or negative size still gives a 1x1
                // pbuffer.
                offscreenSurface = EGL14.eglCreatePbufferSurface(display, config, new int[] {
                        EGL14.EGL_WIDTH, Math.max(1, offscreenWidth),
                        EGL14.EGL_HEIGHT, Math.max(1, offscreenHeight), EGL14.EGL_NONE}, 0);
                makeCurrent(offscreenSurface);
            }
        });
    }

    /**
     * Makes a window surface for surface (a Surface or SurfaceTexture) on the GL thread, makes it
     * current and hands it to the listener. secondary is true for extra preview targets; they are
     * made the same way.
     */
    public void createWindowSurface(final Object surface, boolean secondary) {
        // Posted without waiting, so the caller returns before the surface exists; the new surface
        // also replaces whatever surface was current.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface,
                        new int[] {EGL14.EGL_NONE}, 0);
                if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                    Log.e(TAG, "eglCreateWindowSurface failed: 0x"
                            + Integer.toHexString(EGL14.eglGetError()));
                } else {
                    makeCurrent(eglSurface);
                }
                // Also called on failure, with the failed handle, so the listener hears back for
                // every request.
                listener.onSurfaceCreated(surface, eglSurface);
            }
        });
    }

    /** Makes eglSurface current on the GL thread (after a size change). */
    public void makeCurrentOnGlThread(final EGLSurface eglSurface) {
        // Runs at once when called on the GL thread; otherwise it is posted without waiting.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                makeCurrent(eglSurface);
            }
        });
    }

    /** Makes eglSurface current; call on the GL thread. */
    public void makeCurrent(EGLSurface eglSurface) {
        // Uses the same surface for drawing and reading.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            Log.e(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /** Swaps eglSurface's buffers; call on the GL thread. */
    public void swapBuffers(EGLSurface eglSurface) {
        EGL14.eglSwapBuffers(display, eglSurface);
    }

    /** Stamps the next frame of eglSurface with nanos; call on the GL thread. */
    public void setPresentationTime(EGLSurface eglSurface, long nanos) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nanos);
    }

    /** Destroys the surfaces on the GL thread and returns once they are gone. */
    public void destroySurfaces(final EGLSurface... eglSurfaces) {
        runAndWait(new Runnable() {
            @Override
            public void run() {
                for (EGLSurface eglSurface : eglSurfaces) {
                    // Skips null and EGL_NO_SURFACE handles, such as those of failed window
                    // surfaces.
                    if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                        continue;
                    }
                    // Switches to the offscreen surface before destroying the current draw
                    // surface, so the context keeps a surface bound.
                    if (eglSurface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW))) {
                        makeCurrent(offscreenSurface);
                    }
                    EGL14.eglDestroySurface(display, eglSurface);
                }
            }
        });
    }

    /** Runs listener.onRender(renderType) on the GL thread after delayMs. */
    public void postRender(final int renderType, int delayMs) {
        // A negative delay is treated as zero.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are logged and swallowed, so one failed frame does not end the
                    // Looper thread.
                    listener.onRender(renderType);
                } catch (Exception e) {
                    Log.e(TAG, "render failed", e);
                }
            }
        }, Math.max(0, delayMs));
    }

    /**
     * Runs task at once when already on the GL thread; otherwise it posts the task and returns
     * without waiting.
     */
    private void runOnGlThread(Runnable task) {
        if (Thread.currentThread() == this) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    private void runAndWait(final Runnable task) {
        // Running inline here avoids a deadlock: waiting on the latch from the GL thread would
        // block the very queue that must run the task.
        if (Thread.currentThread() == this) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally so the caller is released even if the task throws.
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt the caller stops waiting, and the task may still run later.
            Thread.currentThread().interrupt();
        }
    }

    /** Callbacks of the render thread, run on the GL thread. */
    public interface Listener {
        /** Renders a frame; renderType 0 repeats the last kind. */
        void onRender(int renderType) throws Exception;

        /** A window surface was made for surface (EGL_NO_SURFACE on failure). */
        void onSurfaceCreated(Object surface, EGLSurface eglSurface);
    }
}
