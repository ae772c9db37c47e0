/*
 * Tests the full settings round trip. It loads a city on the main screen, opens settings through
 * the button, toggles the legend and picks a temperature unit in the dialog. It then returns and
 * checks that the main screen's row follows the new choices. The main activity is paused and
 * stopped while settings is shown and restarted afterwards, as happens when one activity covers
 * another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobileallin.polskiesmogi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Clicks the preference's item on the settings screen, as a user would. */
    @SuppressWarnings("deprecation")
    private static void click(SettingsActivity settings, String key) {
        // Finds the list position whose item is the same Preference object and clicks it; this
        // toggles the legend switch or opens the unit dialog.
        ListView items = settings.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i) == settings.findPreference(key)) {
                items.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void rowFollowsTheSettingsChosenOnTheSettingsScreen() throws Exception {
        try (TestFeed feed = new TestFeed()) {
            feed.bodies.put("/feed/Warsaw/", TestFeed.reading("Warszawa", "\"pm25\":{\"v\":57},\"t\":{\"v\":20}"));
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("pref_feed_url", feed.url("/feed/%1$s/?token=%2$s")).commit();
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivityTest.show(main.get(), "Warsaw");

            main.get().findViewById(R.id.settings).performClick();
            // The Intent fired by the button is reused to build the settings screen.
            Intent opened = shadowOf(main.get()).getNextStartedActivity();
            main.pause().stop();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
            click(settings, "pref_legend");
            click(settings, "pref_celsius_fahrenheit");
            AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
            // Position 1 is the second unit, Fahrenheit: 20 °C gives 20 × 9 / 5 + 32 = 68.00 °F.
            units.getListView().performItemClick(null, 1, 1);
            // The dialog posts its dismissal to a window that is never drawn here.
            units.dismiss();
            settings.finish();
            // Restarting the main screen leads to a second fetch, hence two requests, and the new
            // row reflects the saved settings.
            main.restart().resume();
            shadowOf(android.os.Looper.getMainLooper()).idle();

            View row = ((ListView) main.get().findViewById(R.id.list)).getChildAt(0);
            assertEquals(2, feed.requests);
            assertEquals(View.GONE, row.findViewById(R.id.legend).getVisibility());
            assertEquals("68.00 °F", ((TextView) row.findViewById(R.id.temperature)).getText().toString());
        }
    }
}
