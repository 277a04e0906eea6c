/*
 * Runs on the transport's executor and settles one scheduling request. It finds the event's
 * backend by name, lets that backend prepare the request, and queues a DispatchTask with the
 * dispatcher. Each path reports its outcome to the callback.
 */
package app.transport;

import java.util.logging.Logger;

import app.backend.BackendHandler;
import app.dispatch.DispatchTask;
import app.runtime.Event;
import app.runtime.Request;
import app.task.Callback;

public final class ScheduleTask implements Runnable {
    public final BackendTransport owner;
    public final Event event;
    public final Callback callback;
    public final Request request;

    public ScheduleTask(BackendTransport backendTransport, Event event, Callback callback, Request request) {
        this.owner = backendTransport;
        this.event = event;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void run() {
        BackendTransport backendTransport = this.owner;
        Event event = this.event;
        String backendName = event.backendName;
        Callback callback = this.callback;

        Logger logger = BackendTransport.LOG;
        try {
            BackendHandler backend = backendTransport.backends.get(backendName);
            // An unknown backend name ends the task: the callback receives an
            // IllegalArgumentException and nothing is dispatched.
            if (backend == null) {
                String errorMessage = "Transport backend '" + backendName + "' is not registered";
                logger.warning(errorMessage);
                callback.onComplete(new IllegalArgumentException(errorMessage));
            } else {
                Request dispatchRequest = backend.prepare(request);

                backendTransport.dispatcher.submit(new DispatchTask(backendTransport, 1, event, dispatchRequest));
                // Success means the task was queued with the dispatcher, not that it was
                // delivered.
                callback.onComplete(null);
            }
        } catch (Exception error) {
            logger.warning("Error scheduling event " + error.getMessage());
            callback.onComplete(error);
        }
    }
}
