/*
 * Tests background music in the editor. A WAV file is written to the cache, and pick() answers the
 * music tool's request with it. The test then checks that the timeline keeps the uri and length on
 * the first clip, and that the separate musicPlayer follows the main player's position across
 * clips and pauses. A shadow listener collects every buffer written to AudioTrack, so the audio
 * bytes can be compared with the file. Reordering and removing clips in the strip must move the
 * music with the first clip or drop it.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.exoplayer2.a.MediaTimeline;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Music picked in the editor plays beside the clips, with its volume. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Test
    public void pickedWavIsKeptOnTheFirstClipWithItsLengthAndPlaysWithTheClipsAtItsVolume() throws Exception {
        // Clip 1 is a still image shown for 4 s, clip 2 one for 2 s.
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        SimpleExoPlayer player = view.getPlayer();
        MediaTimeline project = player.getMediaTimeline();
        // 7 s of 8 kHz 16-bit stereo: 32000 bytes a second from byte 44.
        byte[] wav = WavExtractorTest.wav(2, 8000, 16, 7 * 32000, 0);
        File file = new File(editor.getCacheDir(), "music.wav");
        Files.write(file.toPath(), wav);
        List<byte[]> written = new ArrayList<>();
        List<AudioTrack> tracks = new ArrayList<>();
        // Every AudioTrack write is recorded with its track, so later checks can look at the data
        // and at the newest track's volume.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            written.add(data);
            tracks.add(track);
        });

        // A system picker answers with a content:// uri.
        Uri picked = EditorTestSupport.picked("music.wav");
        pick(editor, picked);
        // The music is stored on the first item, and its 7000 ms length also becomes the project's
        // maxDuration.
        assertEquals(picked, project.getMusic(0, 0));
        assertEquals(7000, project.getMusicDuration(0, 0));
        assertEquals(7000, project.maxDuration);
        SimpleExoPlayer music = ReflectionHelpers.getField(view, "musicPlayer");
        // Running for zero time lets the music player prepare, so its duration is known.
        EditorTestSupport.run(editor, 0);
        assertEquals(7000, music.getDuration());
        assertEquals(0, music.getCurrentPosition());

        view.findViewById(R.id.exo_play).performClick();
        EditorTestSupport.run(editor, 1000);
        assertTrue(music.getPlayWhenReady());
        // The first clip starts at 0 ms, so the music position equals the player's position.
        assertEquals(player.getCurrentPosition(), music.getCurrentPosition());
        // The next clip starts 4 s into the project; the music follows the seek and plays on.
        view.findViewById(R.id.exo_next).performClick();
        assertEquals(1, player.getCurrentPeriodIndex());
        // The second clip starts 4000 ms into the project, so the music sits at 4000 plus the
        // position in that clip.
        assertEquals(4000 + player.getCurrentPosition(), music.getCurrentPosition());
        EditorTestSupport.run(editor, 500);
        assertEquals(4000 + player.getCurrentPosition(), music.getCurrentPosition());
        view.findViewById(R.id.exo_pause).performClick();
        // The position is taken at pause, and 100 ms of running must not move it.
        long paused = music.getCurrentPosition();
        EditorTestSupport.run(editor, 100);
        assertEquals(paused, music.getCurrentPosition());
        assertFalse(music.getPlayWhenReady());

        // The track got the file's samples from the start of the data, and from 4 s after the seek.
        assertEquals(Arrays.toString(Arrays.copyOfRange(wav, 44, 44 + written.get(0).length)),
                Arrays.toString(written.get(0)));
        // After the seek, some buffer must start 4 s in, at byte 44 + 4 × 32,000 = 128,044.
        assertTrue(written.stream().anyMatch(data -> Arrays.equals(data,
                Arrays.copyOfRange(wav, 44 + 4 * 32000, 44 + 4 * 32000 + data.length))));

        SeekBar volume = editor.findViewById(R.id.music_volume);
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals(100, volume.getProgress());
        // A volume bar at 40 gives a volume of 0.4 on the newest AudioTrack.
        volume.setProgress(40);
        assertEquals(0.4f, (float) ReflectionHelpers.getField(tracks.get(tracks.size() - 1), "mLeftVolume"), 0);

        // Playing, the first clip is dragged behind the second, then the new first swiped away:
        // each time the first clip takes the music, which plays on, and the project keeps it.
        view.findViewById(R.id.exo_play).performClick();
        RecyclerView strip = editor.findViewById(R.id.timeline_strip);
        StripTest.drag(editor, strip, 0, 1f, 0f);
        assertEquals(picked, project.getMusic(0, 0));
        StripTest.drag(editor, strip, 0, 0f, 1f);
        assertTrue(music.getPlayWhenReady());
        // Loading the saved file shows that the uri, the 7000 ms length and the 0.4 volume
        // survived the reordering.
        MediaTimeline saved = SampleListLoader.loadSample(editor,
                Uri.fromFile(new File(editor.getFilesDir(), "Projects.json")).toString());
        assertEquals(Arrays.asList(picked, 7000L, 0.4f),
                Arrays.asList(saved.getMusic(0, 0), saved.getMusicDuration(0, 0), saved.getVolume()));
        // With the last clip the music goes: its player stops and its volume is no longer shown.
        StripTest.drag(editor, strip, 0, 0f, 1f);
        assertFalse(music.getPlayWhenReady());
        assertEquals(View.GONE, volume.getVisibility());
    }

    @Test
    public void aFileThatIsNotAudioLeavesTheProjectUnchanged() throws Exception {
        PlayerActivity editor = EditorTestSupport.openProject("Portrait photo with text");
        SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
        File file = new File(editor.getCacheDir(), "notes.wav");
        // The content begins with the letters RIFF but is not a readable WAV.
        Files.write(file.toPath(), "RIFF, but only words".getBytes());

        pick(editor, Uri.fromFile(file));
        MediaTimeline project = view.getPlayer().getMediaTimeline();
        assertNull(project.getMusic(0, 0));
        // maxDuration stays −1 because no music length was set.
        assertEquals(-1, project.maxDuration);
        assertEquals(editor.getString(R.string.music_unreadable), ShadowToast.getTextOfLatestToast());
        // No music player is created, the volume bar stays hidden and no project is saved.
        assertNull(ReflectionHelpers.getField(view, "musicPlayer"));
        assertEquals(View.GONE, editor.findViewById(R.id.music_volume).getVisibility());
        assertFalse(new File(editor.getFilesDir(), "Projects.json").exists());
    }

    /** Taps the music tool and answers its request for an audio file with uri. */
    private static void pick(PlayerActivity editor, Uri uri) throws InterruptedException {
        editor.findViewById(R.id.btn_music).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("audio/*", request.intent.getType());
        // RESULT_OK with the uri as data stands for the user's choice, and running for zero time
        // lets the editor handle it.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        EditorTestSupport.run(editor, 0);
    }
}
