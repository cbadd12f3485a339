/*
 * Runs a whole export in Robolectric by clicking save, advancing simulated time, and then checking
 * the editor's flags, the frames the encoder received and the file that was written. Three shadows
 * turn GL drawing into encoder input. HostCodec remembers which Surface each codec made as its
 * input. HostEgl maps the EGL window surface built on that Surface back to the codec. HostEglExt
 * keeps the latest presentation time set on each EGL surface. Each eglSwapBuffers on an encoder
 * surface therefore becomes one 4-byte input buffer stamped in microseconds and logged in the
 * shared static frames list.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Environment;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.EditorSettings;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

/** The save button exports the project through MediaRendererGL into a video file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ExportTest.HostCodec.class, ExportTest.HostEgl.class, ExportTest.HostEglExt.class})
public class ExportTest {

    /** Presentation times (us) of the frames the encoder took from its input surface. */
    static final List<Long> frames = new ArrayList<>();

    @Before
    public void registerEncoder() {
        // frames is static and shared by every shadow and test, so without this the previous
        // test's frames would still be counted.
        frames.clear();
        // The device's H.264 encoder: here each frame's bytes become one sample as they are.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64,
                (in, out) -> out.put(in)));
    }

    @Test
    public void saveRecordsBothImagesIntoTheFileTheEditorNamesAgainFromTheEnd() throws Exception {
        // photo3.jpg for 4 s, then photo1.jpg for 2 s: 180 frames at 30 frames per second.
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        view.findViewById(R.id.exo_save).performClick();
        // One simulated second in, the export is still running: the encoding flag is set, prev is
        // disabled and the quit control is shown.
        EditorTestSupport.run(editor, 1000);
        assertTrue(EditorSettings.encoding);
        assertFalse(view.findViewById(R.id.exo_prev).isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.exo_quit_save).getVisibility());

        // 5.5 s more makes 6.5 s in total, past the 6 s project, so the export must have finished
        // and playback stopped.
        EditorTestSupport.run(editor, 5500);
        assertFalse(EditorSettings.encoding);
        assertFalse(view.getPlayer().getPlayWhenReady());
        // 6 s × 30 fps = 180, and the delta of 3 allows for frames gained or lost where timing
        // meets the start and end.
        assertEquals(180, frames.size(), 3);
        assertEquals(0, (long) frames.get(0));
        // Times reach frames as nanoseconds / 1000, so one 1/30 s step is 1,000,000 / 30 = 33333
        // us after truncation.
        assertEquals(33333, frames.get(1) - frames.get(0));
        // lastExportPath holds the name without its extension, so the test appends ".mp4" to find
        // the file.
        File file = new File(EditorSettings.lastExportPath + ".mp4");
        // HostCodec.frame writes 4 bytes per frame and the encoder copies them unchanged, so the
        // file is expected to hold exactly 4 bytes per recorded frame, e.g. 180 frames give 720
        // bytes.
        assertEquals(4L * frames.size(), file.length());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Video saved to " + file, message.getText().toString());
        assertTrue(view.findViewById(R.id.exo_prev).isEnabled());

        // Saved again from the end, the project is recorded again from its start.
        frames.clear();
        // Playback now sits at the end of the project, and 6.5 s again covers a complete 6 s pass.
        view.findViewById(R.id.exo_save).performClick();
        EditorTestSupport.run(editor, 6500);
        assertEquals(180, frames.size(), 3);
    }

    @Test
    public void quitEndsTheFileEarly() throws Exception {
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        SimpleExoPlayer player = view.getPlayer();
        // This puts the player in the second clip at 0.5 s, so the assertion after the click shows
        // that saving rewinds to the first period.
        player.seekTo(1, 500);
        view.findViewById(R.id.exo_save).performClick();
        assertEquals(0, player.getCurrentPeriodIndex());
        EditorTestSupport.run(editor, 1000);
        view.findViewById(R.id.exo_quit_save).performClick();
        // The count is taken at the moment quit is pressed. The following second of running must
        // add nothing, because quitting stops the encoder's input.
        int recorded = frames.size();
        EditorTestSupport.run(editor, 1000);
        assertFalse(EditorSettings.encoding);
        assertEquals(recorded, frames.size());
        // About 1 s of recording at 30 fps gives 30 frames, within 3.
        assertEquals(30, recorded, 3);
        // Even when it ends early, the file is finished and holds 4 bytes for every frame
        // recorded.
        assertEquals(4L * recorded, new File(EditorSettings.lastExportPath + ".mp4").length());
        assertEquals(View.VISIBLE, view.findViewById(R.id.exo_save).getVisibility());
    }

    @Test
    public void noFolderForTheVideoLeavesTheEditorAsItWas() throws Exception {
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        // A plain file is created where the export folder should go, so the folder cannot be made
        // as a directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), EditorSettings.exportFolder);
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing existed there, which shows the path was free
        // before the test.
        assertTrue(folder.createNewFile());
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        view.findViewById(R.id.exo_save).performClick();
        // The failure is detected on the click itself, before any encoding starts, so no simulated
        // time is run.
        assertFalse(EditorSettings.encoding);
        assertFalse(view.getPlayer().getPlayWhenReady());
        assertEquals("The video could not be exported", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The host's part of the device's encoder: its input surface hands each frame swapped on it to
     * the codec with the frame's presentation time, and the end of the stream as the last input.
     */
    @Implements(MediaCodec.class)
    public static class HostCodec extends ShadowMediaCodec {
        /**
         * Keys are compared by reference, so EGL lookups match only the exact Surface object that
         * createInputSurface returned.
         */
        static final Map<Object, MediaCodec> inputs = new IdentityHashMap<>();
        /**
         * This is the MediaCodec instance being shadowed; it is stored in inputs so the frames
         * drawn on its surface reach it.
         */
        @RealObject MediaCodec codec;
        /**
         * Holds the time of the last frame queued, which is reused to stamp the end-of-stream
         * buffer.
         */
        long lastTimeUs;

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = new Surface(new SurfaceTexture(0));
            inputs.put(surface, codec);
            return surface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            int index = codec.dequeueInputBuffer(0);
            // End of stream is queued as an empty buffer carrying only the flag, stamped with the
            // last frame's time.
            codec.queueInputBuffer(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        /**
         * Called by HostEgl.eglSwapBuffers for every swap on an encoder surface. It queues the
         * same 4 bytes each time, so only the time differs between frames. The shadow is found
         * through Shadow.extract because this method is static.
         */
        static void frame(MediaCodec codec, long timeUs) {
            int index = codec.dequeueInputBuffer(0);
            codec.getInputBuffer(index).put(new byte[] {0, 0, 0, 1});
            codec.queueInputBuffer(index, 0, 4, timeUs, 0);
            ((HostCodec) Shadow.extract(codec)).lastTimeUs = timeUs;
            frames.add(timeUs);
        }
    }

    @Implements(EGL14.class)
    public static class HostEgl extends ShadowEGL14 {
        /**
         * Filled only for EGL surfaces whose window is a codec input surface; swaps on the screen
         * or on previews never match it.
         */
        static final Map<EGLSurface, MediaCodec> encoderSurfaces = new IdentityHashMap<>();

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
                Object window, int[] attributes, int offset) {
            // The surface comes from Robolectric's own EGL14 shadow and is only recorded here, so
            // non-encoder windows behave as before.
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            if (HostCodec.inputs.containsKey(window)) {
                encoderSurfaces.put(surface, HostCodec.inputs.get(window));
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            if (encoderSurfaces.containsKey(surface)) {
                // A presentation time must already be set on this surface before the swap, because
                // the map value is unboxed. Dividing by 1000 turns nanoseconds into microseconds,
                // e.g. 33,333,333 ns becomes 33333 us.
                HostCodec.frame(encoderSurfaces.get(surface), HostEglExt.times.get(surface) / 1000);
            }
            // Every swap reports success, whether or not the surface belongs to an encoder.
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class HostEglExt {
        static final Map<EGLSurface, Long> times = new IdentityHashMap<>();

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanos) {
            // Only the most recent time per surface is kept, and the next swap on that surface
            // reads it.
            times.put(surface, nanos);
            return true;
        }
    }
}
