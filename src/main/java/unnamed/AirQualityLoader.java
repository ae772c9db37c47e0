package unnamed;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

/**
 * Delivers a List of readings, or null when there is no feed URL or nothing was downloaded.
 */
public class AirQualityLoader extends AsyncTaskLoader<List<AirQualityReading>>{
    private String url;
    private static final String TAG = AirQualityLoader.class.getName();
    public AirQualityLoader (Context context, String url) {
        super(context);
        this.url = url;
    }
    public List<AirQualityReading> loadData(){
        List<AirQualityReading> list = null;
        if (url == null)
        {
            return list;
        }
        list = AirQualityFetcher.fetchAirQuality(url);
        return list;
    }

    @Override
    public List<AirQualityReading> loadInBackground () {
        return loadData();
    }

    @Override
    protected void onStartLoading() {
        // Refetches on every start; nothing is cached.
        forceLoad();
    }
}
