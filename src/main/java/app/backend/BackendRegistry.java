/*
 * get returns null for a name that has no backend. The map is public, so entries are put straight
 * into it.
 */
package app.backend;

import java.util.HashMap;

/**
 * The transport backends, by name.
 */
public final class BackendRegistry {
    public final HashMap<String, BackendHandler> backends = new HashMap<>();

    public BackendHandler get(String name) {
        return backends.get(name);
    }
}
