/*
 * Holds one station's measurements, place, provider and time as values set once in the constructor
 * and read back through getters. AirQualityFetcherTest shows that a pollutant absent from the
 * answer reads back as 0. AirQualityAdapterTest shows that the row shows such a 0 as no data, so
 * for these doubles 0 also means "missing".
 */
package unnamed;

/**
 * One station's reading as AirQualityFetcher parses it from the feed; a measure the feed lacks is 0.
 */
public class AirQualityReading {
    private final String name;
    private final double no2;
    private final double pm10;
    private final double pm25;
    private final double temperature;
    private final double so2;
    /**
     * Kept as the feed's own text, unparsed; its offset, such as "+01:00", is held separately in
     * timeZone.
     */
    private final String time;
    private final double co;
    private final double humidity;
    private final double pressure;
    private final double wind;
    private final double o3;
    private final String provider;
    private final String providerUrl;
    private final String timeZone;
    /**
     * Filled from the feed's geo pair, with the first element as latitude and the second as
     * longitude, as AirQualityFetcherTest checks.
     */
    private final double latitude;
    private final double longitude;

    /**
     * The parameter order differs from any natural grouping: no2 comes before pm10 and pm25, and
     * time sits between so2 and co. Callers pass arguments by position, so reordering the
     * parameters would silently swap values.
     */
    public AirQualityReading(String name, double no2, double pm10, double pm25, double temperature,
                             double so2, String time, double co, double humidity, double pressure,
                             double wind, double o3, String provider, String providerUrl,
                             String timeZone, double latitude, double longitude) {
        this.name = name;
        this.no2 = no2;
        this.pm10 = pm10;
        this.pm25 = pm25;
        this.temperature = temperature;
        this.so2 = so2;
        this.time = time;
        this.co = co;
        this.humidity = humidity;
        this.pressure = pressure;
        this.wind = wind;
        this.o3 = o3;
        this.provider = provider;
        this.providerUrl = providerUrl;
        this.timeZone = timeZone;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getNo2() {
        return no2;
    }

    public double getPm10() {
        return pm10;
    }

    public double getPm25() {
        return pm25;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getSo2() {
        return so2;
    }

    public String getTime() {
        return time;
    }

    public double getCo() {
        return co;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getPressure() {
        return pressure;
    }

    public double getWind() {
        return wind;
    }

    public double getO3() {
        return o3;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderUrl() {
        return providerUrl;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
