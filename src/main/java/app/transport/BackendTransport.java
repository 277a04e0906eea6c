/*
 * Accepts events for delivery without blocking the caller. schedule hands each event to the
 * executor as a ScheduleTask, which picks a backend from the registry and passes the prepared
 * request to the dispatcher.
 */
package app.transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.backend.BackendRegistry;
import app.http.HttpConnector;
import app.queue.EventQueue;
import app.runtime.Event;
import app.runtime.Request;
import app.runtime.TransportLog;
import app.scheduling.Dispatcher;
import app.task.Callback;

public final class BackendTransport implements Transport {
    /**
     * The logger is named after TransportLog, and ScheduleTask also uses it for its warnings.
     */
    public static final Logger LOG = Logger.getLogger(TransportLog.class.getName());

    /** Executor that runs the scheduling work. */
    public final Executor executor;

    /** Transport backends, looked up by name. */
    public final BackendRegistry backends;

    public final HttpConnector connector;

    public final EventQueue store;

    public final Dispatcher dispatcher;

    public BackendTransport(Executor executor, BackendRegistry backends, HttpConnector connector,
                            EventQueue store, Dispatcher dispatcher) {
        this.executor = executor;
        this.backends = backends;
        this.connector = connector;
        this.store = store;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void schedule(Event event, Request request, Callback callback) {
        // Returns at once; the callback learns the outcome later, on the executor's thread.
        executor.execute(new ScheduleTask(this, event, callback, request));
    }
}
