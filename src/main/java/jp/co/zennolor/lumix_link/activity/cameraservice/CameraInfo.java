package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * A camera found on the network, built from one device record of the native UPnP layer
 * (PavcUpnp.run: @devtype, @name, @uuid, @ipaddr, @modelname, @modelnumber, @firmversion,
 * @camcategory, @modelmovie, @cms_eventsuburl).
 * The connected camera is kept as a copy in the PhotoInfo state (setExifInfo).
 * Description fields as read here:
 * - ipaddr is the bare address; control requests go to "http://" + getHost().
 * - cms_eventsuburl is the URL handed to upnp_createSubscriber; a camera without one takes no
 *   event subscription.
 * - camcategory is a list of words separated by commas or blanks: "lensout" (the lens extends
 *   when the camera goes to recording, so the app warns first), "gh3" (the camera uses the GH3
 *   menu set), "gps" (the camera takes GPS logs), "cloud" (the camera sends to the cloud
 *   service), "refresh" (the UPnP stack restarts on connect).
 * - modelmovie is true when the camera records movies.
 * The version is the one getstate reports on connecting (setVersion); a camera that reported
 * none is treated as not connected.
 */
public class CameraInfo {

	private String devtype;

	private String name;

	private String uuid;

	private String ipAddress;

	private String modelName;

	private String modelNumber;

	private String firmversion;

	private String camcategory;

	private boolean modelmovie;

	private String eventUrl;

	private Object extra;

	public CameraInfo(String devtype, String name, String uuid, String ipAddress, String modelName,
			String modelNumber, String firmversion, String camcategory, boolean modelmovie, String eventUrl) {
		this.devtype = devtype;
		this.name = name;
		this.uuid = uuid;
		this.ipAddress = ipAddress;
		this.modelName = modelName;
		this.modelNumber = modelNumber;
		this.firmversion = firmversion;
		this.camcategory = camcategory;
		this.modelmovie = modelmovie;
		this.eventUrl = eventUrl;
	}

	public CameraInfo(CameraInfo other) {
		this(other.devtype, other.name, other.uuid, other.ipAddress, other.modelName, other.modelNumber,
				other.firmversion, other.camcategory, other.modelmovie, other.eventUrl);
		this.extra = other.extra;
	}

	public String getUuid() {
		return uuid;
	}

	public String getId() {
		return uuid;
	}

	public String getUdn() {
		return (uuid != null && !uuid.startsWith("uuid:")) ? "uuid:" + uuid : uuid;
	}

	public String getName() {
		return name;
	}

	public String getFriendlyName() {
		return name;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getHost() {
		return ipAddress;
	}

	public String getDeviceUrl() {
		return eventUrl;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	/**
	 * The version getstate reported; it travels as the extra value to the connected copy.
	 */
	public void setVersion(String version) {
		this.extra = version;
	}

	/**
	 * The device record carries no overlay data for the preview, so there is none here; the live
	 * stream is where such data would come from.
	 */
	public byte[] getPreviewData() {
		return null;
	}

	public boolean isValid() {
		return uuid != null && ipAddress != null;
	}

	public boolean isConnected() {
		return extra != null;
	}

	public boolean isDisconnected() {
		return !isConnected();
	}

	/**
	 * A camera whose state could not be read cannot take commands.
	 */
	public boolean isBusy() {
		return extra == null;
	}

	public boolean isEventCapable() {
		return eventUrl != null && eventUrl.length() > 0;
	}

	public boolean isCmsCapable() {
		return isEventCapable();
	}

	public boolean needsRefresh() {
		return hasCategory("refresh");
	}

	public boolean isGh3() {
		return contains(modelNumber, "GH3") || contains(modelName, "GH3");
	}

	public boolean isGh3Compatible() {
		return hasCategory("gh3");
	}

	public boolean isFx90() {
		return contains(modelNumber, "FX90") || contains(modelName, "FX90");
	}

	public boolean isLensOut() {
		return hasCategory("lensout");
	}

	public boolean isCapable() {
		return modelmovie;
	}

	public boolean isGpsAvailable() {
		return hasCategory("gps");
	}

	public boolean isPicmateReady() {
		return hasCategory("cloud");
	}

	private boolean hasCategory(String word) {
		if (camcategory == null) {
			return false;
		}
		for (String w : camcategory.split("[,\\s]+")) {
			if (w.equalsIgnoreCase(word)) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(String value, String part) {
		return value != null && value.toUpperCase().indexOf(part) >= 0;
	}
}
