package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * A class represents a key/value element.
 */
public final class KeyValue {

    /**
     * Key for this element.
     */
    public String key;

    /**
     * Value for this element.
     */
    public String value;

}
