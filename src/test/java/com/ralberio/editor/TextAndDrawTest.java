/*
 * Drives PlayerActivity under Robolectric on the sample project "Portrait photo with text" and
 * checks that the text tool and the brush add items to the texts and lines of clip 0's startClip.
 * It also checks that MediaRendererGL loads its extra texture again afterwards, and that
 * Projects.json, read back through SampleListLoader, holds the same items. Each test opens the
 * project with EditorTestSupport, works real views by clicks and dispatched touches, and lets the
 * posted work finish before it reads private fields through ReflectionHelpers.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.a.AudioClip;
import com.google.android.exoplayer2.a.MediaRendererGL;
import com.google.android.exoplayer2.a.MediaTimeline;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ralberio.core.MediaItem;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Texts and brush lines over the current clip, drawn by the photo editor and saved. */
@RunWith(RobolectricTestRunner.class)
public class TextAndDrawTest {

    @Test
    public void textWithItsPickedFontBecomesAnOverlayOfTheClipAndAnEmptyTextNothing() throws Exception {
        // Clip 0 of this project has the text "Hello" in Lobster.
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        MediaRendererGL renderer = ((SimpleExoPlayerView) editor.findViewById(R.id.player_view)).getPlayer().renderer;
        // This is the live timeline from the editor's private field, and keyFrame is the very
        // object the editor edits, so later changes to clip 0 show in it without reading it again.
        AudioClip keyFrame = clip0(ReflectionHelpers.getField(editor, "timeline"));

        // The dialog offers the clip's existing text, and done on an empty entry opens no font
        // picker and adds nothing, so clip 0 still has one text.
        assertEquals("Hello", enterText(editor, ""));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("fonts"));
        assertEquals(1, keyFrame.texts.size());

        // Cleared first, so the true read later proves a load after the new text and not one left
        // from opening the project.
        ReflectionHelpers.setField(renderer, "extraTextureLoaded", false);
        enterText(editor, "Bye");
        // A non-empty text opens the font picker, a DialogFragment found by the tag "fonts".
        DialogFragment fonts = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("fonts");
        RecyclerView list = fonts.getDialog().findViewById(R.id.rvEmoji);
        assertEquals(69, list.getAdapter().getItemCount());
        // Clicking the row at index 3 picks its font; the strings checked below name the font and
        // size that this row gives.
        list.getChildAt(3).performClick();
        EditorTestSupport.run(editor, 0);

        assertEquals("Bye Pacifico 40", text(keyFrame.texts.get(1)));
        // The photo editor drew the overlay again and MediaRendererGL took it as its texture.
        assertTrue(ReflectionHelpers.<Boolean>getField(renderer, "extraTextureLoaded"));
        // saved reads Projects.json again, so this shows the autosave already holds the new text
        // at index 1.
        assertEquals("Bye Pacifico 40", text(clip0(saved(editor)).texts.get(1)));
    }

    @Test
    public void fontRowsKeepTheirOwnFontsWhenLoadsEndAfterAScroll() throws Exception {
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        enterText(editor, "Bye");
        DialogFragment fonts = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("fonts");
        RecyclerView list = fonts.getDialog().findViewById(R.id.rvEmoji);
        // The rows far down start their loads, and the first rows, loaded, are bound again before
        // those loads end.
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        // Runs every task waiting on the main looper, so the font loads started during the scrolls
        // all finish after the first rows were bound again.
        shadowOf(Looper.getMainLooper()).idle();

        Typeface[] loaded = ReflectionHelpers.getField(list.getAdapter(), "loadedFonts");
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            // loadedFonts is indexed by adapter position; assertSame needs each shown row's sample
            // text to carry the very Typeface loaded for its own position, not one that a load for
            // another position set on the recycled view.
            assertSame(loaded[row.getAdapterPosition()],
                    ((TextView) row.itemView.findViewById(R.id.fontSampleText)).getTypeface());
        }
    }

    @Test
    public void brushStrokeOnThePlayerViewBecomesALineOfTheClip() throws Exception {
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        MediaRendererGL renderer = view.getPlayer().renderer;
        ReflectionHelpers.setField(renderer, "extraTextureLoaded", false);
        editor.findViewById(R.id.btn_draw).performClick();
        // Touches go to the player view in its own coordinates; adding the photo editor view's
        // left offset makes x 10, 20, 30, 40 inside that view, as the expected points show, while
        // y 50 passes unchanged.
        int left = view.getPhotoEditorView().getLeft();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], left + 10 * (i + 1), 50, 0));
        }
        EditorTestSupport.run(editor, 0);

        // One point per event: DOWN, two MOVEs and UP give four points, in order.
        String points = "[Point(10, 50), Point(20, 50), Point(30, 50), Point(40, 50)]";
        AudioClip keyFrame = clip0(ReflectionHelpers.getField(editor, "timeline"));
        assertEquals(points, keyFrame.lines.get(0).getPoints().toString());
        assertTrue(ReflectionHelpers.<Boolean>getField(renderer, "extraTextureLoaded"));
        assertEquals(points, clip0(saved(editor)).lines.get(0).getPoints().toString());
    }

    /** Taps the text tool, replaces the dialog's text with text and taps done; returns the text it offered. */
    private static String enterText(PlayerActivity editor, String text) {
        editor.findViewById(R.id.btn_text).performClick();
        // Idling lets the dialog fragment be added, so findFragmentByTag below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        View input = editor.getSupportFragmentManager().findFragmentByTag(TextInputDialog.TAG).getView();
        EditText field = input.findViewById(R.id.add_text_edit_text);
        // Read before setText, so the text the dialog offered is what gets returned.
        String offered = field.getText().toString();
        field.setText(text);
        input.findViewById(R.id.add_text_done_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    private static AudioClip clip0(MediaTimeline timeline) {
        return timeline.getMediaItem(0).startClip;
    }

    /** The project as autosaved. */
    private static MediaTimeline saved(PlayerActivity editor) {
        return SampleListLoader.loadSample(editor, Uri.fromFile(new File(editor.getFilesDir(), "Projects.json")).toString());
    }

    private static String text(MediaItem text) {
        // Joins text, font name and size with spaces, as in "Bye Pacifico 40".
        return text.text + " " + text.fontName + " " + text.textSize;
    }
}
