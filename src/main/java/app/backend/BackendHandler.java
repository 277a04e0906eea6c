/*
 * BackendRegistry maps backend names to these handlers.
 */
package app.backend;

import app.runtime.Request;

/**
 * A transport backend: prepare returns the request in the form that the backend sends.
 */
public interface BackendHandler {
    Request prepare(Request request);
}
