package settings;

/**
 * The splash ad settings read from AdsConfig: the ad unit id (s1), its fresh id (s3) and whether
 * the splash ad is on (s2).
 */
public final class AdSettings {
    public String adId;
    public String freshAdId;
    public boolean adEnabled;
}
