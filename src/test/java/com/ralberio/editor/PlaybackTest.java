/*
 * Drives the editor's player through sample projects under Robolectric and checks that the player,
 * its control view and the GL renderer agree. Each test opens a project through EditorTestSupport
 * and takes the SimpleExoPlayer from the player view. It then acts through the control buttons or
 * touch events and runs the editor for a span of clock time. Finally it compares clip indexes,
 * positions, labels and the renderer's fields. The helpers fold each state into one short string,
 * so a failing assertEquals prints both sides in full; StripTest reuses shown.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.a.MediaRendererGL;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The editor plays a project of two still images through the player and the GL renderer. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Test
    public void twoImagesPlayFromClipOneIntoClipTwoAndPauseStopsTheClock() throws Exception {
        // photo3.jpg (72x128) for 4 s, then photo1.jpg (128x72) for 2 s.
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        SimpleExoPlayer player = view.getPlayer();
        MediaRendererGL renderer = player.renderer;
        assertEquals(2, player.getCurrentTimeline().getWindowCount());
        // The duration label gives the current window's length, not the project's total: 00:04
        // while clip 0 is current, and 00:02 once clip 1 plays.
        assertEquals("00:04", text(view, R.id.exo_duration));
        // Before play starts, the renderer already holds item 0 at the portrait size.
        assertEquals("0 72x128", shown(renderer));

        // Taken before the click, so the expected position is the clock time elapsed since play,
        // compared exactly with what the player reports.
        long start = SystemClock.uptimeMillis();
        view.findViewById(R.id.exo_play).performClick();
        EditorTestSupport.run(editor, 1500);
        assertEquals(0, player.getCurrentPeriodIndex());
        assertEquals(SystemClock.uptimeMillis() - start, player.getCurrentPosition());
        // The position label rounds down to whole seconds: about 1.5 s played reads 00:01.
        assertEquals("00:01", text(view, R.id.exo_position));

        // Another 3000 ms brings playback to about 4.5 s, past clip 0's 4000 ms end. The position
        // then counts from clip 1's start, for example 4500 - 4000 = 500.
        EditorTestSupport.run(editor, 3000);
        long played = SystemClock.uptimeMillis() - start;
        assertEquals(1, player.getCurrentPeriodIndex());
        assertEquals(played - 4000, player.getCurrentPosition());
        assertEquals("00:02", text(view, R.id.exo_duration));
        assertEquals("1 128x72", shown(renderer));

        view.findViewById(R.id.exo_pause).performClick();
        EditorTestSupport.run(editor, 1000);
        // One more second while paused leaves the position where the pause found it.
        assertEquals(played - 4000, player.getCurrentPosition());
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void timeBarFrameNextAndPreviousSeekWherePlaybackControlViewAsks() throws Exception {
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        SimpleExoPlayer player = view.getPlayer();

        // The middle of the bar is the middle of clip 1 (4 s long).
        View bar = view.findViewById(R.id.exo_progress);
        // Half the bar's width maps to half of the 4000 ms window, which is 2000.
        float middle = bar.getWidth() / 2f;
        // DOWN, MOVE and UP at one point make a complete scrub. The seek shows once run(editor, 0)
        // lets the posted work execute.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, middle, bar.getHeight() / 2f, 0));
        }
        EditorTestSupport.run(editor, 0);
        assertEquals("0 at 2000", at(player));
        assertEquals("00:02", text(view, R.id.exo_position));

        // The frame button steps 33 ms forward inside the same clip, from 2000 to 2033, and takes
        // effect without running the editor.
        view.findViewById(R.id.exo_frame).performClick();
        assertEquals("0 at 2033", at(player));
        view.findViewById(R.id.exo_next).performClick();
        assertEquals("1 at 0", at(player));
        // From position 0 of clip 1, previous goes back to the start of clip 0.
        view.findViewById(R.id.exo_prev).performClick();
        assertEquals("0 at 0", at(player));
    }

    @Test
    public void videoClipRunsItsTimeThenTheImageAfterItIsDrawn() throws Exception {
        // clip.mp4 for 1.5 s (no decoder here), then photo2.png (72x72) for 2 s.
        PlayerActivity editor = EditorTestSupport.openProject("Clip and photo");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        SimpleExoPlayer player = view.getPlayer();
        view.findViewById(R.id.exo_play).performClick();
        EditorTestSupport.run(editor, 2000);
        // With no video decoder, the video clip still ends after its 1.5 s by the clock alone, so
        // 2000 ms lands in the image clip, already drawn at 72x72.
        assertEquals(1, player.getCurrentPeriodIndex());
        assertEquals("1 72x72", shown(player.renderer));
    }

    private static String at(SimpleExoPlayer player) {
        return player.getCurrentPeriodIndex() + " at " + player.getCurrentPosition();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The renderer's current item and the size of the image it draws. */
    static String shown(MediaRendererGL renderer) {
        // Reads the private fields by name through reflection, so renaming them in MediaRendererGL
        // fails here at run time, not at compile time.
        return ReflectionHelpers.getField(renderer, "currentItem") + " "
                + ReflectionHelpers.getField(renderer, "frameWidth") + "x"
                + ReflectionHelpers.getField(renderer, "frameHeight");
    }
}
