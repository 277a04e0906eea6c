/*
 * Holds one shared server, built once when the class loads.
 */
package config;

import app.server.Server;
import app.server.ServerList;

public final class Defaults {
    /** The server a list lookup falls back to. */
    public static final Server fallback = ServerList.createAutoServer();
}
