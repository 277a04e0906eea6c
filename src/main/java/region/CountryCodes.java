/*
 * A fixed list of lower-case two-letter codes; Arrays.asList makes it fixed-size, so add or remove
 * throws UnsupportedOperationException.
 */
package region;

import java.util.Arrays;
import java.util.List;

/**
 * Regions where the server list lifts its load limit: every server shows the strongest signal and
 * none is refused as full (ProxyUtils.checkCountryAndReset).
 */
public final class CountryCodes {
    public static final List<String> codes = Arrays.asList("cn", "ir", "ru");
}
