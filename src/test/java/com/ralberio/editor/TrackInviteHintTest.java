/*
 * Runs PlayerActivity under Robolectric to check three things: the renderer track dialogs from the
 * options menu and their effect on the SimpleExoPlayer, the INVITE hint toast when the activity
 * starts from a VIEW intent, and the play hint toast on the first press of play. HintTracker keeps
 * its masks in static fields, so forgetHints clears them before every test. row opens a dialog
 * through the menu and finds a CheckedTextView by its text with find; choose clicks that row, and
 * ok presses the positive button of the newest dialog.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ralberio.core.HintTracker;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Scanner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The track selection dialog, invite links and first-use hints. */
@RunWith(RobolectricTestRunner.class)
public class TrackInviteHintTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetHints() {
        HintTracker.shownMask = 0;
        HintTracker.dismissedMask = 0;
    }

    @Test
    public void trackDialogChoicesReachThePlayer() throws Exception {
        // clip.mp4 (1.5 s, a picture track and no sound the player plays), then photo2.png (72x72).
        PlayerActivity editor = EditorTestSupport.openProject("Clip and photo");
        SimpleExoPlayer player = player(editor);
        String defaultRow = app.getString(R.string.track_selection_default);
        // Selection 0 is the one the video track dialog changes below; before any choice it holds
        // the mp4's picture format.
        assertEquals("video/mp4", player.getCurrentTrackSelections().get(0).getFormat(0).sampleMimeType);
        // The audio dialog lists only Default and Disabled.
        assertEquals(2, ((ViewGroup) row(editor, R.id.action_audio_tracks, defaultRow).getParent()).getChildCount());

        // Pictures disabled: the photo is not drawn, the renderer shows an empty image.
        choose(editor, R.id.action_video_tracks, app.getString(R.string.track_selection_disable));
        assertNull(player.getCurrentTrackSelections().get(0));
        editor.findViewById(R.id.exo_play).performClick();
        // 2000 ms of play runs past the 1.5 s clip into the photo.
        EditorTestSupport.run(editor, 2000);
        assertEquals("1 1x1", PlaybackTest.shown(player.renderer));

        choose(editor, R.id.action_video_tracks, defaultRow);
        // After Default is chosen again, 100 ms is enough for the 72x72 photo to be shown.
        EditorTestSupport.run(editor, 100);
        assertEquals("1 72x72", PlaybackTest.shown(player.renderer));
        assertEquals("image/png", player.getCurrentTrackSelections().get(0).getFormat(0).sampleMimeType);
    }

    @Test
    public void inviteLinkShowsItsHintOnceAndTheStartGoesOn() throws Exception {
        Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/x.json"), app,
                PlayerActivity.class);

        // setup creates, starts and resumes the activity; for this intent the editor starts
        // SampleChooserActivity for a result and shows the invite hint.
        PlayerActivity editor = Robolectric.buildActivity(PlayerActivity.class, invite).setup().get();
        assertEquals(SampleChooserActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(HintTracker.isActionShown(HintTracker.Action.INVITE));
        assertEquals(app.getString(R.string.hint_invite), ShadowToast.getTextOfLatestToast());

        // A second start from the same intent finds INVITE already marked shown in the static
        // mask, so the toast count stays at one.
        Robolectric.buildActivity(PlayerActivity.class, invite).setup();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void playHintShowsOnFirstPlayOnly() throws Exception {
        // Puts sample 0 of asset group 0 into the file the editor autosaves to, so the activity
        // below opens with that one project.
        writeProject(new File(app.getFilesDir(), "Projects.json"), 0, 0);
        PlayerActivity editor = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        View play = editor.findViewById(R.id.exo_play);

        play.performClick();
        assertTrue(player(editor).getPlayWhenReady());
        assertEquals(app.getString(R.string.hint_play), ShadowToast.getTextOfLatestToast());
        play.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static SimpleExoPlayer player(PlayerActivity editor) {
        return ((SimpleExoPlayerView) editor.findViewById(R.id.player_view)).getPlayer();
    }

    /** Opens the renderer's dialog from the menu, clicks the row and OK. */
    private static void choose(PlayerActivity editor, int menuItem, String text) {
        row(editor, menuItem, text).performClick();
        ok();
    }

    private static CheckedTextView row(PlayerActivity editor, int menuItem, String text) {
        // clickMenuItem returns false when the activity does not handle the item, so the test
        // fails here instead of reading an older dialog.
        assertTrue(shadowOf(editor).clickMenuItem(menuItem));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CheckedTextView find(View view, String text) {
        // Depth-first search in child order: the first CheckedTextView whose text equals text
        // wins, and null means nothing in the tree matched.
        if (view instanceof CheckedTextView && text.equals(((CheckedTextView) view).getText().toString())) {
            return (CheckedTextView) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckedTextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Writes sample s of asset group g as a project file of one group; returns its name. */
    private String writeProject(File file, int g, int s) throws Exception {
        JSONObject group;
        try (InputStream in = app.getAssets().open("media.exolist.json")) {
            // The delimiter \\A matches only at the start of input, so next returns the whole
            // asset as one string.
            group = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject(g);
        }
        JSONObject sample = group.getJSONArray("samples").getJSONObject(s);
        try (FileWriter out = new FileWriter(file)) {
            // The file holds one group with the same name and only the chosen sample: [{"name":
            // ..., "samples": [sample]}].
            out.write(new JSONArray().put(new JSONObject().put("name", group.getString("name"))
                    .put("samples", new JSONArray().put(sample))).toString());
        }
        return sample.getString("name");
    }
}
