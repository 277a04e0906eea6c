package app.factory;

import app.inject.Provider;

/**
 * A provider that builds or holds its value.
 */
public interface Factory<T> extends Provider<T> {
}
