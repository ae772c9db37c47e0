/*
 * Drives MainActivity against a TestFeed as a user would: type a city, press the button, let the
 * load finish, then inspect the list and its empty view. setUp points pref_feed_url at the feed
 * before the activity is built and makes AsyncTask work run inline. After that, a click followed
 * by idling the main looper yields finished results. The feed's request counter shows whether a
 * fetch took place. show is reused by RunApp and SettingsActivityTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobileallin.polskiesmogi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestFeed feed;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        feed = new TestFeed();
        // Warsaw answers with a reading and Paris with an error status; any other city gets a 404.
        feed.bodies.put("/feed/Warsaw/", TestFeed.reading("Warszawa", "\"pm25\":{\"v\":57.4},\"so2\":{\"v\":3}"));
        feed.bodies.put("/feed/Paris/", "{\"status\":\"error\",\"data\":\"Unknown station\"}");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_feed_url", feed.url("/feed/%1$s/?token=%2$s")).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AsyncTask bodies then run on the calling thread instead of a background pool, so results
        // only need a main-looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Stopping the server releases its port.
        feed.close();
    }

    /** Types the city, presses the button and lets the load finish. */
    static void show(MainActivity activity, String city) {
        ((EditText) activity.findViewById(R.id.city)).setText(city);
        activity.findViewById(R.id.show).performClick();
        // Runs what the load posted to the main thread, so the list is filled before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String emptyText() {
        return ((TextView) activity.findViewById(R.id.empty)).getText().toString();
    }

    @Test
    public void showsTheTypedCitysReading() {
        show(activity, "Warsaw");

        ListView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals("Warszawa", ((TextView) list.getChildAt(0).findViewById(R.id.primary_location)).getText().toString());
        // 57.4 is shown as 57, and the empty view's text stays blank while the list has rows.
        assertEquals("57", ((TextView) list.getChildAt(0).findViewById(R.id.pm25)).getText().toString());
        assertEquals("", emptyText());
    }

    @Test
    public void emptyFieldOrUnknownCityShowsNoData() {
        // A blank city is trimmed to empty, so no request goes out, yet the no-data text still
        // appears.
        show(activity, " ");
        assertEquals(0, feed.requests);
        assertEquals(activity.getString(R.string.no_air_quality_data), emptyText());

        show(activity, "Warsaw");
        show(activity, "Paris");
        // Paris's error answer, arriving after a good Warsaw load, clears the adapter instead of
        // leaving the old row in place.
        assertEquals(2, feed.requests);
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
        assertEquals(activity.getString(R.string.no_air_quality_data), emptyText());
    }

    @Test
    public void refusesRequestCodesBeyondSixteenBits() throws Exception {
        // Request codes must fit in 16 bits: 65536 is refused, while 65535 and -1 are accepted.
        IntentSender sender = PendingIntent.getActivity(activity, 0, new Intent(activity, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE).getIntentSender();
        assertThrows(IllegalArgumentException.class,
                () -> activity.startIntentSenderForResult(sender, 65536, null, 0, 0, 0));
        activity.startIntentSenderForResult(sender, -1, null, 0, 0, 0);
        activity.startIntentSenderForResult(sender, 65535, null, 0, 0, 0);
    }
}
