/*
 * Exercises trim mode on the two-image sample project. It enters the mode with btn_trim and drags
 * the DefaultTimeBarTrim handles with touches mapped from milliseconds to pixels. It then checks
 * the clips' startClip and endClip positions, the duration text, the strip label, playback and the
 * autosaved Projects.json. trim sets the editor, view and bar fields that drag, touch, saved and
 * text read, so every test calls it first.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.a.MediaItem;
import com.google.android.exoplayer2.ui.DefaultTimeBarTrim;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Trim mode, its two handles on the time bar and the clip volume slider. */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    /** While trimming, an image's window spans 8 s (MediaTimeline.saveClipTimes). */
    private static final long IMAGE_SPAN_MS = 8000;

    private PlayerActivity editor;
    private SimpleExoPlayerView view;
    private DefaultTimeBarTrim bar;

    @Test
    public void handlesTrimTheClipAndClosingPlaysAndSavesTheTrim() throws Exception {
        trim(); // photo3.jpg shown 0 to 4 s, then photo1.jpg
        SimpleExoPlayer player = view.getPlayer();
        // While trimming, the bar and the duration span IMAGE_SPAN_MS, 8 s, even though the photo
        // is shown only 4 s.
        assertEquals("00:08", text(R.id.exo_duration));
        // A press at 0 ms grabs the start handle, which then follows the move to 1000 ms.
        drag(0, 1000);
        assertEquals(MediaItem.Edge.Start, bar.getCrtTrimPoint());
        // A press at 4000 ms, the end of the photo's span, grabs the end handle and moves it to
        // 6000 ms; the player position follows it.
        drag(4000, 6000);
        assertEquals(MediaItem.Edge.End, bar.getCrtTrimPoint());
        assertEquals("0 at 6000", player.getCurrentPeriodIndex() + " at " + player.getCurrentPosition());

        view.findViewById(R.id.close_trim).performClick();
        EditorTestSupport.run(editor, 0);
        // Closing writes the handles into clip 0 and seeks the player to the new start, 1000 ms.
        assertEquals("1000 6000", times(player.getMediaTimeline().getMediaItem(0)));
        assertEquals("0 at 1000", player.getCurrentPeriodIndex() + " at " + player.getCurrentPosition());
        assertEquals("00:06", text(R.id.exo_duration));
        assertEquals("1000 6000", times(saved()));
        // The strip's label for clip 0 shows the trimmed length, 6000 - 1000 = 5000 ms.
        assertEquals("00:05", ((TextView) ((RecyclerView) editor.findViewById(R.id.timeline_strip))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_view_image_select)).getText());

        // The clip now plays for 5 s.
        view.findViewById(R.id.exo_play).performClick();
        // At 4900 ms clip 0 still plays; 200 ms later, past the 5000 ms span, clip 1 plays.
        EditorTestSupport.run(editor, 4900);
        assertEquals(0, player.getCurrentPeriodIndex());
        EditorTestSupport.run(editor, 200);
        assertEquals(1, player.getCurrentPeriodIndex());
    }

    @Test
    public void volumeSliderSetsTheClipsVolumeAndThePlayers() throws Exception {
        trim();
        SeekBar volume = view.findViewById(R.id.seekBar_volume_media);
        assertEquals(100, volume.getProgress());
        // x is 40% of the track between the paddings, so the touch sets progress 40 of the
        // SeekBar's 100.
        float x = volume.getPaddingLeft()
                + 0.4f * (volume.getWidth() - volume.getPaddingLeft() - volume.getPaddingRight());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, volume.getHeight() / 2f, 0));
        }
        assertEquals(40, volume.getProgress());
        // Progress 40 of 100 gives a volume of 0.4 on the clip and on the player, compared with no
        // tolerance.
        assertEquals(0.4f, view.getPlayer().getMediaTimeline().getMediaItem(0).startClip.videoVolume, 0);
        assertEquals(0.4f, (float) ReflectionHelpers.getField(view.getPlayer(), "volume"), 0);
    }

    @Test
    public void aHandleStopsAtTheOtherAndWhereTheyMeetTheTouchsSidePicksOne() throws Exception {
        trim();
        // The start handle cannot pass the end handle, so a drag toward 7000 ms stops at 4000 ms.
        drag(0, 7000);
        // Both handles are at 4 s now; a touch right of them takes the end handle.
        drag(4000, 5000);
        // touch adds 0.5 ms, so the press at 4000 lands just right of the meeting point and the
        // end handle moves to 5000.
        assertEquals(MediaItem.Edge.End, bar.getCrtTrimPoint());
        view.findViewById(R.id.close_trim).performClick();
        assertEquals("4000 5000", times(view.getPlayer().getMediaTimeline().getMediaItem(0)));
    }

    @Test
    public void nextClipWhileTrimmingKeepsTheFirstClipsTrim() throws Exception {
        trim();
        drag(4000, 3000);
        view.findViewById(R.id.exo_next).performClick();
        EditorTestSupport.run(editor, 0);
        drag(0, 500); // the handles mark clip 1 now (photo1.jpg, 0 to 2 s)
        view.findViewById(R.id.close_trim).performClick();
        // Moving to the next clip kept clip 0's trim, and clip 1 changed only at its start.
        assertEquals("0 3000", times(view.getPlayer().getMediaTimeline().getMediaItem(0)));
        assertEquals("500 2000", times(view.getPlayer().getMediaTimeline().getMediaItem(1)));
    }

    @Test
    public void pausingTheEditorWhileTrimmingSavesTheTrimNotTheWholeMedia() throws Exception {
        trim();
        drag(4000, 6000);
        // Pauses the activity through instrumentation without leaving trim mode first.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        // The autosave holds the handles' 0 to 6000 ms, not the whole 8 s span, and trim mode has
        // ended.
        assertEquals("0 6000", times(saved()));
        assertFalse(view.getTrimming());
    }

    /** Opens a project of two images and enters trim mode with the editor's trim button. */
    private void trim() throws InterruptedException {
        editor = EditorTestSupport.openProject("Portrait photo with text");
        view = editor.findViewById(R.id.player_view);
        bar = view.findViewById(R.id.exo_progress);
        editor.findViewById(R.id.btn_trim).performClick();
        EditorTestSupport.run(editor, 0);
    }

    /** Drags the time bar from the time fromMs to toMs. */
    private void drag(long fromMs, long toMs) {
        touch(MotionEvent.ACTION_DOWN, fromMs);
        touch(MotionEvent.ACTION_MOVE, toMs);
        touch(MotionEvent.ACTION_UP, toMs);
    }

    // The bar runs between 8 dp margins; half a ms more keeps the time from rounding down.
    private void touch(int action, long ms) {
        // 8 dp in pixels for the current screen density.
        float margin = 8 * bar.getResources().getDisplayMetrics().density;
        // Example: at 4000 ms, x = margin + 4000.5 / 8000 of the track, just past its middle.
        float x = margin + (ms + 0.5f) / IMAGE_SPAN_MS * (bar.getWidth() - 2 * margin);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
    }

    /** The first clip of the autosaved project. */
    private MediaItem saved() {
        return SampleListLoader.loadSample(editor,
                Uri.fromFile(new File(editor.getFilesDir(), "Projects.json")).toString()).getMediaItem(0);
    }

    private static String times(MediaItem clip) {
        // Start and end positions in ms, as in "1000 6000".
        return clip.startClip.positionMs + " " + clip.endClip.positionMs;
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
