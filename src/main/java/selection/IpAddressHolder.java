/*
 * A single mutable static string that is null until it is first set and is shared across the whole
 * process.
 */
package selection;

/**
 * The address of the server that the current connection uses (set by DailyVpnService, reported
 * by MainActivity when a connection fails).
 */
public final class IpAddressHolder {
    public static String ipAddress;
}
