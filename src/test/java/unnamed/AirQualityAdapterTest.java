/*
 * Robolectric tests that render a single AirQualityAdapter row from a made-up reading. They check
 * its texts, level labels, circle colours, unit conversions, visibility switches and summary, and
 * the notification that the row starts. bind fixes every non-pollutant field and varies only the
 * six pollutants, so each test's numbers show how a pollutant value maps to a label. Settings are
 * written to the default shared preferences before getView is called, because the row reflects
 * them when it is bound.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobileallin.polskiesmogi.R;
import com.mobileallin.polskiesmogi.ShowNotificationRepeatedlyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AirQualityAdapterTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The arguments follow this helper's own pollutant order, not the constructor's, which takes
     * no2 before pm10 and pm25. Temperature is fixed at 20, pressure at 1021.3 and wind at 5.
     */
    private View bind(double pm25, double pm10, double no2, double co, double o3, double so2) {
        AirQualityReading reading = new AirQualityReading("Warszawa", no2, pm10, pm25, 20, so2,
                "2026-12-16 15:00:00", co, 87, 1021.3, 5, o3, "GIOS", "http://gios.example/",
                "+01:00", 52.2, 21.0);
        // A null convertView asks the adapter for a new row; the FrameLayout only acts as the
        // parent.
        return new AirQualityAdapter(context, Collections.singletonList(reading))
                .getView(0, null, new FrameLayout(context));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int circleColor(View row, int id) {
        // Each pollutant value sits on a circle whose background is a GradientDrawable, and the
        // circle's fill colour encodes the level.
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void showsRoundedValuesLevelsAndTheWorstPollutantsSummary() {
        // The values sit at band edges. A pm25 of 50 is still good while a pm10 of 50.1 is already
        // moderate. An no2 of 300 is very unhealthy and an o3 of 301 is hazardous. A co of 0
        // counts as no data, and an so2 of 12.5 rounds up to 13.
        View row = bind(50, 50.1, 300, 0, 301, 12.5);

        assertEquals("Warszawa", text(row, R.id.primary_location));
        assertEquals("50", text(row, R.id.pm25));
        assertEquals("N.D.", text(row, R.id.co));
        assertEquals("13", text(row, R.id.so2));
        assertEquals(context.getString(R.string.good), text(row, R.id.pm25Level));
        assertEquals(context.getString(R.string.moderate), text(row, R.id.pm10Level));
        assertEquals(context.getString(R.string.very_unhealthy), text(row, R.id.no2Level));
        assertEquals(context.getString(R.string.no_data), text(row, R.id.coLevel));
        assertEquals(context.getString(R.string.hazardous), text(row, R.id.o3Level));
        assertEquals(context.getColor(R.color.good), circleColor(row, R.id.so2));
        assertEquals(context.getColor(R.color.hazardous), circleColor(row, R.id.o3));
        // Pressure is rounded to a whole number (1021.3 becomes 1021), while temperature and wind
        // keep two decimals.
        assertEquals("1021 hPa", text(row, R.id.pressure));
        assertEquals("20.00 °C", text(row, R.id.temperature));
        assertEquals("5.00 m/s", text(row, R.id.wind));
        // The summary follows the worst pollutant, here o3 at 301. The summary is therefore
        // hazardous, shown in white text, with the matching advice texts.
        assertEquals(context.getString(R.string.sum_up_hazardous), text(row, R.id.quality_sum_up));
        assertEquals(context.getColor(R.color.white), ((TextView) row.findViewById(R.id.quality_sum_up)).getCurrentTextColor());
        assertEquals(context.getString(R.string.to_do_hazardous_air), text(row, R.id.what_to_do));
        assertEquals(context.getString(R.string.behave_quality_hazardous), text(row, R.id.how_to_behave));
    }

    @Test
    public void summaryBandsAreInclusiveAtTheirUpperEdge() {
        // A pm25 of 50 gives good and 50.1 gives moderate, so each band includes its upper bound;
        // a pm25 of 0.6 still gives the no-data summary.
        assertEquals(context.getString(R.string.sum_up_good), text(bind(50, 0, 0, 0, 0, 0), R.id.quality_sum_up));
        assertEquals(context.getString(R.string.sum_up_moderate), text(bind(50.1, 0, 0, 0, 0, 0), R.id.quality_sum_up));
        assertEquals(context.getString(R.string.sum_up_no_data), text(bind(0.6, 0, 0, 0, 0, 0), R.id.quality_sum_up));
    }

    @Test
    public void followsUnitAndDisplaySettings() {
        // List choices such as the wind unit are stored as strings and switches as booleans,
        // matching how the settings screen saves them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_wind_speed_units", "2")
                .putBoolean("pref_data_source", false).putBoolean("pref_time_zone", true).commit();
        View row = bind(10, 0, 0, 0, 0, 0);

        // Wind unit "2" is km/h: 5 m/s × 3.6 = 18.00.
        assertEquals("18.00 km/h", text(row, R.id.wind));
        assertEquals(View.GONE, row.findViewById(R.id.data_provided_by_url).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.time_zone).getVisibility());
        assertEquals("+01:00", text(row, R.id.time_zone));

        // The recycled row shows the section again, and a missing temperature stays "N.D." in °F.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_data_source", true)
                .putString("pref_celsius_fahrenheit", "2").commit();
        AirQualityReading noTemperature = new AirQualityReading("Warszawa", 0, 0, 10, 0, 0, "2026-12-16 15:00:00",
                0, 87, 1021.3, 5, 0, "GIOS", "http://gios.example/", "+01:00", 52.2, 21.0);
        row = new AirQualityAdapter(context, Collections.singletonList(noTemperature))
                .getView(0, row, new FrameLayout(context));
        assertEquals(View.VISIBLE, row.findViewById(R.id.data_provided_by_url).getVisibility());
        // 0 °C would convert to 32.00 °F, so seeing N.D. shows that the missing-value check is
        // applied before the unit conversion.
        assertEquals("N.D.", text(row, R.id.temperature));
    }

    @Test
    public void notifiesTheSummaryWhenNotificationsAreOn() {
        bind(80, 0, 0, 0, 0, 0);
        // With pref_show_notifications unset, binding a row starts no service.
        assertEquals(null, shadowOf(context).getNextStartedService());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_show_notifications", true).commit();
        // A pm25 of 80 falls in the moderate band, and that summary becomes the extra's text.
        bind(80, 0, 0, 0, 0, 0);
        Intent intent = shadowOf(context).getNextStartedService();
        assertEquals(ShowNotificationRepeatedlyService.class.getName(), intent.getComponent().getClassName());
        String summary = context.getString(R.string.sum_up_moderate);
        assertEquals(summary, intent.getStringExtra("airQuality"));

        // Running the started Intent through the real service shows that the extra reaches the
        // text of the posted notification.
        Robolectric.buildService(ShowNotificationRepeatedlyService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(summary, notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
