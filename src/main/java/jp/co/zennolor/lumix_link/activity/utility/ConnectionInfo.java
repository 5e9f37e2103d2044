package jp.co.zennolor.lumix_link.activity.utility;

public final class ConnectionInfo {

    public String ssid;
    public String bssid;
    public NetworkType networkType;
    /**
     * passphrase is not set by the constructor and stays null until assigned.
     */
    public String passphrase;

    public ConnectionInfo(String ssid, String bssid, NetworkType networkType) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.networkType = networkType;
    }

}
