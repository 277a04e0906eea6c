/*
 * A plain list that Gson turns into JSON, one entry per pinged server, each with its sid and
 * rounded average.
 */
package ping;

import java.util.ArrayList;

/**
 * The ping results of the server list, stored as JSON under "last_ping" in the default prefs.
 */
public final class PingResultList {
    public ArrayList<PingResult> results = new ArrayList<>();

    public static final class PingResult {
        /**
         * Copied from Server.getSid(); the automatic pick "0001" never gets an entry.
         */
        public String sid;
        /** Average round trip in ms, as the server list shows it and the main screen compares it. */
        public int pingTime;
    }
}
