package jp.co.zennolor.lumix_link.activity.utility;

public final class ConnectionInfo {

    public String ssid;
    public String password;
    public NetworkType networkType;
    /**
     * name is not set by the constructor and stays null until assigned.
     */
    public String name;

    public ConnectionInfo(String ssid, String password, NetworkType networkType) {
        this.ssid = ssid;
        this.password = password;
        this.networkType = networkType;
    }

}
