/*
 * Three anchored regexes, each matched against the whole address string, so surrounding text or
 * spaces make a match fail.
 */
package ping;

import java.util.regex.Pattern;

/**
 * Address forms that ProxyUtils.ping tells apart: dotted IPv4, a full IPv6 address and a
 * compressed ("::") IPv6 address.
 */
public final class IpAddressPatterns {
    public static final Pattern IPV4 =
            Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    /**
     * Exactly eight colon-separated groups of one to four hex digits, of either case.
     */
    public static final Pattern IPV6_FULL = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
    /**
     * A single "::" with zero or more groups on each side, captured as groups 1 and 2, so "::1"
     * and "fe80::1" both match.
     */
    public static final Pattern IPV6_COMPRESSED = Pattern.compile(
            "^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
}
