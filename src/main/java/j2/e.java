package j2;

import java.net.InetAddress;

/**
 * Result of one ProxyUtils.ping: b tells whether the host answered, c the error text, d the
 * average round trip in ms, e the whole ping output and f its "min/avg/max/mdev" figures.
 */
public final class e {
    public final InetAddress a;
    public boolean b;
    public String c;
    public float d;
    public String e;
    public String f;

    public e(InetAddress address) {
        this.a = address;
    }
}
