/*
 * A mutable holder that ProxyUtils.ping fills in; only address is fixed at construction, and every
 * other field keeps its default until it is set.
 */
package ping;

import java.net.InetAddress;

/**
 * Result of one ProxyUtils.ping: whether the host answered, the error text, the average round trip
 * in ms, the whole ping output and its "min/avg/max/mdev" figures.
 */
public final class PingStats {
    public final InetAddress address;
    /**
     * ServerListReceiver reads averageMs only when this is true.
     */
    public boolean reachable;
    public String error;
    public float averageMs;
    public String output;
    public String rttStats;

    public PingStats(InetAddress address) {
        this.address = address;
    }
}
