/*
 * Drives the editor under Robolectric as a user and the platform would. picked registers Picked
 * for the "picked" authority and returns a uri whose last segment names a cached file. openProject
 * builds the chooser that PlayerActivity requested, waits for its list, clicks the row whose
 * MediaTimeline title matches, feeds the chooser's result back and fires the surface callbacks.
 * run then advances time, alternating between the main looper and the GL render thread so that
 * work either side hands the other finishes.
 */
package com.ralberio.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.exoplayer2.a.MediaTimeline;
import com.google.android.exoplayer2.a.GlRenderThread;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Opens a sample project in the editor as a user would, and runs the editor's time (tests, start). */
public final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /** A system picker's answer: content://picked/name, served by Picked from the cache folder. */
    public static Uri picked(String name) {
        // Registered on every call; the authority must match the uri built below.
        Robolectric.setupContentProvider(Picked.class, "picked");
        return Uri.parse("content://picked/" + name);
    }

    /** Opens the app's cached files by name, as the provider behind a picker's uri would. */
    public static class Picked extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // Only openFile serves requests; the other operations return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Starts the launcher, taps the chooser's row named project, hands the chooser's result to
     * PlayerActivity and, as the window system would, creates the player view's surface.
     */
    public static PlayerActivity openProject(String project) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return openProject(Robolectric.buildActivity(PlayerActivity.class, launch).setup(), project);
    }

    /** As openProject(String), in the launcher launched, which is started already. */
    public static PlayerActivity openProject(ActivityController<PlayerActivity> launched, String project)
            throws InterruptedException {
        PlayerActivity editor = launched.get();
        // The launcher's setup is expected to have started the chooser for a result;
        // request.intent builds the chooser and later routes its result back.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(SampleChooserActivity.class, request.intent).setup().get();
        ExpandableListView list = chooser.findViewById(R.id.sample_list);
        // The same bounded wait as the start path; the extra idle afterwards runs whatever setting
        // the adapter posted.
        for (int i = 0; i < 1000 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListAdapter samples = list.getExpandableListAdapter();
        for (int group = 0; group < samples.getGroupCount(); group++) {
            for (int child = 0; child < samples.getChildrenCount(group); child++) {
                // Every matching row is clicked, not only the first; with no match nothing is
                // clicked.
                if (((MediaTimeline) samples.getChild(group, child)).title.equals(project)) {
                    // The packed position becomes a flat row, and subtracting the first visible
                    // position gives the on-screen child index, since getChildAt counts only shown
                    // views: row 7 with first visible 2 is child 5.
                    int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, child);
                }
            }
        }
        ShadowActivity chosen = shadowOf(chooser);
        // Delivers the chooser's code and data to the editor as its result for the original
        // request.
        shadowOf(editor).receiveResult(request.intent, chosen.getResultCode(), chosen.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        SurfaceView surfaceView = (SurfaceView) ((SimpleExoPlayerView) editor.findViewById(R.id.player_view))
                .getVideoSurfaceView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // The callback list is copied in case a callback changes it while running; surfaceCreated
        // comes before surfaceChanged, as the window system sends them.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, surfaceView.getWidth(), surfaceView.getHeight());
        // Even 0 ms does one pass: the loop runs once with done = 0, idling no time but taking the
        // four GL turns.
        run(editor, 0);
        return editor;
    }

    /**
     * Runs the main looper's clock on by ms, a frame at a time; after each frame the GL thread and
     * the main looper take turns until the work they hand each other is done.
     */
    public static void run(PlayerActivity editor, long ms) throws InterruptedException {
        GlRenderThread glThread = ReflectionHelpers.getField(
                ((SimpleExoPlayerView) editor.findViewById(R.id.player_view)).getPlayer().renderer, "renderThread");
        // The last frame idles only the remainder: ms = 100 visits done = 0, 33, 66 and 99, idling
        // 33, 33, 33 and 1 ms; the bound is inclusive, so ms = 99 ends with a 0 ms step.
        for (long done = 0; done <= ms; done += 33) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(33, ms - done)));
            // Each turn posts a no-op to the GL thread and waits for it, so everything queued
            // there before it has run, then idles the main looper to run what the GL thread posted
            // back.
            for (int turn = 0; turn < 4; turn++) {
                CountDownLatch idle = new CountDownLatch(1);
                glThread.handler.post(idle::countDown);
                idle.await();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
