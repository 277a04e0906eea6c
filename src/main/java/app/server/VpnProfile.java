/*
 * All fields are public, mutable and unchecked, so a profile is filled field by field before it is
 * handed on. AppSelection offers only SELECTED_APPS_DISABLE.
 */
package app.server;

import java.util.UUID;

/**
 * The settings of one VPN connection that DailyVpnService hands to the engine: the server
 * address and port, the account's credentials, and the defaults of ServerSettings.
 */
public class VpnProfile {
    public String address;
    public String host;
    public int port;
    public String username;
    public String password;
    public String country;
    public String location;
    public String serverAddress;
    public int mode;
    public int mtu;
    public AppSelection appSelection;
    public UUID profileId;

    public enum AppSelection {
        SELECTED_APPS_DISABLE
    }
}
