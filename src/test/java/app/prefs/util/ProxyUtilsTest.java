/*
 * Exercises static helpers in ProxyUtils: request signing and percent encoding, message
 * formatting, numeric clamps, null checks, container construction by kind, coroutine helpers, a
 * country check that clears stored ping data, and a loopback ping. Most are pure functions. The
 * country test writes prefs through AppHolder and AppPrefs, and the ping test needs the loopback
 * interface.
 */
package app.prefs.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.internal.LinkedTreeMap;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.BaseRequestParam;

import java.net.InetAddress;
import java.util.*;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;
import kotlin.coroutines.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ping.PingStats;

import util.AppHolder;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ProxyUtilsTest {
    /**
     * Field b is declared before a, and a signature field is added, so the test shows that
     * createSignature orders fields by name and leaves signature out.
     */
    public static class Param extends BaseRequestParam {
        private final String b;
        private final String a;
        private final String signature = "ignored";

        Param(String a, String b) {
            this.a = a;
            this.b = b;
        }

        public String getA() { return a; }
        public String getB() { return b; }
        public String getSignature() { return signature; }
    }

    @Test
    public void signatureSignsSortedDoublyEncodedFields() throws Exception {
        // The expected value is HMAC-SHA1 with base64 output. It is taken over "POST&%2F&" plus
        // the sorted query, and the key ends in &. Because the query a=1&b=x%20y is
        // percent-encoded a second time, its space ends up as %2520.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("YOUR_SIGNING_SECRET&".getBytes("UTF-8"), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(
                mac.doFinal("POST&%2F&a%3D1%26b%3Dx%2520y".getBytes("UTF-8")));
        assertEquals(expected, ProxyUtils.createSignature(new Param("1", "x y")));
        assertNotEquals(expected, ProxyUtils.createSignature(new Param("2", "x y")));
        // A space becomes %20, * becomes %2A and + becomes %2B, while ~ is kept.
        assertEquals("a%20b%2A~%2B", ProxyUtils.percentEncode("a b*~+"));
    }

    @Test
    public void formattingChecksAndClamps() {
        // Each %s is filled in order, and a placeholder left without an argument stays as %s.
        // Extra arguments, null included, are appended in brackets.
        assertEquals("a 1 b %s", ProxyUtils.formatMessage("a %s b %s", 1));
        assertEquals("x=1 [2, null]", ProxyUtils.formatMessage("x=%s", 1, 2, null));
        // The result is at least the second argument (5 with minimum 16 gives 16) and at most
        // 1073741823 (2^30 - 1). A minimum of 2^30 above that maximum throws.
        assertEquals(16, ProxyUtils.clampCapacity(5, 16));
        assertEquals(1073741823, ProxyUtils.clampCapacity(Integer.MAX_VALUE, 0));
        assertEquals("min (1073741824) must be less than or equal to max (1073741823)",
                assertThrows(IllegalArgumentException.class, () -> ProxyUtils.clampCapacity(1, 1 << 30)).getMessage());
        // Longs outside the int range saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
        assertEquals(Integer.MAX_VALUE, ProxyUtils.toIntClamped(3_000_000_000L));
        assertEquals(Integer.MIN_VALUE, ProxyUtils.toIntClamped(-3_000_000_000L));
        long hours36 = 36L * 3600 * 1000;
        // 36 hours back counts as 1 day and 36 hours ahead as -1, so partial days are dropped
        // toward zero.
        assertEquals(1, ProxyUtils.daysSince(System.currentTimeMillis() - hours36));
        assertEquals(-1, ProxyUtils.daysSince(System.currentTimeMillis() + hours36));
        // hashOf(null) is 0, and equal strings hash alike even when they are distinct objects.
        assertEquals(0, ProxyUtils.hashOf(null));
        assertEquals(ProxyUtils.hashOf("k"), ProxyUtils.hashOf(new String("k")));
        assertEquals("null key in entry: null=null",
                assertThrows(NullPointerException.class, () -> ProxyUtils.checkEntryNotNull(null, null)).getMessage());
        assertEquals("at index 1",
                assertThrows(NullPointerException.class, () -> ProxyUtils.checkElementsNotNull(2, new Object[]{"a", null, "c"})).getMessage());
        assertThrows(IllegalStateException.class, () -> ProxyUtils.checkRemoveCalled(false));
    }

    @Test
    public void constructorKindsMakeTheirContainers() {
        // Kind numbers 8, 9, 10 and 3 yield a TreeMap, LinkedTreeMap, ArrayDeque and
        // ConcurrentSkipListMap.
        assertTrue(new ProxyUtils(8).construct() instanceof TreeMap);
        assertTrue(new ProxyUtils(9).construct() instanceof LinkedTreeMap);
        assertTrue(new ProxyUtils(10).construct() instanceof ArrayDeque);
        assertTrue(new ProxyUtils(3).construct() instanceof ConcurrentSkipListMap);
    }

    @Test
    public void coroutineHelpersRunBlocks() {
        List<Object> results = new ArrayList<>();
        Continuation<Object> completion = new Continuation<Object>() {
            @Override public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }
            @Override public void resumeWith(Object result) {
                results.add(result);
            }
        };
        // createCoroutine does not run the block. Resuming the intercepted continuation with Unit
        // runs it and hands "done" to completion.
        Continuation<Unit> start = ProxyUtils.createCoroutine(c -> "done", completion);
        assertTrue(results.isEmpty());
        ProxyUtils.getIntercepted((Continuation) start).resumeWith(Unit.INSTANCE);
        assertEquals(List.of("done"), results);

        // The block yields 7 once, so the sequence ends after one element.
        Iterator<Object> sequence = ProxyUtils.buildSequence((scope, c) -> scope.yield(7, c));
        assertEquals(7, sequence.next());
        assertTrue(!sequence.hasNext());
    }

    @Test
    public void countryCheckClearsLastPingForListedOrMissingCountry() {
        AppHolder.setApplication(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE);
        AppPrefs.getPrefs().edit().putString("last_ping", "[1]").apply();
        prefs.edit().putString("country", "US").apply();
        // Country US keeps last_ping and returns false. Country cn empties last_ping and returns
        // true, and a missing country also returns true.
        assertFalse(ProxyUtils.checkCountryAndReset(prefs));
        assertEquals("[1]", AppPrefs.getPrefs().getString("last_ping", null));
        prefs.edit().putString("country", "cn").apply();
        assertTrue(ProxyUtils.checkCountryAndReset(prefs));
        assertEquals("", AppPrefs.getPrefs().getString("last_ping", null));
        prefs.edit().remove("country").apply();
        assertTrue(ProxyUtils.checkCountryAndReset(prefs));
    }

    @Test
    public void pingMeasuresLoopback() throws Exception {
        PingStats stats = ProxyUtils.ping(InetAddress.getByName("127.0.0.1"));
        // On failure the assert shows stats.error. On success the average is non-negative and
        // rttStats has four slash-separated parts.
        assertTrue(stats.error, stats.reachable);
        assertTrue(stats.averageMs >= 0f);
        assertEquals(4, stats.rttStats.split("/").length);
    }
}
