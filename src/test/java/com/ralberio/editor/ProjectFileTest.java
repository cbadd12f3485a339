/*
 * Checks that the editor writes its open project to Projects.json in the app's files directory and
 * resumes it on the next start. The first test opens a sample through the chooser, pauses to
 * trigger the save, then starts a second activity that must skip the chooser and save the same
 * bytes. Another test writes a broken file and expects the chooser instead. The round-trip tests
 * compare items by their parcelled bytes, so any field that the file or the parcel drops shows up
 * as a byte difference.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Parcel;
import android.widget.ExpandableListView;

import com.google.android.exoplayer2.a.MediaItem;
import com.google.android.exoplayer2.a.MediaTimeline;
import com.ralberio.core.PointPath;
import com.ralberio.core.TextShadow;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The open project is autosaved to Projects.json and resumed on the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProjectFileTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File projectFile = new File(app.getFilesDir(), "Projects.json");

    @Test
    public void autosavedProjectIsResumedOnNextStart() throws Exception {
        // setup runs create, start and resume; with no saved project, the activity starts the
        // chooser for a result.
        ActivityController<PlayerActivity> first = Robolectric.buildActivity(PlayerActivity.class).setup();
        ShadowActivity.IntentForResult started = shadowOf(first.get()).getNextStartedActivityForResult();
        Activity chooser = StartTest.loadedChooser(started.intent);
        ExpandableListView list = chooser.findViewById(R.id.sample_list);
        // Turns group 0, child 0 into a flat list position. It then subtracts the first visible
        // position, because getChildAt counts only the rows that are laid out.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
        // Handing the chooser's result intent back to the first activity opens the chosen project.
        shadowOf(first.get()).receiveResult(started.intent, Activity.RESULT_OK,
                shadowOf(chooser).getResultIntent());
        // Opening a project writes nothing; only the pause below does.
        assertTrue(!projectFile.exists());

        first.pause();
        assertTrue(projectFile.exists());
        byte[] saved = Files.readAllBytes(projectFile.toPath());

        ActivityController<PlayerActivity> second = Robolectric.buildActivity(PlayerActivity.class).setup();
        // A null here means the second start found the saved project and did not ask for a
        // chooser.
        assertNull(shadowOf(second.get()).getNextStartedActivityForResult());
        // The resumed project, saved again, is the same project.
        second.pause();
        // Byte-equal files show that loading and saving again neither loses nor adds anything.
        assertArrayEquals(saved, Files.readAllBytes(projectFile.toPath()));
    }

    @Test
    public void unreadableProjectFileOpensChooser() throws Exception {
        try (FileWriter out = new FileWriter(projectFile)) {
            // An array cut off mid-list cannot be parsed, and the activity falls back to the
            // chooser instead of failing.
            out.write("[{\"name\": \"Timelines\", \"samples\": [");
        }
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();

        Intent started = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(SampleChooserActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void everyValueOfAProjectSurvivesSaveAndLoad() {
        MediaTimeline timeline = new MediaTimeline();
        // Compared below with a delta of 0, so the float must survive the text form exactly.
        timeline.aspectRatio = 1.7778f;

        // Each key-frame field gets a distinct non-default value, so a field that is dropped or
        // swapped on save changes the parcel.
        MediaItem clip = new MediaItem("/sdcard/Movies/a.mp4", Uri.parse("file:///sdcard/Movies/a.mp4"), 9000);
        clip.resetClips();
        clip.extension = "mp4";
        clip.startClip.positionMs = 1250;
        clip.endClip.positionMs = 7500;
        clip.startClip.colorFilter = 3;
        clip.startClip.colorAmount = 0.35f;
        clip.startClip.colorX = -0.2f;
        clip.startClip.colorY = 0.6f;
        clip.startClip.geometricFilter = 2;
        clip.startClip.filterAmount = 0.8f;
        clip.startClip.filterX = 0.1f;
        clip.startClip.filterY = -0.45f;
        clip.startClip.zoom = 1.5f;
        clip.startClip.moveX = 0.125f;
        clip.startClip.moveY = -0.3f;
        clip.endClip.zoom = 2.25f;
        clip.endClip.moveX = -0.4f;
        clip.endClip.moveY = 0.7f;
        // This is com.ralberio.core.MediaItem, a different class from the imported MediaItem; it
        // is the type the texts list holds.
        clip.startClip.texts.add(new com.ralberio.core.MediaItem("Hello",
                new TextShadow(12.5f, -40.25f, 1.5f, 1.25f, 33.3f), "Roboto-Bold", 36, -65536));
        clip.startClip.lines.add(new PointPath(
                new ArrayList<>(Arrays.asList(new Point(3, 4), new Point(50, 60))), 12.5f, -16711936));
        clip.startClip.setMusic(Uri.parse("file:///sdcard/Music/song.wav"));
        clip.startClip.musicDuration = 95000;

        // A null path, a length of 0, and a text with null strings and size -1 cover the empty and
        // null cases.
        MediaItem still = new MediaItem(null, Uri.parse("asset:///photo1.jpg"), 0);
        still.resetClips();
        still.startClip.texts.add(new com.ralberio.core.MediaItem(null, new TextShadow(0, 0, 1, 1, 0), null, -1, 0));
        still.endClip.musicVolume = 0.4f;

        timeline.addItem(clip);
        timeline.addItem(still);
        timeline.setVolume(0.65f);

        // Saves with 0 as the third argument, then reads the file back through SampleListLoader,
        // the same path the app uses for its sample lists.
        new ProjectWriter().saveProject(app, timeline, 0);
        MediaTimeline loaded = SampleListLoader.loadSample(app, Uri.fromFile(projectFile).toString());

        // The saved timeline had no title, so none must appear on load.
        assertNull(loaded.title);
        assertEquals(timeline.aspectRatio, loaded.aspectRatio, 0f);
        assertEquals(2, loaded.getItemCount());
        for (int i = 0; i < 2; i++) {
            // Equal parcels mean every parcelled field matches, including key frames, texts and
            // lines.
            assertArrayEquals(parcelled(timeline.getMediaItem(i)), parcelled(loaded.getMediaItem(i)));
        }
    }

    @Test
    public void parcelledClipKeepsItsTransitionAndTheTrimSavedWhileTrimming() {
        // The fourth argument is the transition that the assert expects back as 2.
        MediaItem clip = new MediaItem(4000, "a", Uri.parse("asset:///photo1.jpg"), 2, 0);
        clip.resetClips();
        clip.savedStartTime = 500;
        clip.savedEndTime = 3500;
        Parcel parcel = Parcel.obtain();
        clip.writeToParcel(parcel, 0);
        // Rewinds the parcel so the read starts at the first written value.
        parcel.setDataPosition(0);
        MediaItem copy = MediaItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("2 500 3500", copy.transition + " " + copy.savedStartTime + " " + copy.savedEndTime);
    }

    /** MediaItem parcels every field the project file holds, key frames, texts and lines included. */
    private static byte[] parcelled(MediaItem item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // marshall gives the raw bytes that the assertArrayEquals call compares.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
