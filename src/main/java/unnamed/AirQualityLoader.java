package unnamed;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

/**
 * Delivers a List of readings, or null when there is no city or nothing was downloaded.
 */
public class AirQualityLoader extends AsyncTaskLoader{
    private String city;
    private static final String TAG = AirQualityLoader.class.getName();
    public AirQualityLoader (Context context, String city) {
        super(context);
        this.city = city;
    }
    public List<AirQualityReading> loadData(){
        List<AirQualityReading> list = null;
        if (city == null)
        {
            return list;
        }
        list = AirQualityFetcher.fetchAirQuality(city);
        return list;
    }

    @Override
    public Object loadInBackground () {
        return loadData();
    }

    @Override
    protected void onStartLoading() {
        // Refetches on every start; nothing is cached.
        forceLoad();
    }
}
