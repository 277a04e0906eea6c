/*
 * Single-constant enum naming the one ad format that is recorded.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.data.http;

/**
 * The ad's format; stored as ad_format.
 */
public enum AdFormat2 {
    Interstitial
}
