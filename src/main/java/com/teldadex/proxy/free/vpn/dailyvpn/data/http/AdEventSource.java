/*
 * Enum of the two screens whose ads are recorded, one constant per screen.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.data.http;

/**
 * Where an ad was shown; stored as show_event. LAUNCH is the splash ad, CONNECT the main screen's.
 */
public enum AdEventSource {
    LAUNCH,
    CONNECT
}
