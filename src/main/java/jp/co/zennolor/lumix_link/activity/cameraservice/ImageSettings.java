package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * Image settings.
 */
final class ImageSettings {

    /**
     * Outer reference to parent client.
     */
    final CameraController2 client;

    /**
     * Current zoom ratio.
     */
    public byte zoom;

    /**
     * Current ISO sensitivity.
     */
    public int iso;

    /**
     * Camera version reported by getstate.
     */
    public String version;

    /**
     * Supported F number.
     */
    public byte aperture;

    /**
     * Supported shutter speed.
     */
    public byte shutter;

    /**
     * AF mode setting.
     */
    public int focusMode;

    /**
     * AE mode setting.
     */
    public int exposureMode;

    /**
     * White balance setting.
     */
    public int whiteBalance;

    /**
     * Flash mode availability.
     */
    public boolean flashEnabled;

    /**
     * AF assist lamp mode.
     */
    public boolean autoFocus;

    /**
     * Optical image stabiilzer availability.
     */
    public boolean stabilizer;

    /**
     * Geo-Tag mode.
     */
    public boolean geoTag;

    /**
     * Recording status.
     */
    public boolean recording;

    /**
     * Image quality setting.
     */
    public byte quality;

    /**
     * Locked file info.
     */
    public boolean locked;

    /**
     * Hidden status.
     */
    public boolean hidden;

    /**
     * Image rotation.
     */
    public byte rotation;

    /**
     * Constructor.
     */
    public ImageSettings(final CameraController2 client) {
        // Start values are -1 for the three modes, ISO and aperture, and -2 for shutter. The rest
        // start at zero or false, and version starts null.
        this.client = client;
        focusMode = -1;
        exposureMode = -1;
        whiteBalance = -1;
        iso = -1;
        flashEnabled = false;
        autoFocus = false;
        stabilizer = false;
        geoTag = false;
        recording = false;
        aperture = -1;
        shutter = -2;
        zoom = 0;
        quality = 0;
        locked = false;
        hidden = false;
        rotation = 0;
    }

    /**
     * Makes a copy of camera main setting information.
     * @param other  instance to copy.
     */
    // package local
    ImageSettings(final CameraController2 client, final ImageSettings other) {
        // Defaults are set first, then every field is taken from other. client comes from the
        // argument, not from other.
        this.client = client;
        focusMode = -1;
        exposureMode = -1;
        whiteBalance = -1;
        iso = -1;
        flashEnabled = false;
        autoFocus = false;
        stabilizer = false;
        geoTag = false;
        recording = false;
        aperture = -1;
        shutter = -2;
        zoom = 0;
        quality = 0;
        locked = false;
        hidden = false;
        rotation = 0;

        focusMode = other.focusMode;
        exposureMode = other.exposureMode;
        whiteBalance = other.whiteBalance;
        iso = other.iso;
        flashEnabled = other.flashEnabled;
        autoFocus = other.autoFocus;
        stabilizer = other.stabilizer;
        geoTag = other.geoTag;
        recording = other.recording;
        aperture = other.aperture;
        shutter = other.shutter;
        zoom = other.zoom;
        quality = other.quality;
        locked = other.locked;
        hidden = other.hidden;
        rotation = other.rotation;
        // The version string is copied only when present, so a null version stays null.
        if (other.version != null) {
            version = new String(other.version);
        } else {
            version = null;
        }
    }
}
