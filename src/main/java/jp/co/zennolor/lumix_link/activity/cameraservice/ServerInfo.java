package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * A class represents Server information.
 */
public final class ServerInfo {

    /**
     * Name of this server.
     */
    public String name;

    /**
     * Server address.
     */
    public String address;

    /**
     * Path for this server.
     */
    public String path;
}
