/*
 * Mutable holder of the id prefix, AES key and IV, signing salt and app version used by
 * AccountApi.
 */
package app.vpn.account;

public final class ApiConfig {

    public String idPrefix;
    public String aesKey;
    public String aesIv;
    public String signSalt;
    public String appVersion;
    public String[] servers;
}
