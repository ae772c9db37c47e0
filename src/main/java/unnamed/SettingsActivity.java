/*
 * Builds the preference screen from the preferences XML; choices are saved to the default shared
 * preferences, where the rest of the app reads them.
 */
package unnamed;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mobileallin.polskiesmogi.R;

/**
 * The display and unit settings that AirQualityAdapter reads.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
