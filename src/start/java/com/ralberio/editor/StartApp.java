/*
 * Runs one Robolectric test from a plain main so the app can be started without a device. main
 * passes the PNG path and an optional project name as system properties, runs the nested Start
 * test through JUnitCore, prints the failure traces and exits 0 only when exactly one test ran and
 * passed. Start either opens and plays a project through EditorTestSupport or walks the chain of
 * activities started for a result. Then it waits for the sample list, prints the visible texts and
 * draws the decor view into a bitmap.
 */
package com.ralberio.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part of starting the app in Robolectric: starts the application and the launcher
 * activity, follows the activities it starts for a result, lets the main looper run, prints the
 * texts the screen shows and saves a PNG of it to the path given as the first argument. Given a
 * project name as the second argument, it picks that project in the chooser instead, presses play
 * and prints what the editor shows after five seconds of playback.
 */
public final class StartApp {

    public static void main(String[] args) {
        // The run happens in Robolectric's sandbox class loader, so the path goes as a property.
        System.setProperty("startapp.png", args.length > 0 ? args[0] : "screen.png");
        // An empty string means no project; Start tests isEmpty, so the property must always be
        // set.
        System.setProperty("startapp.project", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Requiring a run count of 1 makes a run in which the test was not found or not run exit 1
        // instead of 0.
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }

    /**
     * Native graphics mode lets root.draw paint real pixels into the bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            String project = System.getProperty("startapp.project");
            // In project mode, setting intent to null skips the launch chain below, and the editor
            // becomes the screen to capture.
            if (!project.isEmpty()) {
                System.out.println("opening project: " + project);
                PlayerActivity editor = EditorTestSupport.openProject(project);
                SimpleExoPlayerView view = editor.findViewById(R.id.player_view);
                view.findViewById(R.id.exo_play).performClick();
                // 5000 ms of main-looper time, stepped in 33 ms frames with the GL thread drained
                // after each frame.
                EditorTestSupport.run(editor, 5000);
                SimpleExoPlayer player = view.getPlayer();
                // Both indices are zero-based, hence the +1; the played period and the renderer's
                // currentItem are printed side by side so they can be compared.
                System.out.println("editor: " + player.getMediaTimeline().getItemCount() + " clips, clip "
                        + (player.getCurrentPeriodIndex() + 1) + " at " + player.getCurrentPosition() + " ms, drawn: clip "
                        + (ReflectionHelpers.<Integer>getField(player.renderer, "currentItem") + 1));
                activity = editor;
                intent = null;
            }
            // Each activity is set up, and the one it started for a result becomes the next; the
            // loop stops at the first activity that starts none, which is the one captured.
            while (intent != null) {
                System.out.println("starting: " + intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                        intent).setup().get();
                ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                intent = next == null ? null : next.intent;
            }
            // SampleListLoader reads the list on a background thread and hands it over through
            // the main looper.
            ExpandableListView list = activity.findViewById(R.id.sample_list);
            // At most 1000 polls of 10 ms, about 10 s, each letting queued main-looper posts run;
            // a screen without a sample list makes list null and skips the wait.
            for (int i = 0; i < 1000 && list != null && list.getExpandableListAdapter() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (project.isEmpty()) {
                // Gives the launch path one more second of looper time for delayed posts before
                // the capture.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }

            System.out.println("screen of " + activity.getClass().getSimpleName() + ":");
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String png = System.getProperty("startapp.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + root.getWidth() + "x" + root.getHeight() + " screen to " + png);
        }

        /**
         * Depth-first in child order, printing only TextViews that are shown, so views under
         * hidden parents are skipped; subclasses such as Button count too.
         */
        private static void printTexts(View view) {
            if (view instanceof TextView && view.isShown()) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
