/*
 * Exercises the editor's clip strip, a RecyclerView whose rows are the clips followed by a "+"
 * footer. Each edit is checked against the player's windows, the renderer, the saved Projects.json
 * and the enabled state of the controls. drag fakes gestures as MotionEvent sequences, and pick
 * goes through the footer and a faked ACTION_GET_CONTENT result. The clock moves only through
 * EditorTestSupport.run. The string helpers rows, windows, names, tools and at each turn one view
 * of the state into a single line for one assertEquals.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.a.MediaTimeline;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The clip strip selects, reorders, removes and adds clips, and the player follows. */
@RunWith(RobolectricTestRunner.class)
public class StripTest {

    @Test
    public void tapSelectsDragSwapsSwipeRemovesAndThePlayerFollows() throws Exception {
        // photo3.jpg (72x128) for 4 s, then photo1.jpg (128x72) for 2 s.
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        SimpleExoPlayer player = view.getPlayer();
        RecyclerView strip = editor.findViewById(R.id.timeline_strip);
        // The clips' length labels are followed by the footer's "+", one entry per adapter
        // position.
        assertEquals("00:04 00:02 +", rows(strip));
        assertEquals("4000 2000", windows(player));

        row(strip, 1).performClick();
        EditorTestSupport.run(editor, 500);
        // Tapping row 1 seeks to the start of clip 1 and shows its image. The position is still 0
        // after 500 ms, so tapping does not start playback.
        assertEquals("1 at 0, shows 1 128x72", at(player));
        // The selected row's background is built from the green_border drawable.
        assertEquals(R.drawable.green_border, shadowOf(row(strip, 1).getBackground()).getCreatedFromResId());

        // Long press on photo3 and drag it right over photo1: photo1 plays on as clip 0.
        drag(editor, strip, 0, 1f, 0f);
        assertEquals("00:02 00:04 +", rows(strip));
        assertEquals("2000 4000", windows(player));
        // The player stays on photo1, now at index 0, at position 0, and the renderer's current
        // item follows it to 0.
        assertEquals("0 at 0, shows 0 128x72", at(player));
        assertEquals("photo1.jpg photo3.jpg", names(player.getMediaTimeline()));
        // The new order is already in Projects.json, without a pause to trigger the save.
        assertEquals("photo1.jpg photo3.jpg", names(SampleListLoader.loadSample(editor,
                Uri.fromFile(new File(editor.getFilesDir(), "Projects.json")).toString())));

        // Swipe photo1 away: photo3 takes its place in the player.
        drag(editor, strip, 0, 0f, 1f);
        assertEquals("00:04 +", rows(strip));
        assertEquals("4000", windows(player));
        // The renderer switches to photo3's portrait size once photo1 is gone.
        assertEquals("0 at 0, shows 0 72x128", at(player));
        assertEquals("photo3.jpg", names(SampleListLoader.loadSample(editor,
                Uri.fromFile(new File(editor.getFilesDir(), "Projects.json")).toString())));

        // The last clip is swiped away in trim mode: trim mode ends, and the clip tools are off.
        editor.findViewById(R.id.btn_trim).performClick();
        // A swipe upward (rowsY -1) removes the clip as a downward one does.
        drag(editor, strip, 0, 0f, -1f);
        assertEquals("+", rows(strip));
        // A timeline with no windows gives an empty string.
        assertEquals("", windows(player));
        assertFalse(view.findViewById(R.id.exo_play).isEnabled());
        assertFalse(view.findViewById(R.id.exo_save).isEnabled());
        assertFalse(view.getTrimming());
        // All five tools are disabled while the strip holds no clips.
        assertEquals("false false false false false", tools(editor));

        File image = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 40x30 PNG in the cache directory; its size shows up below as the renderer's
            // frame size.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A system picker answers with a content:// uri.
        pick(editor, strip, EditorTestSupport.picked("picked.png"));
        // The added image gets a length of 3000 ms, with no metadata involved.
        assertEquals("00:03 +", rows(strip));
        assertEquals("3000", windows(player));
        assertEquals("0 at 0, shows 0 40x30", at(player));
        assertTrue(view.findViewById(R.id.exo_play).isEnabled());
        assertTrue(view.findViewById(R.id.exo_save).isEnabled());
        // Adding a clip to the empty strip turns play, save and all five tools back on.
        assertEquals("true true true true true", tools(editor));
    }

