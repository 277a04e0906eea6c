/*
 * Holds one VPN server entry as parsed from the server JSON: address, port, location labels, a
 * sid, a VIP flag and a count. Entries order by count alone. ServerList uses this to sort the
 * parsed list before it prepends its auto-select entry.
 */
package app.server;

import java.io.Serializable;

public class Server implements Comparable<Server>, Serializable {
    private String cityName;
    /**
     * Sort key for compareTo; lower counts sort first.
     */
    private int count;
    private String countryCode;
    private String countryName;
    private String ip;
    private int pingTime;
    private int port;
    /**
     * Matched against the stored "SelectedServerSid" preference; "0001" marks the auto-select
     * entry.
     */
    private String sid;
    private boolean vip;

    public String getCityName() {
        return this.cityName;
    }

    public int getCount() {
        return this.count;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getIp() {
        return this.ip;
    }

    public int getPingTime() {
        return this.pingTime;
    }

    public int getPort() {
        return this.port;
    }

    public String getSid() {
        return this.sid;
    }

    public boolean isVip() {
        return this.vip;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPingTime(int pingTime) {
        this.pingTime = pingTime;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Lists every field except port, so two entries that differ only by port print the same.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Server{ip='");
        sb.append(this.ip);
        sb.append("', countryCode='");
        sb.append(this.countryCode);
        sb.append("', countryName='");
        sb.append(this.countryName);
        sb.append("', cityName='");
        sb.append(this.cityName);
        sb.append("', pingTime=");
        sb.append(this.pingTime);
        sb.append(", vip=");
        sb.append(this.vip);
        sb.append(", count=");
        sb.append(this.count);
        sb.append(", sid='");
        sb.append(this.sid);
        sb.append("'}");
        return sb.toString();
    }

    /**
     * Orders by count ascending and ignores every other field. For example, counts 3 and 5 give
     * -1, and two servers with equal counts compare as 0 even if their addresses differ.
     */
    public int compareTo(Server o) {
        if (getCount() > o.getCount()) {
            return 1;
        }
        if (getCount() < o.getCount()) {
            return -1;
        }
        return 0;
    }
}
