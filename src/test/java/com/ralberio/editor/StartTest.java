/*
 * Checks the app's entry path. The launcher intent resolves to PlayerActivity, which starts
 * SampleChooserActivity for a result when there is no saved project. The chooser then shows every
 * group and sample named in the media.exolist.json asset. Another test gives the chooser a broken
 * saved-project list and checks the error toast, then checks that the normal list loads again.
 * loadedChooser, also used by ProjectFileTest, starts the chooser and pumps the main looper until
 * the list is filled. visibleTexts walks the view tree to collect the text on screen.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The app starts from its launcher and the project chooser lists the sample projects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensChooserListingSampleProjects() throws Exception {
        // The manifest's application class must be the one that Robolectric created.
        assertTrue(app instanceof VideoEditorApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PlayerActivity.class.getName(), launch.getComponent().getClassName());
        // Starts the activity with the launcher's own intent, as a tap on the launcher icon would.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, launch).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(SampleChooserActivity.class.getName(), started.intent.getComponent().getClassName());
        List<String> shown = visibleTexts(loadedChooser(started.intent));

        JSONArray groups;
        try (InputStream in = app.getAssets().open("media.exolist.json")) {
            // With the delimiter "\\A", the first token is the whole stream, so this reads the
            // file as a single string.
            groups = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        int projects = 0;
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            assertTrue(shown.contains(group.getString("name")));
            JSONArray samples = group.getJSONArray("samples");
            for (int j = 0; j < samples.length(); j++, projects++) {
                // The message prints every collected text, so a missing sample name can be seen
                // among what was shown.
                assertTrue(shown.toString(), shown.contains(samples.getJSONObject(j).getString("name")));
            }
        }
        // Counts every sample across all groups; the assertion needs at least two.
        assertTrue(projects >= 2);
    }

    @Test
    public void malformedListShowsErrorToastAndTheNextGoodListNone() throws Exception {
        // The chooser lists the saved projects when its marker file exists; give it a broken file.
        assertTrue(new File(app.getFilesDir(), "zzzdddProjects.json").createNewFile());
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "Projects.json"))) {
            // The JSON is cut off inside a sample object, so parsing fails.
            out.write("[{\"name\": \"Timelines\", \"samples\": [{\"name\": ");
        }
        loadedChooser(new Intent(app, SampleChooserActivity.class));

        // The toast text must equal the sample_list_load_error string resource.
        assertEquals(app.getString(R.string.sample_list_load_error), ShadowToast.getTextOfLatestToast());

        // Without the marker the chooser reads the sample list again, which loads.
        assertTrue(new File(app.getFilesDir(), "zzzdddProjects.json").delete());
        // Reset so the next null check sees only toasts from the second chooser.
        ShadowToast.reset();
        loadedChooser(new Intent(app, SampleChooserActivity.class));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Starts the chooser and runs the main looper until SampleListLoader has delivered the list. */
    static Activity loadedChooser(Intent intent) throws InterruptedException {
        Activity chooser = Robolectric.buildActivity(SampleChooserActivity.class, intent).setup().get();
        ExpandableListView list = chooser.findViewById(R.id.sample_list);
        // Polls up to 500 times with a 10 ms sleep, about 5 s in all. The sleep gives the loader
        // time on its own thread, and idle runs what it posted. If the adapter is still null at
        // the end, the method returns anyway.
        for (int i = 0; i < 500 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs the main looper's tasks due within the next second, so delayed work posted after
        // the adapter is set also finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return chooser;
    }

    private static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        addTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void addTexts(View view, List<String> texts) {
        // isShown is false for views whose ancestors are hidden, so only text actually on screen
        // is collected.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so texts come in the order the view tree holds them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
