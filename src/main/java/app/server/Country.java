/*
 * Maps two-letter country codes to a flag drawable and an English display name through a fixed
 * table. fromCode upper-cases the code, wraps it in a key Country that has no name, and
 * binary-searches the table with CountryComparator, so the table must stay sorted by code.
 */
package app.server;

import android.text.TextUtils;

import com.flashsocket.vpn.wine.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public final class Country {
    /**
     * Kept in ascending code order because fromCode binary-searches it; an entry inserted out of
     * order can make lookups of other codes return null.
     */
    public static final Country[] COUNTRIES = {new Country(R.drawable.ar, "AR", "Argentina"), new Country(R.drawable.au, "AU", "Australia"), new Country(R.drawable.br, "BR", "Brazil"), new Country(R.drawable.ca, "CA", "Canada"), new Country(R.drawable.ch, "CH", "Switzerland"), new Country(R.drawable.cn, "CN", "China"), new Country(R.drawable.de, "DE", "Germany"), new Country(R.drawable.es, "ES", "Spain"), new Country(R.drawable.fr, "FR", "France"), new Country(R.drawable.gb, "GB", "United Kingdom"), new Country(R.drawable.hk, "HK", "Hong Kong"), new Country(R.drawable.id, "ID", "Indonesia"), new Country(R.drawable.ie, "IE", "Ireland"), new Country(R.drawable.country_in, "IN", "India"), new Country(R.drawable.jp, "JP", "Japan"), new Country(R.drawable.kr, "KR", "South Korea"), new Country(R.drawable.nl, "NL", "Netherlands"), new Country(R.drawable.ru, "RU", "Russia"), new Country(R.drawable.se, "SE", "Sweden"), new Country(R.drawable.sg, "SG", "Singapore"), new Country(R.drawable.tw, "TW", "Taiwan"), new Country(R.drawable.ua, "UA", "Ukraine"), new Country(R.drawable.us, "US", "United States"), new Country(R.drawable.za, "ZA", "South Africa")};
    public String countryCode;
    public String countryName;
    public final int flagResId;

    public static final class CountryComparator implements Comparator<Country> {
        @Override
        public final int compare(Country o1, Country o2) {
            // Compares codes only and is case-sensitive; fromCode upper-cases its input first, so
            // "de" still matches "DE".
            return o1.countryCode.compareTo(o2.countryCode);
        }
    }

    public Country(int flagResId, String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.flagResId = flagResId;
    }

    /**
     * Builds a bare key for fromCode; code and name start null and flagResId is -1.
     */
    public Country() {
        this.flagResId = -1;
    }

    public static Country fromCode(String cc) {
        // cc must be non-null, since toUpperCase is called on it directly.
        cc = cc.toUpperCase(Locale.ENGLISH);
        Country key = new Country();
        key.countryCode = cc;
        if (TextUtils.isEmpty(key.countryName)) {
            key.countryName = new Locale("", cc).getDisplayName();
        }

        // COUNTRIES is ordered by country code
        int index = Arrays.binarySearch(COUNTRIES, key, new CountryComparator());
        // A negative result means the code is not in the table, so "XX" returns null, while "jp"
        // becomes "JP" and returns Japan.
        if (index < 0) {
            return null;
        }
        return COUNTRIES[index];
    }
}
