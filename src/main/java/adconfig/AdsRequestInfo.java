/*
 * A plain holder with public fields that are filled in one by one. Nothing here checks that they
 * are set before the request is made.
 */
package adconfig;

/**
 * What AdsConfigManager.fetchConfig sends for the remote ad configuration: the primary and backup
 * URLs, the fields of the request body, and the AES pair of the request.
 */
public final class AdsRequestInfo {
    public String url;
    public String defaultUrl;
    // Package name ("pn"), advertising id ("inf") and device id ("name").
    public String bid;
    public String advertId;
    public String sid;
    // The two AES strings, passed on in this order.
    public String apiKey;
    public String apiSecret;
}
