package selection;

/**
 * The address of the server that the current connection uses (set by DailyVpnService, reported
 * by MainActivity when a connection fails). Saving the selected server and the default profile
 * are ServerSettings.saveSelectedServer and ServerSettings.createDefault.
 */
public final class IpAddressHolder {
    public static String ipAddress;
}
