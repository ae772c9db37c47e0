/*
 * Main screen. A button reads the typed city, fills it and a token into the feed-address pattern,
 * and restarts the single loader. Its results become list rows through AirQualityAdapter. A null
 * or empty result clears the list, so the empty view shows the no-data text. A second button opens
 * SettingsActivity.
 */
package unnamed;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobileallin.polskiesmogi.R;

import java.util.List;

/**
 * The main screen: the user types a city and AirQualityLoader fetches that city's reading from the
 * feed whose address pattern is the setting pref_feed_url.
 */
public class MainActivity extends FactoryActivity implements LoaderManager.LoaderCallbacks<List<AirQualityReading>> {
    private static final int LOADER_ID = 0;
    private static final String ARG_URL = "url";
    private EditText cityView;
    private ListView listView;
    private TextView emptyView;

    @Override
    View createView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cityView = (EditText) findViewById(R.id.city);
        listView = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.empty);
        // The list shows emptyView in its place whenever it has no adapter or no items.
        listView.setEmptyView(emptyView);
        findViewById(R.id.show).setOnClickListener(v -> showCity());
        findViewById(R.id.settings).setOnClickListener(
                v -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    private void showCity() {
        // Trimming makes input of only spaces count as empty.
        String city = cityView.getText().toString().trim();
        Bundle args = new Bundle();
        // A blank city leaves args without a URL, so onCreateLoader hands AirQualityLoader a null
        // address and, as MainActivityTest checks, no request reaches the feed.
        if (!city.isEmpty()) {
            String pattern = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("pref_feed_url", getString(R.string.feed_url));
            // The pattern takes the city as %1$s and the token as %2$s; for example, the city New
            // York is encoded as New%20York before it is inserted.
            args.putString(ARG_URL, String.format(pattern, Uri.encode(city), getString(R.string.feed_token)));
        }
        // restartLoader drops any earlier load and its args, so each press fetches again with the
        // new address.
        getLoaderManager().restartLoader(LOADER_ID, args, this);
    }

    @Override
    public Loader<List<AirQualityReading>> onCreateLoader(int id, Bundle args) {
        return new AirQualityLoader(this, args.getString(ARG_URL));
    }

    @Override
    public void onLoadFinished(Loader<List<AirQualityReading>> loader, List<AirQualityReading> readings) {
        // Null and an empty list both mean there is no data; removing the adapter lets the list
        // fall back to emptyView.
        if (readings == null || readings.isEmpty()) {
            listView.setAdapter(null);
            emptyView.setText(R.string.no_air_quality_data);
        } else {
            listView.setAdapter(new AirQualityAdapter(this, readings));
        }
    }

    @Override
    public void onLoaderReset(Loader<List<AirQualityReading>> loader) {
        // Removing the adapter stops the list from holding on to data from the reset loader.
        listView.setAdapter(null);
    }
}
