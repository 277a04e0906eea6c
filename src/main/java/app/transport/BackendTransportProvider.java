/*
 * Each call to get asks every provider again and wires the results into a new BackendTransport, so
 * this factory caches nothing itself.
 */
package app.transport;

import java.util.concurrent.Executor;

import com.teldadex.proxy.free.vpn.dailyvpn.data.http.ReportStore;
import app.backend.BackendRegistry;
import app.factory.Factory;
import app.http.HttpConnector;
import app.inject.Provider;
import app.queue.EventQueue;
import app.scheduling.Dispatcher;

/**
 * Factory that builds {@link BackendTransport} from the providers of its dependencies.
 */
public final class BackendTransportProvider implements Factory {
    public final Provider<Executor> executorProvider;
    public final Provider<BackendRegistry> backendsProvider;
    /**
     * Unlike the other sources, this is a ReportStore, and its get result is cast to
     * HttpConnector.
     */
    public final ReportStore connectorProvider;
    public final Provider<EventQueue> storeProvider;
    public final Provider<Dispatcher> dispatcherProvider;

    public BackendTransportProvider(Provider executorProvider, Provider backendsProvider,
                                    ReportStore connectorProvider, Provider storeProvider,
                                    Provider dispatcherProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.connectorProvider = connectorProvider;
        this.storeProvider = storeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final Object get() {
        // Dependencies are fetched in constructor order: executor, backends, connector, store,
        // dispatcher. A provider that throws stops the work before any transport is built.
        Executor executor = executorProvider.get();
        BackendRegistry backends = backendsProvider.get();
        // Throws ClassCastException if the connectorProvider does not return an HttpConnector.
        HttpConnector connector = (HttpConnector) connectorProvider.get();
        EventQueue store = storeProvider.get();
        Dispatcher dispatcher = dispatcherProvider.get();
        // Whether instances are shared across calls depends on the providers, not on this class.
        return new BackendTransport(executor, backends, connector, store, dispatcher);
    }
}
