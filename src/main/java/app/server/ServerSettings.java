/*
 * Builds VPN profiles with fixed defaults and stores the user's server choice in shared
 * preferences. createDefault fills host, account and location, then applyDefaults sets address,
 * mode, app selection and a profile id, and the port is set last.
 */
package app.server;

import android.content.SharedPreferences;

import com.flashsocket.vpn.wine.utils.Utils;

import java.util.UUID;

public class ServerSettings {

    public static void applyDefaults(VpnProfile vpnProfile) {
        vpnProfile.serverAddress = "local:5efe613132716236baffbdeb498392b7e1a3ba55";

        vpnProfile.mode = 0;
        vpnProfile.appSelection = VpnProfile.AppSelection.SELECTED_APPS_DISABLE;
        // A new random UUID per call, so each default profile gets its own id.
        vpnProfile.profileId = UUID.randomUUID();
    }

    public static VpnProfile createDefault() {
        VpnProfile vpnProfile = new VpnProfile();
        // Picks one of the fixed hosts in ServerList.serverHosts at random.
        vpnProfile.host = ServerList.serverHosts[Utils.randomInt(0, 3)];
        vpnProfile.username = "user@mail.example";
        vpnProfile.password = "PASSWORD_PLACEHOLDER";
        vpnProfile.location = "USA-NY";
        applyDefaults(vpnProfile);

        vpnProfile.port = 443;

        return vpnProfile;

    }

    public static void saveSelectedServer(SharedPreferences sharedPrefs, Server server) {
        String city = server.getCityName();
        String country = server.getCountryName();
        String sname = country;
        // Auto entries and servers with an empty city are named by country alone; otherwise
        // "Japan" with "Tokyo" gives "Japan - Tokyo". The city must be non-null.
        if (!"default_flag".equals(server.getCountryCode()) && !city.isEmpty()) {
            sname = country + " - " + city;
        }
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString("SelectedServerName", sname);
        // Read back by ServerList.parseServers to mark the selected server.
        edit.putString("SelectedServerSid", server.getSid());
        edit.putString("SelectedServerCountryCode", server.getCountryCode());
        // apply writes asynchronously and reports no failure.
        edit.apply();
    }
}
