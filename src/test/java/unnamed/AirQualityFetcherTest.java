/*
 * Checks AirQualityFetcher.fetchAirQuality against a local TestFeed. A well-formed answer becomes
 * one reading. A download that yields nothing gives null, and an answer without the required keys
 * gives an empty list. Callers therefore see null and empty as two different failures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirQualityFetcherTest {

    @Test
    public void readsOneReadingFromTheFeed() throws Exception {
        try (TestFeed feed = new TestFeed()) {
            feed.bodies.put("/feed/warsaw/", TestFeed.reading("Warszawa",
                    "\"pm25\":{\"v\":57.4},\"so2\":{\"v\":3},\"t\":{\"v\":21.456},\"w\":{\"v\":3.6}"));
            // TestFeed matches on the path alone, so the query string plays no part in choosing
            // the answer.
            List<AirQualityReading> readings = AirQualityFetcher.fetchAirQuality(feed.url("/feed/warsaw/?token=x"));

            assertEquals(1, readings.size());
            AirQualityReading reading = readings.get(0);
            assertEquals("Warszawa", reading.getName());
            assertEquals(57.4, reading.getPm25(), 0);
            assertEquals(3, reading.getSo2(), 0);
            // 21.456 comes back as 21.46, so temperature is rounded to two decimals; co, absent
            // from iaqi, reads as 0.
            assertEquals(21.46, reading.getTemperature(), 0);
            assertEquals(3.6, reading.getWind(), 0);
            assertEquals(0, reading.getCo(), 0);
            assertEquals("GIOS", reading.getProvider());
            assertEquals("http://gios.example/", reading.getProviderUrl());
            assertEquals("2026-12-16 15:00:00", reading.getTime());
            assertEquals("+01:00", reading.getTimeZone());
            assertEquals(52.2, reading.getLatitude(), 0);
            assertEquals(21.0, reading.getLongitude(), 0);
        }
    }

    @Test
    public void nothingDownloadedGivesNull() throws Exception {
        String closed;
        try (TestFeed feed = new TestFeed()) {
            // An unknown path gets a 404 with no body, and after close the port no longer answers;
            // both cases give null.
            assertNull(AirQualityFetcher.fetchAirQuality(feed.url("/feed/nowhere/")));
            closed = feed.url("/feed/warsaw/");
        }
        assertNull(AirQualityFetcher.fetchAirQuality(closed));
    }

    @Test
    public void answerLackingARequiredKeyGivesAnEmptyList() throws Exception {
        try (TestFeed feed = new TestFeed()) {
            // Removing the iaqi member, or sending an error status whose data is a plain string,
            // gives an empty list rather than null.
            feed.bodies.put("/no-iaqi/", TestFeed.reading("Warszawa", "").replace("\"iaqi\":{},", ""));
            feed.bodies.put("/error/", "{\"status\":\"error\",\"data\":\"Unknown station\"}");
            assertTrue(AirQualityFetcher.fetchAirQuality(feed.url("/no-iaqi/")).isEmpty());
            assertTrue(AirQualityFetcher.fetchAirQuality(feed.url("/error/")).isEmpty());
        }
    }
}
