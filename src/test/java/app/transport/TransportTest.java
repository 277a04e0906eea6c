/*
 * Tests event scheduling and batch loading through BackendTransport, EventStore and the Uploader
 * and component tasks, on Robolectric's application context. Every test shares one EventStore, one
 * BackendRegistry and a connector that only records what it is asked to schedule. transport()
 * builds the transport from these over a direct executor, so work runs before schedule returns and
 * the lists can be checked at once. The upload and component tests drive MultiPurposeTask with
 * different numeric kinds and check the store's tables or the built objects.
 */
package app.transport;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;


import com.google.firebase.components.*;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.ReportStore;

import java.util.*;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.backend.BackendRegistry;
import app.http.HttpConnector;
import app.model.Priority;
import app.runtime.Event;
import app.runtime.Request;
import persistence.*;
import upload.Uploader;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * The loading test stores four events for the running backend but expects find to return
     * three, so its batch size follows from this store configuration.
     */
    final EventStore store = new EventStore(RuntimeEnvironment.getApplication(), null, new StoreConfig(3));
    final BackendRegistry backends = new BackendRegistry();
    final List<String> scheduled = new ArrayList<>();
    final List<Exception> outcomes = new ArrayList<>();
    /**
     * Records each upload request as "backend#attempt"; the scheduling test expects "cct#1" after
     * one schedule call.
     */
    final HttpConnector connector = (event, attempt) -> scheduled.add(event.backendName + "#" + attempt);

    /**
     * The executor runs each task inline, so schedule finishes its work and reports its outcome
     * before it returns. The same store is passed in two positions.
     */
    BackendTransport transport() {
        Executor direct = Runnable::run;
        return (BackendTransport) new BackendTransportProvider(new ReportStore(direct), new ReportStore(backends),
                new ReportStore(connector), new ReportStore(store), new ReportStore(store)).get();
    }

    /**
     * Metadata comes in key, value pairs: ("k", "v", "k2", "v2") adds k=v and k2=v2. An odd count
     * throws at metadata[i + 1].
     */
    static Request request(String payload, String... metadata) {
        Request.Builder builder = new Request(payload, Collections.emptyMap()).toBuilder();
        for (int i = 0; i < metadata.length; i += 2) {
            builder.addMetadata(metadata[i], metadata[i + 1]);
        }
        return builder.build();
    }

    @Test
    public void scheduleStoresPreparedRequestAndSchedulesUpload() {
        // The backend adds prepared=yes to each request, so the stored request carrying it shows
        // the store receives the request after the backend has prepared it.
        backends.backends.put("cct", request -> request.toBuilder().addMetadata("prepared", "yes").build());
        Event event = new Event("cct", Priority.DEFAULT);
        transport().schedule(event, request("p1"), outcomes::add);

        // A null outcome means the schedule succeeded; a failure would arrive here as its
        // exception.
        assertEquals(Collections.singletonList(null), outcomes);
        assertEquals(Collections.singletonList("cct#1"), scheduled);
        List<StoredEvent> stored = (List<StoredEvent>) store.find(event);
        assertEquals(1, stored.size());
        assertEquals("p1", stored.get(0).getRequest().payload);
        assertEquals("yes", stored.get(0).getRequest().metadata.get("prepared"));
    }

    @Test
    public void scheduleReportsUnknownBackendAndBackendErrors() {
        // No backend is registered under "none", so the callback receives an
        // IllegalArgumentException that names it.
        transport().schedule(new Event("none", Priority.DEFAULT), request("p"), outcomes::add);
        assertTrue(outcomes.get(0) instanceof IllegalArgumentException);
        assertEquals("Transport backend 'none' is not registered", outcomes.get(0).getMessage());

        IllegalStateException failure = new IllegalStateException("bad payload");
        // The backend throws while preparing; assertSame below shows the callback receives that
        // exact exception, unwrapped, and the empty scheduled list shows neither failure reached
        // the connector.
        backends.backends.put("cct", request -> {
            throw failure;
        });
        transport().schedule(new Event("cct", Priority.DEFAULT), request("p"), outcomes::add);
        assertSame(failure, outcomes.get(1));
        assertTrue(scheduled.isEmpty());
    }

    @Test
    public void loadFillsBatchFromOtherPrioritiesAndAttachesMetadata() {
        Event running = new Event("cct", Priority.VERY_LOW);
        // Five events: two VERY_LOW and two HIGHEST for "cct", plus one for another backend that
        // find must leave out.
        store.persist(running, request("low1", "k", "v", "k2", "v2"));
        store.persist(running, request("low2"));
        store.persist(running.withPriority(Priority.HIGHEST), request("high1", "h", "1"));
        store.persist(running.withPriority(Priority.HIGHEST), request("high2"));
        store.persist(new Event("other", Priority.VERY_LOW), request("elsewhere"));

        // The batch holds both same-priority events first and then one HIGHEST event, so find
        // fills the batch from the backend's other priorities and never takes the other backend's
        // event.
        List<StoredEvent> batch = (List<StoredEvent>) store.find(running);
        assertEquals(3, batch.size());
        assertEquals("low1", batch.get(0).getRequest().payload);
        assertEquals(2, batch.get(0).getRequest().metadata.size());
        assertEquals("v2", batch.get(0).getRequest().metadata.get("k2"));
        assertTrue(batch.get(1).getRequest().metadata.isEmpty());
        assertEquals("high1", batch.get(2).getRequest().payload);
        assertEquals(Priority.HIGHEST, batch.get(2).getTarget().priority);
        assertEquals("1", batch.get(2).getRequest().metadata.get("h"));
    }

    @Test
    public void uploaderKindsLoadClearAndCountDropped() {
        Uploader uploader = new Uploader(store, store);
        Event event = new Event("cct", Priority.DEFAULT);
        store.persist(event, request("a"));
        store.persist(event, request("b"));

        // The task built with 4 returns the stored events for the event, and the one built with 5
        // deletes the batch it is given, leaving find empty.
        List batch = (List) store.submit(new MultiPurposeTask(4, uploader, event));
        assertEquals(2, batch.size());
        store.submit(new MultiPurposeTask(5, uploader, batch));
        assertTrue(((List) store.find(event)).isEmpty());

        HashMap<String, Integer> dropped = new HashMap<>();
        dropped.put("log_a", 2);
        // Submitted twice with a count of 2, the dropped count for log_a reaches 4, so repeated
        // submissions add to the stored row rather than replace it.
        store.submit(new MultiPurposeTask(6, uploader, dropped));
        store.submit(new MultiPurposeTask(6, uploader, dropped));
        Cursor cursor = store.getReadableDatabase().rawQuery(
                "SELECT reason, events_dropped_count FROM log_event_dropped WHERE log_source = ?", new String[]{"log_a"});
        assertTrue(cursor.moveToFirst());
        assertEquals("INVALID_PAYLOD", cursor.getString(0));
        assertEquals(4, cursor.getInt(1));
        cursor.close();
    }

    @Test
    public void componentKindsBuildLibraryVersionAndRunFactory() {
        Context context = RuntimeEnvironment.getApplication();
        // Every provider hands back the application context whatever the qualifier, and the
        // deferred and set lookups return null, so the components under test may use only
        // getProvider.
        ComponentContainer container = new ComponentContainer() {
            @Override public <T> Provider<T> getProvider(Qualified<T> q) {
                return () -> (T) context;
            }
            @Override public <T> Deferred<T> getDeferred(Qualified<T> q) {
                return null;
            }
            @Override public <T> Provider<Set<T>> setOfProvider(Qualified<T> q) {
                return null;
            }
        };
        // The extractor returns the package name, so the built component's toString pairs the
        // library name "lib" with that name as its version.
        LibraryVersionComponent.VersionExtractor<Context> extractor = c -> c.getPackageName();
        assertEquals("LibraryVersion{libraryName=lib, version=" + context.getPackageName() + "}",
                new MultiPurposeTask(2, "lib", extractor).create(container).toString());

        // The factory ignores the container and returns "made"; the task built with 7 must return
        // whatever the component's factory creates.
        Component<String> component = Component.builder(String.class).factory(c -> "made").build();
        assertEquals("made", new MultiPurposeTask(7, "trace", component).create(container));
    }
}