    @Test
    public void footerAddsAPickedVideoForTheLengthItsMetadataGives() throws Exception {
        PlayerActivity editor = EditorTestSupport.openProject("Clip");
        SimpleExoPlayer player = ((SimpleExoPlayerView) editor.findViewById(R.id.player_view)).getPlayer();
        RecyclerView strip = editor.findViewById(R.id.timeline_strip);
        Uri video = Uri.fromFile(new File(editor.getCacheDir(), "picked.mp4"));
        // Registers a 2500 ms duration with Robolectric's retriever shadow under this uri's data
        // source, so the editor's lookup finds it; the test never writes the file itself.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(editor, video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        long start = SystemClock.uptimeMillis();
        editor.findViewById(R.id.exo_play).performClick();
        // Playback runs 500 ms into clip.mp4 before the pick.
        EditorTestSupport.run(editor, 500);
        // clip.mp4 (1.5 s) plays on while the video is added.
        pick(editor, strip, video);
        // Strip labels count a half second upward: 1500 ms reads 00:02 and 2500 ms reads 00:03.
        assertEquals("00:02 00:03 +", rows(strip));
        assertEquals("1500 2500", windows(player));
        assertEquals(2500, player.getMediaTimeline().getMediaItem(1).videoLengthMs);
        // Adding the video does not interrupt playback: clip 0 continues, with its position equal
        // to all clock time since play, including the 500 ms that pick runs.
        assertEquals("0 at " + (SystemClock.uptimeMillis() - start), player.getCurrentPeriodIndex() + " at " + player.getCurrentPosition());
    }

    /** Taps the strip's footer and answers the request with the picked uri. */
    private static void pick(PlayerActivity editor, RecyclerView strip, Uri picked) throws InterruptedException {
        // The footer is always the last adapter position.
        row(strip, strip.getAdapter().getItemCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The request must offer both images and videos.
        assertArrayEquals(new String[] {"image/*", "video/*"},
                pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Delivers RESULT_OK with the picked uri as data, then runs the editor 500 ms so it can
        // load the clip.
        shadowOf(editor).receiveResult(pick.intent, PlayerActivity.RESULT_OK, new Intent().setData(picked));
        EditorTestSupport.run(editor, 500);
    }

    /** Whether each of the clip tools (trim, filters, text, draw, music) is enabled. */
    private static String tools(PlayerActivity editor) {
        ViewGroup tools = editor.findViewById(R.id.editor_tools);
        StringBuilder enabled = new StringBuilder();
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Appends one boolean per child, in the child order of editor_tools.
            enabled.append(i == 0 ? "" : " ").append(tools.getChildAt(i).isEnabled());
        }
        return enabled.toString();
    }

    /** The strip's rows: each clip's length label, "+" for the footer. */
    private static String rows(RecyclerView strip) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            View row = row(strip, i);
            TextView label = row.findViewById(R.id.text_view_image_select);
            // The footer row has no text_view_image_select, so the row itself is cast to TextView
            // and its text, "+", is used.
            rows.append(i == 0 ? "" : " ").append((label != null ? label : (TextView) row).getText());
        }
        return rows.toString();
    }

    private static View row(RecyclerView strip, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so every helper
        // here needs the asked row on screen.
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The lengths of the player's windows in ms. */
    private static String windows(SimpleExoPlayer player) {
        StringBuilder windows = new StringBuilder();
        for (int i = 0; i < player.getCurrentTimeline().getWindowCount(); i++) {
            // One duration per window in the player's current timeline, in window order.
            windows.append(i == 0 ? "" : " ").append(player.getCurrentTimeline().getWindow(i, new Timeline.Window()).getDurationMs());
        }
        return windows.toString();
    }

    private static String names(MediaTimeline playlist) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < playlist.getItemCount(); i++) {
            // Only the last path segment, the file name, is compared.
            names.append(i == 0 ? "" : " ").append(playlist.getMediaItem(i).uri.getLastPathSegment());
        }
        return names.toString();
    }

    /** The player's clip and position, and the renderer's current item and image size. */
    private static String at(SimpleExoPlayer player) {
        return player.getCurrentPeriodIndex() + " at " + player.getCurrentPosition() + ", shows " + PlaybackTest.shown(player.renderer);
    }

    /**
     * Puts a finger on row position and moves it by (rowsX, rowsY) row sizes in small steps, then
     * lifts it: with rowsX a long press first (a drag), with rowsY only a swipe.
     */
    static void drag(PlayerActivity editor, RecyclerView strip, int position, float rowsX,
            float rowsY) throws InterruptedException {
        View row = row(strip, position);
        // The finger starts at the row's center.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (rowsX != 0) {
            // Holding for 800 ms, longer than Android's default long-press timeout, turns the
            // gesture into a drag; with rowsX of 0 the move starts at once and counts as a swipe.
            EditorTestSupport.run(editor, 800);
        }
        // Ten steps of one eighth of a row each move the finger 1.25 rows in total. For example,
        // rowsX 1 on a row 100 px wide moves 125 px, past the neighbour's center.
        for (int step = 1; step <= 10; step++) {
            x += rowsX * row.getWidth() / 8;
            y += rowsY * row.getHeight() / 8;
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y, 0));
            // 16 ms between moves lets each move be handled before the next arrives.
            EditorTestSupport.run(editor, 16);
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        // One second after lifting lets the drop or swipe animations finish.
        EditorTestSupport.run(editor, 1000);
        // The window draws the strip, and ItemTouchHelper lets go of the finished gesture.
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }
}
