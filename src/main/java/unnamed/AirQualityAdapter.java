/*
 * Binds each AirQualityReading to a list_item row. It fills in six pollutant values with level
 * labels and badge colours, plus weather values converted to the user's chosen units, and a
 * summary and advice based on the largest pollutant value. Values are sorted into levels 0 (no
 * data) up to 6 by upper bounds of 50, 100, 150, 200 and 300. Every getView call re-reads
 * SharedPreferences to decide which sections are visible and whether to pass the summary text to
 * ShowNotificationRepeatedlyService. The static currentAqi and lastAqi are shared by all instances
 * and are overwritten on every row bind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobileallin.polskiesmogi.R;
import com.mobileallin.polskiesmogi.ShowNotificationRepeatedlyService;

import java.text.DecimalFormat;
import java.util.List;

public class AirQualityAdapter extends ArrayAdapter<AirQualityReading> {

    /**
     * Shared by all adapter instances; getView overwrites it on every bind with the reading's
     * longitude through setCurrentAqi.
     */
    public static double currentAqi;
    /**
     * Shared by all adapter instances; getView overwrites it on every bind with the reading's
     * latitude through setLastAqi.
     */
    public static double lastAqi;
    /**
     * Resource id 0 is passed because getView inflates R.layout.list_item itself, so ArrayAdapter
     * never builds rows from a resource.
     */
    public AirQualityAdapter(Context context, List<AirQualityReading> locations) {
        super(context, 0, locations);
    }

    /**
     * Starting at negative infinity lets any real input replace it, so with no arguments the
     * result is negative infinity; a NaN argument never compares greater and is skipped.
     */
    private double max(double... values) {
        double max = Double.NEGATIVE_INFINITY;
        for (double d : values) {
            max = d > max ? d : max;
        }
        return max;
    }

    private void showSummary(double aqi, TextView summary){
        // Upper bounds are inclusive, so 300 is level 5 and 300.1 is level 6. The floor test sends
        // anything in [0, 1) to level 0: 0.4 floors to 0 and reads as no data. A negative value
        // fails every range and also ends at 0.
        int aqiLevel = (int) Math.floor(aqi) == 0 ? 0 : aqi > 0 && aqi <= 50 ? 1 : aqi > 50 && aqi <= 100 ? 2 : aqi > 100 && aqi <= 150 ? 3 :
                aqi > 150 && aqi <= 200 ? 4 : aqi > 200 && aqi <= 300 ? 5 : aqi > 300 ? 6 : 0;
        int description = R.string.sum_up_no_data;
        boolean bad = false;
        switch (aqiLevel) {
            case 0:
                description = R.string.sum_up_no_data;
                break;
            case 1:
                description = R.string.sum_up_good;
                break;
            case 2:
                description = R.string.sum_up_moderate;
                break;
            case 3:
                description = R.string.sum_up_unhealthy_sensitive;
                break;
            case 4:
                description = R.string.sum_up_unhealthy_all;
                bad = true;
                break;
            case 5:
                description = R.string.sum_up_very_unhealthy;
                bad = true;
                break;
            case 6:
                description = R.string.sum_up_hazardous;
                bad = true;
                break;
        }
        summary.setText(description);
        // Levels 4 to 6 switch the text to white; lower levels set it back to black.
        summary.setTextColor(ColorCompat.getColor(getContext(), bad ? R.color.white : R.color.black));
        // getLevelColor bands by an exact zero test instead of the floor, so a value such as 0.4
        // gets the "good" colour behind a "no data" text.
        summary.setBackgroundColor(getLevelColor(aqi));
    }

    /**
     * Chooses the two advice texts with the same banding as showSummary, so both stay on the same
     * level for any value.
     */
    private void showAdvice(double aqi, TextView whatToDo, TextView howToBehave){
        int aqiLevel = (int) Math.floor(aqi) == 0 ? 0 : aqi > 0 && aqi <= 50 ? 1 : aqi > 50 && aqi <= 100 ? 2 : aqi > 100 && aqi <= 150 ? 3 :
                aqi > 150 && aqi <= 200 ? 4 : aqi > 200 && aqi <= 300 ? 5 : aqi > 300 ? 6 : 0;
        int wtd = R.string.to_do_good_air;
        int htb = R.string.how_to_behave_label;
            switch (aqiLevel) {
                case 0:
                    wtd = R.string.no_data;
                    htb = R.string.no_data;
                    break;
                case 1:
                    wtd = R.string.to_do_good_air;
                    htb = R.string.behave_quality_good;
                    break;
                case 2:
                    wtd = R.string.to_do_moderate1_air;
                    htb = R.string.behave_quality_satisfactory;
                    break;
                case 3:
                    wtd = R.string.to_do_moderate2_air;
                    htb = R.string.behave_quality_moderate1;
                    break;
                case 4:
                    wtd = R.string.to_do_bad_air;
                    htb = R.string.behave_quality_moderate2;
                    break;
                case 5:
                    wtd = R.string.to_do_very_bad_air;
                    htb = R.string.behave_quality_bad;
                    break;
                case 6:
                    wtd = R.string.to_do_hazardous_air;
                    htb = R.string.behave_quality_hazardous;
                    break;
            }

        whatToDo.setText(wtd);
        howToBehave.setText(htb);
    }

    /**
     * The value arrives in m/s. Ids 2, 3 and 4 pick km/h, mph or knots with two decimals; any
     * other id keeps the text built on the first line. For example, 5 m/s with id 2 becomes "18.00
     * km/h".
     */
    private void showValueWithUnit(int preferenceId, double value, TextView textView){
        String text = String.format("%.2f", value) + "2131296354";
        switch(preferenceId){
            case 2://km/h
                text = String.format("%.2f", msToKmh(value)) + " " + "km/h";
                break;
            case 3://mph
                text = String.format("%.2f", msToMph(value)) + " " + "mph";
                break;
            case 4://knots
                text = String.format("%.2f", msToKnots(value)) + " " + "knots";
                break;
        }
        // Zero is checked after the unit switch, so a zero wind shows "N.D." whatever unit is
        // chosen.
        textView.setText(value == 0 ? "N.D." : text);
    }

    private void showLevelLabel(double value, TextView view){
        // Unlike showSummary, this uses an exact zero test, so 0.4 is labelled "good" rather than
        // "no data". Bounds are inclusive as elsewhere: 50 is level 1 and 50.5 is level 2.
        int level = value == 0 ? 0 : value > 0 && value <= 50 ? 1 : value > 50 && value <= 100 ? 2 : value > 100 && value <= 150 ? 3 :
                value > 150 && value <= 200 ? 4 : value > 200 && value <= 300 ? 5 : value > 300 ? 6 : 3;
        switch (level) {
            case 0:
                view.setText(R.string.no_data);
                break;
            case 1:
                view.setText(R.string.good);
                break;
            case 2:
                view.setText(R.string.moderate);
                break;
            case 3:
                view.setText(R.string.unhealthy_sensitive);
                break;
            case 4:
                view.setText(R.string.unhealthy_all);
                break;
            case 5:
                view.setText(R.string.very_unhealthy);
                break;
            case 6:
                view.setText(R.string.hazardous);
                break;
        }
    }

    /**
     * Uses the same floor-based banding as showSummary, but returns the text as a String so it can
     * travel in the notification Intent.
     */
    private String getSummaryText(double aqi){
        int aqiLevel = (int) Math.floor(aqi) == 0 ? 0 : aqi > 0 && aqi <= 50 ? 1 : aqi > 50 && aqi <= 100 ? 2 : aqi > 100 && aqi <= 150 ? 3 :
                aqi > 150 && aqi <= 200 ? 4 : aqi > 200 && aqi <= 300 ? 5 : aqi > 300 ? 6 : 0;
        int id = R.string.sum_up_no_data_notification;
        switch (aqiLevel) {
            case 0:
                id = R.string.sum_up_no_data;
                break;
            case 1:
                id = R.string.sum_up_good;
                break;
            case 2:
                id = R.string.sum_up_moderate;
                break;
            case 3:
                id = R.string.sum_up_unhealthy_sensitive;
                break;
            case 4:
                id = R.string.sum_up_unhealthy_all;
                break;
            case 5:
                id = R.string.sum_up_very_unhealthy;
                break;
            case 6:
                id = R.string.sum_up_hazardous;
                break;
        }

        // The id is resolved here, not in a TextView, because startNotificationService sends plain
        // text as an Intent extra.
        return getContext().getResources().getString(id);
    }

    /**
     * Maps a value to its level colour with the exact zero test, then resolves the resource
     * through ColorCompat to an ARGB int. It serves both the summary background and each pollutant
     * badge.
     */
    private int getLevelColor(double value) {
        int level = value == 0 ? 0 : value > 0 && value <= 50 ? 1 : value > 50 && value <= 100 ? 2 : value > 100 && value <= 150 ? 3 :
                value > 150 && value <= 200 ? 4 : value > 200 && value <= 300 ? 5 : value > 300 ? 6 : 3;
        int color = 0;
        switch (level) {
            case 0:
                color = R.color.no_data;
                break;
            case 1:
                color = R.color.good;
                break;
            case 2:
                color = R.color.moderate;
                break;
            case 3:
                color = R.color.unhealthy_for_sensitive;
                break;
            case 4:
                color = R.color.unhealthy_for_all;
                break;
            case 5:
                color = R.color.very_unhealthy;
                break;
            case 6:
                color = R.color.hazardous;
                break;
        }
        return ColorCompat.getColor(getContext(), color);
    }

    /**
     * The "0.0" pattern keeps one decimal, so 12.34 gives "12.3"; DecimalFormat uses the default
     * locale's decimal separator.
     */
    private String formatOneDecimal(double value) {
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(value);
    }

    /**
     * For example, 20 °C gives 20 × 1.8 + 32 = 68 °F.
     */
    private double celsiusToFahrenheit(double celsius) {
        return celsius * 1.8 + 32;
    }
    /**
     * 1 m/s is 3.6 km/h, so 10 m/s gives 36 km/h.
     */
    private double msToKmh(double ms){
        return ms * 3.6;
    }
    /**
     * 10 m/s gives about 22.37 mph.
     */
    private double msToMph(double ms){
        return ms * 2.23693629;
    }
    /**
     * 10 m/s gives about 19.44 knots.
     */
    private double msToKnots(double ms){
        return ms * 1.94384449;
    }
    public double getCurrentAqi() {
        return currentAqi;
    }

    public void setCurrentAqi(double currentAqi) {
        // Assigns the static field, so the new value is seen by every adapter instance, not just
        // this one.
        this.currentAqi = currentAqi;
    }

    /**
     * Hands the summary text to the service under the "airQuality" extra. Each call issues a fresh
     * startService, and getView calls this once for each bound row while notifications are
     * enabled.
     */
    public void startNotificationService(String airQuality) {
        Intent i = new Intent(getContext(), ShowNotificationRepeatedlyService.class);
        i.putExtra("airQuality", airQuality);
        getContext().startService(i);
    }
    public double getLastAqi() {
        return lastAqi;
    }

    public void setLastAqi(double lastAqi) {
        this.lastAqi = lastAqi;
    }

    /**
     * Reuses convertView when the list supplies one, otherwise inflates a new row. It writes the
     * raw values first, then overwrites the temperature and wind text for other units, then sets
     * badge colours, section visibility, and finally the summary and advice.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        if (listItemView == null) {
            // attachToRoot is false because the list attaches the returned row itself.
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item, parent, false);
        }
        // Preferences are read on every bind, so a changed setting applies the next time rows are
        // redrawn, without rebuilding the adapter.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean displayDate = sharedPreferences.getBoolean("pref_time_date", true);
        boolean displayTimeZone = sharedPreferences.getBoolean("pref_time_zone", false);
        boolean displayLegend = sharedPreferences.getBoolean("pref_legend", true);
        boolean showNotifications = sharedPreferences.getBoolean("pref_show_notifications", false);
        boolean displaySummary = sharedPreferences.getBoolean("pref_sum_up", true);
        boolean displayHealthEffects = sharedPreferences.getBoolean("pref_health_effects", true);
        boolean displayHowToBehave = sharedPreferences.getBoolean("pref_how_to_behave", true);
        boolean displayDataSource = sharedPreferences.getBoolean("pref_data_source", true);
        AirQualityReading location = getItem(position);
        TextView pm25 = (TextView) listItemView.findViewById(R.id.pm25);
        TextView pm10 = (TextView) listItemView.findViewById(R.id.pm10);
        TextView no2 = (TextView) listItemView.findViewById(R.id.no2);
        TextView co = (TextView) listItemView.findViewById(R.id.co);
        TextView o3 = (TextView) listItemView.findViewById(R.id.o3);
        TextView so2 = (TextView) listItemView.findViewById(R.id.so2);
        TextView pressure = (TextView) listItemView.findViewById(R.id.pressure);
        TextView humidity = (TextView) listItemView.findViewById(R.id.humidity);
        TextView temperature = (TextView) listItemView.findViewById(R.id.temperature);
        TextView wind = (TextView) listItemView.findViewById(R.id.wind);
        TextView pm25Level = (TextView) listItemView.findViewById(R.id.pm25Level);
        TextView pm10Level = (TextView) listItemView.findViewById(R.id.pm10Level);
        TextView no2Level = (TextView) listItemView.findViewById(R.id.no2Level);
        TextView coLevel = (TextView) listItemView.findViewById(R.id.coLevel);
        TextView o3Level = (TextView) listItemView.findViewById(R.id.o3Level);
        TextView so2Level = (TextView) listItemView.findViewById(R.id.so2Level);
        TextView quality_sum_up = (TextView) listItemView.findViewById(R.id.quality_sum_up);
        TextView what_to_do_label = (TextView) listItemView.findViewById(R.id.what_to_do_label);
        TextView what_to_do = (TextView) listItemView.findViewById(R.id.what_to_do);
        TextView how_to_behave_label = (TextView) listItemView.findViewById(R.id.how_to_behave_label);
        TextView how_to_behave = (TextView) listItemView.findViewById(R.id.how_to_behave);
        TextView provided_by_label = (TextView) listItemView.findViewById(R.id.provided_by_label);
        TextView aqi_label = (TextView) listItemView.findViewById(R.id.read_more_about_aqi);
        // Makes links in the AQI reference text respond to taps.
        aqi_label.setMovementMethod(LinkMovementMethod.getInstance());
        double pm25Val = location.getPm25();
        double no2Val = location.getNo2();
        double pm10_val = location.getPm10();
        double co_val = location.getCo();
        double o3_val = location.getO3();
        double so2_val = location.getSo2();
        double pressure_val = location.getPressure();
        double humidity_val = location.getHumidity();
        double temperature_val = location.getTemperature();
        double wind_val = location.getWind();
        setLastAqi(location.getLatitude());
        setCurrentAqi(location.getLongitude());
        showLevelLabel(pm25Val, pm25Level);
        showLevelLabel(pm10_val, pm10Level);
        showLevelLabel(no2Val, no2Level);
        showLevelLabel(co_val, coLevel);
        showLevelLabel(o3_val, o3Level);
        showLevelLabel(so2_val, so2Level);
        // The overall index is the largest of the six pollutant values. For example, pm25 42, pm10
        // 80 and the rest 0 give 80, which is level 2 (moderate).
        double aqi = max(pm25Val, pm10_val, o3_val, co_val, no2Val, so2_val);
        // This runs on every bind while the preference is on, so scrolling or redrawing rows
        // starts the service again.
        if(showNotifications){
            String msg = getSummaryText(aqi);
            startNotificationService(msg);
        }
        // Zero is the parser's default for a missing measure and is shown as "N.D."; any other
        // value is rounded to a whole number, so 41.6 shows "42".
        if (pm25Val == 0) {
            pm25.setText("N.D.");
        } else {
            pm25.setText(String.valueOf(Math.round(pm25Val)));
        }

        if (pm10_val == 0) {
            pm10.setText("N.D.");
        } else {
            pm10.setText(String.valueOf(Math.round(pm10_val)));
        }
        if (no2Val == 0) {
            no2.setText("N.D.");
        } else {
            no2.setText(String.valueOf(Math.round(no2Val)));
        }
        if (co_val == 0) {
            co.setText("N.D.");
        } else {
            co.setText(String.valueOf(Math.round(co_val)));
        }
        if (so2_val == 0) {
            so2.setText("N.D.");
        } else {
            so2.setText(String.valueOf(Math.round(so2_val)));
        }
        if (o3_val == 0) {
            o3.setText("N.D.");
        } else {
            o3.setText(String.valueOf(Math.round(o3_val)));
        }
        // Pressure and humidity show no decimals, so 1013.25 becomes "1013 hPa". String.format
        // follows the default locale.
        if (pressure_val == 0) {
            pressure.setText("N.D.");
        } else {
            pressure.setText(String.format("%.0f", pressure_val) + " " + "hPa");
        }
        if (humidity_val == 0) {
            humidity.setText("N.D.");
        } else {
            humidity.setText(String.format("%.0f", humidity_val) + " " + "%");
        }
        if (temperature_val == 0) {
            temperature.setText("N.D.");
        } else {
            // Celsius with two decimals; the unit check below may replace this text.
            temperature.setText(String.format("%.2f", temperature_val) + " " + "°C");
        }
        if (wind_val == 0) {
            wind.setText("N.D.");
        } else {
            // m/s is the default text; the wind-unit check below may replace it.
            wind.setText(String.format("%.2f", wind_val) + " " + "m/s");
        }

        //check temperature unit
        try {
            // Unit preferences are stored as strings. "2" means Fahrenheit, and an unparseable
            // value leaves the Celsius text. A 0 reading keeps its "N.D.".
            int temperatureUnit = Integer.parseInt(sharedPreferences.getString("pref_celsius_fahrenheit", "1"));
            // For example, 21.5 °C becomes "70.70 °F".
            if (temperatureUnit == 2 && temperature_val != 0)
                temperature.setText(String.format("%.2f", celsiusToFahrenheit(temperature_val)) + " °F");
        } catch (NumberFormatException e){

        }
        //check wind speed
        try {
            // The default "1" keeps the m/s text, and so does an unparseable value, through the
            // empty catch.
            int windSpeedUnit = Integer.parseInt(sharedPreferences.getString("pref_wind_speed_units", "1"));
            // Only ids above 1 replace the text, which showValueWithUnit then converts from m/s.
            if(windSpeedUnit > 1)showValueWithUnit(windSpeedUnit, wind_val, wind);
        } catch (NumberFormatException e){

        }
        formatOneDecimal(location.getPm25());
        ((GradientDrawable) pm25.getBackground()).setColor(getLevelColor(location.getPm25()));
        ((GradientDrawable) pm10.getBackground()).setColor(getLevelColor(location.getPm10()));

        ((GradientDrawable) no2.getBackground()).setColor(getLevelColor(location.getNo2()));
        ((GradientDrawable) so2.getBackground()).setColor(getLevelColor(location.getSo2()));
        ((GradientDrawable) co.getBackground()).setColor(getLevelColor(location.getCo()));
        ((GradientDrawable) o3.getBackground()).setColor(getLevelColor(location.getO3()));

        String dateToDisplay = location.getTime();
        String timeZone = location.getTimeZone();
        String primaryLocation = location.getName();
        String provider = location.getProvider();
        String providerUrl = location.getProviderUrl();

        TextView primaryLocationView = (TextView) listItemView.findViewById(R.id.primary_location);
        primaryLocationView.setText(primaryLocation);

        TextView dataProviderView = (TextView) listItemView.findViewById(R.id.data_provided_by);
        dataProviderView.setText(provider);

        TextView providerUrlView = (TextView) listItemView.findViewById(R.id.data_provided_by_url);
        providerUrlView.setText(providerUrl);

        TextView timeView = (TextView) listItemView.findViewById(R.id.time);
        TextView timeDesc = (TextView) listItemView.findViewById(R.id.timeDesc);
        // The date label and its value are shown or hidden together.
        timeView.setVisibility(displayDate ? View.VISIBLE : View.GONE);
        timeDesc.setVisibility(displayDate ? View.VISIBLE : View.GONE);

        // The text is set even while hidden, so the row is already up to date if the preference is
        // turned back on.
        timeView.setText(dateToDisplay);

        TextView timeZoneView = (TextView) listItemView.findViewById(R.id.time_zone);
        TextView timeZoneLabel = (TextView) listItemView.findViewById(R.id.time_zone_label);
        TextView legend = (TextView) listItemView.findViewById(R.id.legend);
        TextView aqiLegend = (TextView) listItemView.findViewById(R.id.aqi_legend);
        // This finds the same view id as aqi_label above, so the legend preference also hides the
        // clickable reference link.
        TextView aqiReference = (TextView) listItemView.findViewById(R.id.read_more_about_aqi);

        // Each preference hides a label and its value together. GONE removes their space from the
        // layout instead of leaving a gap.
        timeZoneView.setVisibility(displayTimeZone ? View.VISIBLE : View.GONE);
        timeZoneLabel.setVisibility(displayTimeZone ? View.VISIBLE : View.GONE);
        legend.setVisibility(displayLegend ? View.VISIBLE : View.GONE);
        aqiLegend.setVisibility(displayLegend ? View.VISIBLE : View.GONE);
        aqiReference.setVisibility(displayLegend ? View.VISIBLE : View.GONE);
        quality_sum_up.setVisibility(displaySummary ? View.VISIBLE : View.GONE);
        what_to_do_label.setVisibility(displayHealthEffects ? View.VISIBLE : View.GONE);
        what_to_do.setVisibility(displayHealthEffects ? View.VISIBLE : View.GONE);
        how_to_behave_label.setVisibility(displayHowToBehave ? View.VISIBLE : View.GONE);
        how_to_behave.setVisibility(displayHowToBehave ? View.VISIBLE : View.GONE);
        provided_by_label.setVisibility(displayDataSource ? View.VISIBLE : View.GONE);
        dataProviderView.setVisibility(displayDataSource ? View.VISIBLE : View.GONE);
        providerUrlView.setVisibility(displayDataSource ? View.VISIBLE : View.GONE);
        timeZoneView.setText(timeZone);
        // The summary and advice texts are written even when their views are hidden, using the aqi
        // computed from the six pollutants.
        showSummary(aqi, quality_sum_up);
        showAdvice(aqi, what_to_do, how_to_behave);
        return listItemView;
    }
}
