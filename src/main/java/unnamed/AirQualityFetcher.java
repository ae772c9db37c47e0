/*
 * Downloads a JSON document over HTTP GET and turns it into a list with one AirQualityReading.
 * fetchAirQuality passes the string through toUrl, download and readStream, then hands the text to
 * parseAirQuality. Failures are absorbed instead of thrown: a malformed URL, an I/O error or a
 * non-200 response gives an empty body and so a null result. JSON that lacks a required field
 * gives an empty list.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A final class with a private constructor and only static methods, so it cannot be instantiated
 * or subclassed.
 */
public final class AirQualityFetcher {
    private AirQualityFetcher(){

    }
    private static final String TAG = AirQualityFetcher.class.getSimpleName();

    /**
     * Lines are joined without separators, which keeps JSON intact; a null stream gives "".
     */
    private static String readStream(InputStream stream) throws IOException{
        StringBuilder stringBuilder = new StringBuilder();
        if(stream != null){
            InputStreamReader inputStreamReader = new InputStreamReader(stream, Charset.forName("UTF-8"));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = reader.readLine();
            while(line != null){
                stringBuilder.append(line);
                line = reader.readLine();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns "" for a null URL or any non-200 response. Timeouts are 15 s to connect and 10 s per
     * read. IOExceptions from the request are caught inside, so only closing the stream in finally
     * can throw.
     */
    private static String download(URL url) throws IOException{
        String jsonResponse = "";
        if(url == null)return jsonResponse;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            if(urlConnection.getResponseCode() == 200){
                inputStream = urlConnection.getInputStream();
                jsonResponse = readStream(inputStream);
            }
        } catch(IOException iOException){
            //nothing happens
        } finally{
            if(urlConnection != null)urlConnection.disconnect();
            if(inputStream != null)inputStream.close();
        }
        return jsonResponse;
    }

    /**
     * Performs blocking network I/O and must run off the main thread, as the loader's
     * loadInBackground does. It returns null when nothing was downloaded, an empty list when
     * required JSON is missing, and otherwise one reading.
     */
    public static List<AirQualityReading> fetchAirQuality(String url){
        String jsonResponse = null;
        try{
            jsonResponse = download(toUrl(url));
        } catch(IOException iOException){

        }
        return parseAirQuality(jsonResponse);
    }

    /**
     * A malformed string yields null, which download turns into an empty response.
     */
    private static URL toUrl(String urlStr){
        URL url = null;
        try{
            url = new URL(urlStr);
        } catch(MalformedURLException mal){

        }
        return url;
    }

    /**
     * Required fields are data, city, attributions, city.name, the first two geo entries, the
     * first attribution's name and url, and iaqi; if any is missing, a JSONException leaves the
     * list empty. The time block and each iaqi entry are optional.
     */
    private static List<AirQualityReading> parseAirQuality(String jsonResponse){

        if(TextUtils.isEmpty(jsonResponse))return null;
        List<AirQualityReading> airQualityReadings = new ArrayList<>();

        try{
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject city = data.getJSONObject("city");
            JSONArray attributions = data.getJSONArray("attributions");
            String dateToDisplay = "";
            String timeZone = "";
            if(data.has("time")){
                JSONObject time = data.getJSONObject("time");
                dateToDisplay = time.getString("s");
                timeZone = time.getString("tz");
            }
            //contains station name and geolocation
            String name = city.getString("name");
            JSONArray geo = city.getJSONArray("geo");
            double latitude = geo.getDouble(0);
            double longitude = geo.getDouble(1);
            JSONObject attribution = attributions.getJSONObject(0);
            String provider = attribution.getString("name");
            String providerUrl = attribution.getString("url");
            //air quality measures
            JSONObject iaqi = data.getJSONObject("iaqi");
            // A 0.0 default marks a missing measure; the adapter shows 0 as "N.D.".
            Double pm25 = 0.0;
            Double pm10 = 0.0;
            Double t = 0.0;
            Double no2 = 0.0;
            Double co = 0.0;
            Double so2 = 0.0;
            Double h = 0.0;
            Double p = 0.0;
            Double w = 0.0;
            Double o3 = 0.0;

            if(iaqi.has("pm25")){
                JSONObject pmObj = iaqi.getJSONObject("pm25");
                pm25 = pmObj.getDouble("v");
            }
            if(iaqi.has("pm10")){
                JSONObject pm10Obj = iaqi.getJSONObject("pm10");
                pm10 = pm10Obj.getDouble("v");
            }
            if(iaqi.has("t")){
                JSONObject tObj = iaqi.getJSONObject("t");
                // Temperature, humidity, pressure and wind are rounded to two decimals, so 21.456
                // becomes 21.46; pollutant values stay unrounded.
                t = Math.round(tObj.getDouble("v") * 100D)/100D;
            }
            if(iaqi.has("no2")){
                JSONObject no2Obj = iaqi.getJSONObject("no2");
                no2 = no2Obj.getDouble("v");
            }
            if(iaqi.has("co")){
                JSONObject coObj = iaqi.getJSONObject("co");
                co = coObj.getDouble("v");
            }
            if(iaqi.has("so2")){
                JSONObject so2Obj = iaqi.getJSONObject("so2");
                so2 = so2Obj.getDouble("v");
            }
            if(iaqi.has("h")){
                JSONObject hObj = iaqi.getJSONObject("h");
                h = Math.round(hObj.getDouble("v") * 100D)/100D;
            }
            if(iaqi.has("p")){
                JSONObject pObj = iaqi.getJSONObject("p");
                p = Math.round(pObj.getDouble("v") * 100D)/100D;
            }
            if(iaqi.has("w")){
                JSONObject wObj = iaqi.getJSONObject("w");
                w = Math.round(wObj.getDouble("v") * 100D)/100D;
            }
            if(iaqi.has("o3")){
                JSONObject o3Obj = iaqi.getJSONObject("o3");
                o3 = o3Obj.getDouble("v");
            }

            AirQualityReading aqr = new AirQualityReading(
                    name,
                    no2,
                    pm10,
                    pm25,
                    t,
                    so2,
                    dateToDisplay,
                    co,
                    h,
                    p,
                    w,
                    o3,
                    provider,
                    providerUrl,
                    timeZone,
                    latitude,
                    longitude
            );
            airQualityReadings.add(aqr);
        } catch(JSONException jsonExc){

        }
        return airQualityReadings;
    }
}
