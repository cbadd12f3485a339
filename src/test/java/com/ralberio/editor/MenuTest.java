/*
 * Tests what the editor's menu leads to: the settings screen and its effect on the open project,
 * the feedback dialog, the store rating link, and purchase handling. The settings and purchase
 * state are global statics, so each test instance captures the static settings when it is built
 * and restore() puts them back, also clearing the owned purchases added through the billing test
 * hook. Billing results are checked through the lines logged under the PlayerActivity and
 * PurchaseHelper tags. openFeedback and choose make the menu and list-dialog clicks and idle the
 * main looper so their effects land.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.EditorSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Settings, feedback, rating and purchases from the editor's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * JUnit builds a new instance for each test, so these capture the values as they were before
     * that test.
     */
    private final float ratio = EditorSettings.aspectRatio;
    private final int size = EditorSettings.exportSize;
    private final int bitrate = PlayerActivity.exportBitrate;

    @After
    public void restore() {
        EditorSettings.aspectRatio = ratio;
        EditorSettings.exportSize = size;
        PlayerActivity.exportBitrate = bitrate;
        BillingClient.clearOwnedPurchasesForTest();
    }

    @Test
    public void settingsChangeReachesWAndTheOpenProject() throws Exception {
        // setup() takes the activity through create, start and resume.
        ActivityController<PlayerActivity> editor = Robolectric.buildActivity(PlayerActivity.class).setup();
        // A 9:16 project.
        EditorTestSupport.openProject(editor, "Portrait photo with text");
        shadowOf(editor.get()).clickMenuItem(R.id.action_settings);
        // The intent the menu started is replayed into a separate SettingsActivity, as the system
        // would launch it.
        Intent intent = shadowOf(editor.get()).getNextStartedActivity();
        // Pausing the editor here lets the later resume pick up the changed settings.
        editor.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference quality = (ListPreference) fragment.findPreference("optimize_export_for_quality_v1");
        ListPreference aspect = (ListPreference) fragment.findPreference("project_aspect_ratio");
        // These are the summaries before any change: quality and 16:9.
        assertEquals("Better quality", quality.getSummary());
        assertEquals("16:9", aspect.getSummary());

        // Idling lets the preference list fill its rows before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Row 0 is the quality preference, set to its first entry; row 1 is the aspect ratio, set
        // to its third entry.
        choose(list, 0, 0);
        choose(list, 1, 2);
        assertEquals("Faster export", quality.getSummary());
        assertEquals("1:1", aspect.getSummary());
        // The up button finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        editor.resume();
        // The new settings reach the statics on resume: a 1:1 ratio, export size 480 and a bitrate
        // of 3,000,000.
        assertEquals(1f, EditorSettings.aspectRatio, 0);
        assertEquals(480, EditorSettings.exportSize);
        assertEquals(3000000, PlayerActivity.exportBitrate);
        EditorTestSupport.run(editor.get(), 100);
        View video = ((SimpleExoPlayerView) editor.get().findViewById(R.id.player_view)).getVideoSurfaceView();
        // After a layout pass the video view is square within 1%.
        assertEquals(1f, (float) video.getWidth() / video.getHeight(), 0.01f);
        // Pausing saves the project, and reading Projects.json back shows it was stored as 1:1.
        editor.pause();
        assertEquals(1f, SampleListLoader.loadSample(editor.get(),
                Uri.fromFile(new File(editor.get().getFilesDir(), "Projects.json")).toString()).aspectRatio, 0);
    }

    @Test
    public void feedbackSendLogsText() {
        PlayerActivity editor = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        View dialog = openFeedback(editor);
        dialog.findViewById(R.id.btn_feedback).performClick();
        // The feedback button shows the form inside the dialog.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_boost_feedback)).setText("More fonts, please");
        dialog.findViewById(R.id.btn_feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Crashlytics");
        // The text is expected as the message of the throwable in the last line logged under
        // "Crashlytics".
        assertEquals("More fonts, please", logged.get(logged.size() - 1).throwable.getMessage());
        // Sending the feedback dismisses the dialog.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(FeedbackDialog.TAG));
    }

    @Test
    public void rateOpensStoreListingOrItsWebPage() {
        PlayerActivity editor = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        String listing = "details?id=" + editor.getPackageName();
        openFeedback(editor).findViewById(R.id.btn_rate5star).performClick();
        assertEquals("https://play.google.com/store/apps/" + listing, shadowOf(editor).getNextStartedActivity().getDataString());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.packageName = store.activityInfo.applicationInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + listing)), store);
        openFeedback(editor).findViewById(R.id.btn_rate5star).performClick();
        assertEquals("market://" + listing, shadowOf(editor).getNextStartedActivity().getDataString());
    }

    @Test
    public void donateEndsUnpaidWithNoFlags() {
        PlayerActivity editor = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Idling first lets the billing setup finish before donate is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        openFeedback(editor).findViewById(R.id.btn_donate).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(messages("PurchaseHelper").contains("The purchase flow was cancelled by the user"));
        List<String> shown = messages("PlayerActivity");
        // The last status line shows that a cancelled flow sets no flags.
        assertEquals("premium false, repeat5 false, repeat10 false, purchased flags 0", shown.get(shown.size() - 1));
    }

    @Test
    public void ownedPurchasesSetFlagsAndConsumablesAreCleared() {
        BillingClient.addOwnedPurchaseForTest("premium", "p");
        BillingClient.addOwnedPurchaseForTest("repeat_5", "r");
        BillingClient.addOwnedPurchaseForTest("once_10", "c");
        // The owned purchases are read while the activity sets up, and idling delivers the
        // results.
        Robolectric.buildActivity(PlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = messages("PlayerActivity");
        // An earlier status line shows flags 6 after the purchases are counted. The last line
        // shows 4 once the consumable has been cleared.
        assertTrue(shown.contains("premium true, repeat5 true, repeat10 false, purchased flags 6"));
        assertEquals("premium true, repeat5 true, repeat10 false, purchased flags 4", shown.get(shown.size() - 1));
    }

    @Test
    public void failedConsumptionAlertsWithCodeAndKeepsFlags() {
        BillingClient.addOwnedPurchaseForTest("repeat_10", "r");
        PlayerActivity editor = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Consuming a token that is not owned makes the billing client return ITEM_NOT_OWNED.
        editor.getPurchaseHelper().consume("not-owned");
        shadowOf(Looper.getMainLooper()).idle();

        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The alert shows the consume-error text followed by the response code in parentheses.
        assertEquals(editor.getString(R.string.alert_error_consuming) + " (" + BillingClient.ITEM_NOT_OWNED + ")",
                alert.getText().toString());
        List<String> shown = messages("PlayerActivity");
        // The failed consumption leaves the flags from the owned repeat_10 purchase unchanged.
        assertEquals("premium false, repeat5 false, repeat10 true, purchased flags 8", shown.get(shown.size() - 1));
    }

    /** Opens FeedbackDialog from the menu and returns its view. */
    private static View openFeedback(PlayerActivity editor) {
        shadowOf(editor).clickMenuItem(R.id.action_feedback);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its tag, so the looper must be idled first for the fragment
        // transaction to commit.
        return ((FeedbackDialog) editor.getSupportFragmentManager().findFragmentByTag(FeedbackDialog.TAG)).getView();
    }

    /** Opens the list preference at position and picks its entry. */
    private static void choose(ListView list, int position, int entry) {
        // Clicking the row with a null view opens the preference's choice dialog.
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> messages(String tag) {
        // Messages are returned in the order they were logged, so the last element is the latest
        // line.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
