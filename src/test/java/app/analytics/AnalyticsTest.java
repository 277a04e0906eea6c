/*
 * Checks FirebaseAnalyticsBridge and MeasurementWrapper against an in-memory zzed client. Events
 * passed through the client reach the zzjt recorder as origin/name strings, and listeners
 * registered through the bridge hear events by id. JUnit builds the client, the recorder and the
 * logged list afresh for each test.
 */
package app.analytics;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzjt;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.bridge.MeasurementWrapper;
import measurement.FiamRegistration;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    final zzed client = new zzed();
    final List<String> logged = new ArrayList<>();
    /**
     * Logs "origin/name" for each event the client passes on. The first test registers it through
     * client.zza and the second through wrapper.zza.
     */
    final zzjt recorder = (origin, name, params, time) -> logged.add(origin + "/" + name);

    @Test
    public void bridgeSendsEventsAndRegistersListeners() {
        client.zza(recorder);
        FirebaseAnalyticsBridge bridge = new FirebaseAnalyticsBridge(new AppMeasurementSdk(client));
        List<String> heard = new ArrayList<>();

        // Only clx and fiam accept a listener, and only once each; a second fiam listener, app and
        // other all return null.
        assertNotNull(bridge.registerListener("clx", (id, extras) -> heard.add(id + ":" + extras.getString("name"))));
        assertNotNull(bridge.registerListener("fiam", (id, extras) -> heard.add(id + ":" + extras.getString("events"))));
        assertNull(bridge.registerListener("fiam", (id, extras) -> { }));
        assertNull(bridge.registerListener("app", (id, extras) -> { }));
        assertNull(bridge.registerListener("other", (id, extras) -> { }));
        ((FiamRegistration) bridge.listeners.get("fiam")).eventNames.add("purchase");

        Bundle crash = new Bundle();
        // A bundle without _o is sent as the clx event _ae and gets _r set to 1. The bundle marked
        // with _o app is not logged, as the later assert shows.
        bridge.sendEvent(crash);
        assertEquals(1L, crash.getLong("_r"));
        Bundle marked = new Bundle();
        marked.putString("_o", "app");
        bridge.sendEvent(marked);
        client.zza("app", "purchase", new Bundle());
        client.zza("app", "open", new Bundle());

        assertEquals(List.of("clx/_ae", "app/purchase", "app/open"), logged);
        // clx does not hear its own event; fiam hears only the names registered.
        assertEquals(List.of("3:purchase", "2:purchase", "3:open"), heard);
    }

    @Test
    public void wrapperDrivesMeasurementClient() {
        MeasurementWrapper wrapper = new MeasurementWrapper(client);
        wrapper.zza(recorder);
        wrapper.zza("app", "first", new Bundle());
        // zzb removes the recorder, so the event sent after it is not logged.
        wrapper.zzb(recorder);
        wrapper.zza("app", "second", new Bundle(), 5L);
        assertEquals(List.of("app/first"), logged);

        Bundle property = new Bundle();
        property.putString("origin", "app");
        property.putString("name", "plan");
        property.putString("value", "gold");
        // A bundle holding origin, name and value sets a property, which zza(origin, prefix,
        // false) then returns in its map.
        wrapper.zza(property);
        assertEquals("gold", wrapper.zza("app", "pl", false).get("plan"));
        // Two calls in a row show zzf returning a larger value each time.
        assertTrue(wrapper.zzf() < wrapper.zzf());
    }
}
