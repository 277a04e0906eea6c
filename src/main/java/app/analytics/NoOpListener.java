/*
 * Event listener whose onEvent ignores every event it receives.
 */
package app.analytics;

import event.Event;
import event.EventListener;

public final class NoOpListener implements EventListener {
    @Override
    public final void onEvent(Event event) {
    }
}
