package event;

import app.analytics.EventSink;
import app.analytics.NoOpListener;

/**
 * Single-method callback that receives an EventSink and a NoOpListener.
 */
public interface EventCallback {
    void dispatch(EventSink eventSink, NoOpListener noOpListener);
}
