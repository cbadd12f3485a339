/*
 * Tests the filter panel and the pinch and drag gestures on the video against the real renderer
 * and timeline. Private renderer state such as renderTargets, previewTarget, currentColourFilter,
 * videoPrograms, modelMatrix and playbackTime is read and written through ReflectionHelpers. Each
 * test first calls open(), which loads the two-image project and caches the activity, player view,
 * renderer and the first clip's startClip as keyFrame0. touch builds one MotionEvent from x, y
 * pairs, and pinch and drag build their gestures from it.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.a.AudioClip;
import com.google.android.exoplayer2.a.MediaRendererGL;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Colour filters and geometric effects with previews; pinch and drag on the video. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * This and the three fields below are set only by open(), which every test must call first.
     */
    private PlayerActivity editor;
    private SimpleExoPlayerView view;
    private MediaRendererGL renderer;
    /**
     * The startClip of the first media item, which the filter taps and the start-edge gestures
     * change.
     */
    private AudioClip keyFrame0;

    @Test
    public void chosenFiltersGoIntoKeyFrameZeroAndTheNextFrameAndGesturesChangeTheirAmount() throws Exception {
        open();
        // Filters are picked with playback paused: the renderer draws the choice at once.
        view.findViewById(R.id.exo_play).performClick();
        EditorTestSupport.run(editor, 100);
        view.findViewById(R.id.exo_pause).performClick();
        editor.findViewById(R.id.btn_filters).performClick();
        EditorTestSupport.run(editor, 40);
        RecyclerView colours = editor.findViewById(R.id.colour_filters);
        RecyclerView effects = editor.findViewById(R.id.geometric_effects);

        // Row 1 of the effects list is the Zoom effect, shown by the expected text below as
        // geometric filter 1.
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric's rows share one null Surface, so they are one preview: give it the EGL
        // surface that the window system would create for it.
        setField(((List<?>) getField(renderer, "renderTargets")).get(0), "eglSurface",
                getField(getField(renderer, "previewTarget"), "eglSurface"));
        EditorTestSupport.run(editor, 40);
        FilterAdapter.FilterViewHolder sepia =
                (FilterAdapter.FilterViewHolder) colours.findViewHolderForAdapterPosition(2);
        // Row 2 of the colour list is Sepia, colour filter 2.
        sepia.itemView.performClick();
        EditorTestSupport.run(editor, 40);
        // Both the stored key frame and the renderer's current state must show colour 2 and effect
        // 1.
        assertEquals("Sepia, Zoom: 2 1, drawn with 2 1", "Sepia, Zoom: " + keyFrame0.colorFilter + " "
                + keyFrame0.geometricFilter + ", drawn with " + getField(renderer, "currentColourFilter") + " "
                + getField(renderer, "currentEffect"));
        // A non-zero entry at [1][2] shows that the renderer stored a GL program handle there
        // after the choice.
        assertNotEquals(0, ((int[][]) getField(renderer, "videoPrograms"))[1][2]);
        // The tapped row is marked by its green_border background.
        assertEquals(R.drawable.green_border,
                shadowOf(sepia.surfaceView.getBackground()).getCreatedFromResId());
        // The choice is saved to Projects.json at once; the check looks for the keys with a space
        // after the colon.
        String saved = new String(Files.readAllBytes(
                new File(editor.getFilesDir(), "Projects.json").toPath()), "UTF-8");
        assertTrue(saved.contains("\"colorFilter\": 2") && saved.contains("\"geometricFilter\": 1"));

        // With the preview drawn, the gestures change the colour filter tapped last.
        View video = view.getVideoSurfaceView();
        // The first finger goes down alone, and the second pointer exists only in the MOVE events,
        // so the two-finger spread starts at 100 px.
        touch(video, MotionEvent.ACTION_DOWN, 0, 0);
        for (float distance : new float[] {100, 150, 300}) {
            touch(video, MotionEvent.ACTION_MOVE, 0, 0, distance, 0);
        }
        touch(video, MotionEvent.ACTION_UP, 0, 0);
        // Moves one finger 40 px to the right, from (50, 50) to (90, 50).
        drag(video, 40, 0);
        assertEquals(1.5f, keyFrame0.colorAmount, 1e-4f);
        // The horizontal pan is stored as a fraction of the surface width, e.g. 40 px on a 400 px
        // surface gives 0.1.
        assertEquals(40f / (int) getField(renderer, "surfaceWidth"), keyFrame0.colorX, 1e-4f);
        // The key frame's zoom stays at exactly 1, so these gestures changed only the colour
        // filter's values.
        assertEquals(1f, keyFrame0.zoom, 0f);

        // A tap on clip 2, which has no filter, moves the marks to its choices, the first rows.
        RecyclerView strip = editor.findViewById(R.id.timeline_strip);
        // Row 1 of the timeline strip is the second clip.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        EditorTestSupport.run(editor, 40);
        for (RecyclerView list : new RecyclerView[] {colours, effects}) {
            assertEquals(R.drawable.green_border, shadowOf(((FilterAdapter.FilterViewHolder)
                    list.findViewHolderForAdapterPosition(0)).surfaceView.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void pinchAndDragMoveTheKeyFrameOfTheTrimEdgeAndPlaybackEasesBetweenThem() throws Exception {
        open();
        // keyFrame1 is the endClip of the same first clip, which the trim edge switches to.
        AudioClip keyFrame1 = view.getPlayer().getMediaTimeline().getMediaItem(0).endClip;
        View video = view.getVideoSurfaceView();
        editor.findViewById(R.id.btn_trim).performClick();

        // Spreading from 100 to 150 px gives zoom 1.5 on the start key frame, which is the current
        // edge when trimming opens.
        pinch(video, 150);
        drag(video, 20, 10);
        // The moves are compared as ints in pixels, and KF1 is still expected to hold its initial
        // values.
        assertEquals("KF0 1.5 20 10, KF1 -Infinity 0 0", zoomAndPan(keyFrame0, keyFrame1));

        // A touch on the end handle (4 s of the 8 s the bar spans while trimming) makes the end the
        // current edge.
        View bar = view.findViewById(R.id.exo_progress);
        // The bar's 8 dp inset in pixels, e.g. 8 px at density 1.
        float margin = 8 * editor.getResources().getDisplayMetrics().density;
        // The end handle sits halfway along the inset track, e.g. a 400 px bar at density 1 gives
        // 8 + 384 / 2 = 200 px.
        float end = margin + (bar.getWidth() - 2 * margin) / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, end, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, end, 1, 0));
        // Spreading from 100 to 200 px gives zoom 2.0, and the 180 px drag now lands on KF1.
        pinch(video, 200);
        drag(video, 180, 0);
        assertEquals("KF0 1.5 20 10, KF1 2.0 180 0", zoomAndPan(keyFrame0, keyFrame1));

        view.findViewById(R.id.close_trim).performClick();
        view.findViewById(R.id.exo_play).performClick();
        EditorTestSupport.run(editor, 1000);
        // progress is the fraction of the 4 s clip played. 8p⁴ is the ease-in half of a quartic
        // curve, reaching 0.5 at p = 0.5. At 1 s, p = 0.25 and eased = 0.03125.
        float progress = (long) getField(renderer, "playbackTime") / 4000f;
        float eased = 8 * progress * progress * progress * progress;
        float[] model = getField(renderer, "modelMatrix");
        // Element 12 of the column-major matrix is the x translation as a fraction of width. It is
        // scaled back to pixels and should lie between 20 and 180, e.g. 20 + 160 × 0.03125 = 25 px
        // at 1 s.
        assertEquals(20 + 160 * eased, model[12] * (int) getField(renderer, "surfaceWidth"), 1e-3f);
    }

    @Test
    @Config(qualifiers = "w180dp")
    public void markLeavesItsRowWhenTheNextChoiceIsOutOfSight() throws Exception {
        open();
        // The second clip gets colour filter 3, whose row is off screen.
        view.getPlayer().getMediaTimeline().getMediaItem(1).startClip.colorFilter = 3;
        editor.findViewById(R.id.btn_filters).performClick();
        EditorTestSupport.run(editor, 40);
        RecyclerView colours = editor.findViewById(R.id.colour_filters);
        assertNull(colours.findViewHolderForAdapterPosition(3));

        ((RecyclerView) editor.findViewById(R.id.timeline_strip)).findViewHolderForAdapterPosition(1)
                .itemView.performClick();
        EditorTestSupport.run(editor, 40);
        // Selecting that clip must still take the mark off row 0, even though the row that should
        // gain it has no holder.
        assertEquals(R.drawable.border, shadowOf(((FilterAdapter.FilterViewHolder)
                colours.findViewHolderForAdapterPosition(0)).surfaceView.getBackground()).getCreatedFromResId());
    }

    /** Opens a project of two images; its first clip is shown. */
    private void open() throws InterruptedException {
        editor = EditorTestSupport.openProject("Portrait photo with text");
        view = editor.findViewById(R.id.player_view);
        renderer = view.getPlayer().renderer;
        keyFrame0 = view.getPlayer().getMediaTimeline().getMediaItem(0).startClip;
    }

    private static String zoomAndPan(AudioClip keyFrame0, AudioClip keyFrame1) {
        // The moves are cast to int so that fractional pixels from the gestures do not change the
        // string.
        return "KF0 " + keyFrame0.zoom + " " + (int) keyFrame0.moveX + " " + (int) keyFrame0.moveY
                + ", KF1 " + keyFrame1.zoom + " " + (int) keyFrame1.moveX + " " + (int) keyFrame1.moveY;
    }

    /** Two fingers 100 px apart moving to distance px apart. */
    private static void pinch(View video, float distance) {
        touch(video, MotionEvent.ACTION_DOWN, 0, 0);
        touch(video, MotionEvent.ACTION_MOVE, 0, 0, 100, 0);
        touch(video, MotionEvent.ACTION_MOVE, 0, 0, distance, 0);
        touch(video, MotionEvent.ACTION_UP, 0, 0);
    }

    private static void drag(View video, float dx, float dy) {
        touch(video, MotionEvent.ACTION_DOWN, 50, 50);
        touch(video, MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy);
        touch(video, MotionEvent.ACTION_UP, 50 + dx, 50 + dy);
    }

    /** Sends view an event of the pointers at xy (x, y pairs). */
    private static void touch(View view, int action, float... xy) {
        // Values come in x, y pairs, so an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0 to count − 1 in array order, so each finger keeps its id across
            // events.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Every event has time 0 and carries the action without a pointer index.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
