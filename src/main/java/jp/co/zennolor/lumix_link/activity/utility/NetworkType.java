/*
 * Connection kinds: plain Wi-Fi, peer-to-peer Wi-Fi, peer-to-peer Wi-Fi with 3G, 3G alone, or
 * none.
 */
package jp.co.zennolor.lumix_link.activity.utility;

public enum NetworkType {
    WIFI,
    WIFI_P2P,
    WIFI_P2P_WITH_THREE_G,
    THREE_G,
    NONE
}
