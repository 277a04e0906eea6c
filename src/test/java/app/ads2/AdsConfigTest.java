/*
 * Checks that AdsConfig.parseConfig flattens a JSON block of places and ids into the static
 * AdsConfig.values map, and shows what that map holds when a required key is missing partway
 * through. It also checks that DailyWindow.isWithinDay stores a start time on its first call and
 * returns false once a day has passed since then. AdsConfig.values is static and shared, so each
 * assertion depends on the last parseConfig call made before it.
 */
package app.ads2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {

    /**
     * Builds a config with three places and an ids block that maps a and b to an id and a fresh
     * id. Place s has an id, a fresh_id and flag f; place c lists ids a and b and has flag r;
     * place n has an id and flag f. The three ints let a test flip those flags.
     */
    static JSONObject config(int sf, int cr, int nf) throws JSONException {
        return new JSONObject("{\"places\":{\"s\":{\"id\":\"S\",\"fresh_id\":\"SF\",\"f\":" + sf + "},"
                + "\"c\":{\"ids\":[\"a\",\"b\"],\"r\":" + cr + "},\"n\":{\"id\":\"N\",\"f\":" + nf + "}},"
                + "\"ids\":{\"a\":{\"id\":\"A\",\"fresh_id\":\"FA\"},\"b\":{\"id\":\"B\",\"fresh_id\":\"FB\"}}}");
    }

    @Test
    public void parseConfigFlagsAndIds() throws Exception {
        // With f=0 for s, r=1 for c and f=1 for n, the asserts expect s2 and c4 true and n2 false.
        // The ids of s land under s1 and s3, the id list of c lands under layout, and each ids
        // entry is stored under its own key and under its fresh_ key.
        AdsConfig.parseConfig(config(0, 1, 1));
        assertEquals("S", AdsConfig.values.get("s1"));
        assertEquals("SF", AdsConfig.values.get("s3"));
        assertEquals(true, AdsConfig.values.get("s2"));
        assertEquals(true, AdsConfig.values.get("c4"));
        assertEquals(false, AdsConfig.values.get("n2"));
        assertArrayEquals(new String[]{"a", "b"}, (String[]) AdsConfig.values.get("layout"));
        assertEquals("B", AdsConfig.values.get("b"));
        assertEquals("FA", AdsConfig.values.get("fresh_a"));

        // f is true only at 0, r only at 1
        AdsConfig.parseConfig(config(1, 2, 0));
        assertEquals(false, AdsConfig.values.get("s2"));
        assertEquals(false, AdsConfig.values.get("c4"));
        assertEquals(true, AdsConfig.values.get("n2"));
    }

    @Test
    public void missingKeyThrows() throws Exception {
        JSONObject noPlaces = config(0, 1, 1);
        noPlaces.getJSONObject("places").remove("n");
        // A full config is parsed first so that "a" holds a value before the failing call.
        AdsConfig.parseConfig(config(0, 1, 1));
        assertThrows(JSONException.class, () -> AdsConfig.parseConfig(noPlaces));
        // the places block failed before the clear: the old values stay
        assertEquals("A", AdsConfig.values.get("a"));

        // Flag f of s is 1 here, so s2 turning false shows that this call wrote its places entries
        // before it found ids.b missing.
        JSONObject missingId = config(1, 1, 1);
        missingId.getJSONObject("ids").remove("b");
        assertThrows(JSONException.class, () -> AdsConfig.parseConfig(missingId));
        // after the clear: the places entries and the ids read so far
        assertEquals(false, AdsConfig.values.get("s2"));
        assertEquals("A", AdsConfig.values.get("a"));
        assertNull(AdsConfig.values.get("b"));
    }

    @Test
    public void dailyWindowLastsOneDayFromTheFirstCall() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(DailyWindow.isWithinDay(ctx));
        // The first call stored its start time in the ads_config_data prefs under DAILY_INIT_TIME,
        // and the second call reuses that time.
        long start = ctx.getSharedPreferences("ads_config_data", Context.MODE_PRIVATE).getLong("DAILY_INIT_TIME", 0);
        assertTrue(start > 0);
        assertTrue(DailyWindow.isWithinDay(ctx));
        // Moves the stored start back one day plus one second, which puts the current time outside
        // the window.
        ctx.getSharedPreferences("ads_config_data", Context.MODE_PRIVATE).edit()
                .putLong("DAILY_INIT_TIME", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS - 1000).apply();
        assertFalse(DailyWindow.isWithinDay(ctx));
    }
}
