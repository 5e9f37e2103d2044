/*
 * Connects a native UPnP/DLNA library to the app's camera-controller interface. A background
 * thread, started from play or playFrom, accepts connections on a local server socket and reads
 * line records from the native side. Device records update the devices map and fire callback
 * events; other records report uploads and camera notifications. play and close start and stop the
 * native stack and the periodic search, playFrom connects one camera and cancels the search, and
 * setActive disconnects it and resumes searching. refresh and resume start and stop the native
 * media server, and fetchPage pages browse results into ContentItems. The devices map has its own
 * monitor, and lock serializes starting and stopping the native stack.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.ContentValues;
import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateInfo;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;
import jp.co.zennolor.lumix_link.activity.utility.XmlNode;

public class PavcUpnp implements Runnable, CameraController {
	/**
	 * Set true only by close and back to false by play; the listener loop and startSearchTimer
	 * both check it.
	 */
	boolean stopped = false;
	private boolean connected = false;
	boolean searching = false;
	private boolean subscribed = false;
	private Thread thread = null;
	private int pendingCount = 0;
	boolean upnpStarted = false;
	/**
	 * The task and timer form a pair that is non-null while the periodic search is scheduled;
	 * clear and playFrom cancel both and null them.
	 */
	TimerTask postSearchTask = null;
	Timer postSearchTimer = null;
	/**
	 * Maps a camera uuid to its CameraInfo; every put, remove and clear happens under the map's
	 * own monitor.
	 */
	private HashMap devices = new HashMap();

	/**
	 * Guards the upnpStarted check together with upnp_start and upnp_stop, and the thread creation
	 * in play.
	 */
	Object lock = new Object();
	private CameraInfo connectedDevice = null;
	private TransferRequest listener = null;
	private boolean dmsRunning = false;
	/**
	 * Holds -1 while the item total is unknown; fetchPage sets it from the native browse result.
	 */
	private int totalCount = -1;
	private LocalServerSocket serverSocket;
	private LocalSocket clientSocket;
	private String uploadPath;
	private boolean uploadDone = false;
	/**
	 * Passed to upnp_initDms; setTitle replaces it, and the new name takes effect on the next
	 * refresh that starts the media server.
	 */
	private String modelName = android.os.Build.MODEL;
	private String uuid = null;
	private List webAlbums = null;
	/**
	 * Holds the last upload progress value, not a status, and is compared against each poll to
	 * detect a stall.
	 */
	private int lastStatus = 0;
	private long lastChangeTime = 0;
    private EventListener callback;
    private Context context;

    /**
     * The native library must be loaded before any native method runs, so it is loaded here ahead
     * of play(null), which starts the stack, the listener thread and the search.
     */
    public PavcUpnp(Context context, EventListener callback, String uuid) {
        this.context = context;
        this.callback = callback;
        this.uuid = uuid;
        System.loadLibrary("pavc_dlna");
        play(null);
	}
	
	/**
	 * Returns null only for an item element without upnp:class text. Sets kind 0 for a folder, 1
	 * for video, 2 for a picture and 3 for an unknown class; an element that is neither a
	 * container nor an item keeps only the common fields.
	 */
	private static ContentItem parseContent(XmlNode entry, int i) {
		ContentItem content = ContentItem.obtain();
		int delta = 0;
		
		// delta is still 0 here; the method reuses it further down as a slash index.
		content.setSortOrder(delta);
		content.resetState();
		// i is the absolute position (start plus offset) that fetchPage passes in.
		content.setWidth(i);
		
		content.setName(entry.getAttribute("id"));
		content.setPath(entry.getChildText("dc:title"));
		content.setDate(entry.getChildText("dc:date"));
		String val = entry.getAttribute("restricted");
		if (val != null) {
			// Any restricted value other than "0" counts as locked.
			content.setLocked(val.equals("0") ? false : true);
		}
		if (entry.getTag().equals("container")) {
			// folder
			content.setKind((byte) 0);
			content.setRotation(entry.getAttribute("childCount"));
		} else if (entry.getTag().endsWith("item")) {
			val = null;
			XmlNode val2 = entry.getChild("upnp:class");
			if (val2 != null) {
				val = val2.getText();
			}
			if (val == null) {
				return null;
			}
			if (val.startsWith("object.item.videoItem")) {
				// movie
				content.setKind((byte) 1);
				if (entry.getChild("res") != null) {
					// Once a CAM_TN or JPEG_TN thumbnail has set the description, a later plain
					// JPEG resource cannot replace it. A plain JPEG seen first is still
					// overwritten by a thumbnail that follows.
					boolean thumbnail = false;
					
					for(XmlNode res : (List<XmlNode>) entry.getChildren()) {
						if (!res.getTag().equals("res")) {
							continue;
						}
						val = res.getAttribute("protocolInfo");
						if (val != null) {
							// UNKNOWN_DATA switches the kind to 3 but does not stop the loop, so
							// later video resources still fill in duration, size and title.
							if (val.contains("PANASONIC.COM_PN=UNKNOWN_DATA")) {
								content.setKind((byte) 3);
							} else if (val.contains("video/")) {
								content.setDuration(res.getAttribute("duration"));
								content.setImageSize(res.getAttribute("resolution"));
								content.setFileSize(res.getAttribute("size"));
								content.setTitle(res.getText());
								DebugLog.debug("CameraService", "contents(" + content.getPath() + ", res=" + content.getImageWidth() + "," + content.getImageHeight() + ", dur=" + content.getTimestamp());
							} else if (val.contains("image/jpeg")) {
								if (val.contains("PANASONIC.COM_PN=CAM_TN") || val.contains("JPEG_TN")) {
									content.setDescription(res.getText());
									thumbnail = true;
								} else if (val.contains("PANASONIC.COM_PN=CAM_LRGTN") || val.contains("JPEG_SM") || val.contains("JPEG_MED")) {
									content.setComment(res.getText());
								} else if (!thumbnail) {
									content.setDescription(res.getText());
								}
							}
						}
					}
				}
			} else if (val.startsWith("object.item.imageItem")) {
				// picture
				content.setKind((byte) 2);
				if (entry.getChild("res") != null) {
					// Controls the fallback for a plain JPEG resource, which is used only if no
					// original was seen before it. An original (CAM_ORG or JPEG_LRG) always
					// overwrites it. With a plain resource then an original, the original wins;
					// with an original then a plain one, the plain one is ignored.
					boolean first = true;
					
					for(XmlNode res : (List<XmlNode>) entry.getChildren()) {
						if (!res.getTag().equals("res")) {
							continue;
						}
						val = res.getAttribute("protocolInfo");
						if (val != null) {
							if (val.contains("PANASONIC.COM_PN=UNKNOWN_DATA")) {
								content.setKind((byte) 3);
							} else if (val.contains("image/jpeg")) {
								if (val.contains("PANASONIC.COM_PN=CAM_ORG") || val.contains("JPEG_LRG")) {
									content.setImageSize(res.getAttribute("resolution"));
									content.setTitle(res.getText());
									content.setFileSize(res.getAttribute("size"));
									first = false;
								} else if (val.contains("PANASONIC.COM_PN=CAM_TN") || val.contains("JPEG_TN")) {
									content.setDescription(res.getText());
								} else if (val.contains("PANASONIC.COM_PN=CAM_LRGTN") || val.contains("JPEG_SM")
									|| val.contains("JPEG_MED")) {
									content.setComment(res.getText());
								} else if (first) {
									content.setImageSize(res.getAttribute("resolution"));
									content.setTitle(res.getText());
									content.setFileSize(res.getAttribute("size"));
									first = false;
								}
							}
						}
					}
				}
			} else {
				// unknown
				content.setKind((byte) 3);
			}
			
			// For items with no dc:title, the name falls back to the title's last path segment:
			// "/DCIM/P100.JPG" gives "P100.JPG". A title whose only slash is at index 0 gives no
			// name, because delta must exceed 0.
			if (content.getPath() == null || content.getPath().length() == 0) {
				val = content.getTitle();
				if (val != null) {
					delta = val.lastIndexOf('/');
					if (delta > 0) {
						content.setPath(content.getTitle().substring(delta + 1));
					}
				}
			}
		}
		return content;
	}

	/**
	 * Returns the dotted IPv4 address of a local interface on the same subnet as targetIp, or null
	 * if none matches or enumeration fails. targetIp must have four decimal parts, or parseInt
	 * throws.
	 */
	private String findLocalAddress(String targetIp) {
		String myIp = null;
		int target;
		{
			String[] ipv4 = targetIp.split("\\.");
			target = (Integer.parseInt(ipv4[0]) << 24) + (Integer.parseInt(ipv4[1]) << 16)
					+ (Integer.parseInt(ipv4[2]) << 8) + Integer.parseInt(ipv4[3]);
		}
		
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		if (ipAddress != 0 && Build.VERSION.SDK_INT < 14) {
			// The WifiInfo address keeps the first octet in its low byte, so the octets are read
			// from the low byte upward.
			myIp = new StringBuilder().append((ipAddress >>  0) & 0xFF).append(".").append ((ipAddress >>  8) & 0xFF).append(".").append((ipAddress >> 16) & 0xFF).append(".").append((ipAddress >> 24) & 0xFF).toString();
		} else if (Build.VERSION.SDK_INT >= 9) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					// The inner break at the match leaves only the address loop, so this check
					// stops the interface loop too.
					if (myIp != null) break;
					NetworkInterface intf = en.nextElement();
					intf.getInetAddresses();
					for (InterfaceAddress nwid : intf.getInterfaceAddresses()) {
						InetAddress inetAddress = nwid.getAddress();
						if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
							byte[] subnetaddr = inetAddress.getAddress();
							int addr = ((subnetaddr[0] & 0xFF) << 24) + ((subnetaddr[1] & 0xFF) << 16) +
								((subnetaddr[2] & 0xFF) << 8) + (subnetaddr[3] & 0xFF);
							int mask = 0xFFFFFFFF << (32 - nwid.getNetworkPrefixLength());
							// pick the local address on the same subnet as the target
							if ((addr & mask) == (target & mask)) {
								myIp = Integer.toString(subnetaddr[0] & 0xFF) + "." +
									Integer.toString(subnetaddr[1] & 0xFF) + "." +
									Integer.toString(subnetaddr[2] & 0xFF) + "." +
									Integer.toString(subnetaddr[3] & 0xFF);
								break;
							}
						}
					}
				}
			} catch (SocketException ex) {
			}
		}
		DebugLog.debug("PavcUpnp", "###### My IP Address = " + myIp);
		return myIp;
	}
	
	/**
	 * Runs PostSearchTask at once and then every 3500 ms. The null check means only one search
	 * timer is scheduled at a time, and none starts after close.
	 */
	private void startSearchTimer() {
		if (postSearchTask == null && !stopped) {
			// stored before it is scheduled, so clear() or a connect on another thread can cancel it
			TimerTask task = new PostSearchTask(this);
			Timer timer = new Timer();
			searching = true;
			postSearchTask = task;
			postSearchTimer = timer;
			try {
				timer.schedule(task, 0, 3500);
			} catch (IllegalStateException e) {
				// already cancelled by another thread
			}
		}
		DebugLog.debug("CameraService", "startPostSearch");
	}
	
	/**
	 * The callers treat a return of 0 from these native methods as success.
	 */
	private native int upnp_createSubscriber(String deviceUrl, String localIp, String eventUrl);

	private native int upnp_deleteSubscriber(String eventPath);

	private native int upnp_unregistSubscriber(String eventPath);

	private native int upnp_start(int dmp);

	private native int upnp_initDms(String modelName, String uuid);

	private native int upnp_startDms();

	private native int upnp_stopDms();

	private native int upnp_addWebAlbumInfo(String filePath,
			int fileLength, String date, String datePattern,
			String prevDate, String nextDate, String content);

	private native int upnp_stop();

	final native int upnp_search();

	/**
	 * On return, count2[0] holds the number of entries delivered by this call and total[0] the
	 * total the server reports; the XML is then read with upnp_getNextContentString.
	 */
	private native int upnp_browse(String path, int start, int count, int[] count2, int[] total);

	private native String upnp_getNextContentString();

	private native int upnp_get_upload_status(int[] status, int[] progress);

	private native int upnp_connect(String uuid);

	private native int upnp_delete(String path);

	private native int upnp_start_delete();

	private native int upnp_end_delete();

	@Override
	public final int compareItems(MutableInt status, MutableInt progress) {
		int progressValue = 0;
		
		if (dmsRunning) {
			int[] pstatus = new int[1];
			int[] pprogress = new int[1];
			
			upnp_get_upload_status(pstatus, pprogress);
			status.setValue(pstatus[0]);
			progress.setValue(pprogress[0]);
			if (pstatus[0] == 2 && !uploadDone) {
				uploadDone = true;
			} else if (pstatus[0] == 1 || pstatus[0] == 0) {
				long now = System.currentTimeMillis();
		
				// report a timeout when the progress has not changed for a minute
				if (lastStatus == pprogress[0]) {
					if (now - lastChangeTime > 60000) {
						status.setValue(3);
					}
				} else {
					lastStatus = pprogress[0];
					lastChangeTime = now;
				}
			}
		} else {
			progressValue = -1;
		}
		return progressValue;
	}
	
	@Override
	public final void clear() {
		searching = false;
		// read once (the timer first, stored last), so a connect or clear on another thread can't null them
		// between check and use; a task already gone means that thread is cancelling them
		Timer timer = postSearchTimer;
		TimerTask task = postSearchTask;
		if (timer != null && task != null) {
			timer.cancel();
			timer.purge();
			task.cancel();
			postSearchTask = null;
			postSearchTimer = null;
		}
		synchronized (devices) {
			devices.clear();
		}
		listener = null;
	}

	@Override
	public final void setTitle(String name) {
		modelName = name;
	}

	@Override
	public final void fetchPage(String path, int start, int length, ContentItemList contents,
			MutableInt totalCount) throws LumixException {
		int[] plength = new int[1];
		int[] ptotal = new int[1];

		DebugLog.debug("CameraService", "browse " + path + ", start=" + start + ", count=" + length);
		contents.releaseAll();
		totalCount.setValue(0);
		while (length > 0) {
			if (upnp_browse(path, start, length, plength, ptotal) != 0) {
				callback.onEvent(null, 214, null, 0, -2147287037);
				throw new LumixException(-2147287037);
			}
			// The field is overwritten with -1 in MediaTomb debug mode, while the caller's
			// totalCount below still gets the real total.
			this.totalCount = ptotal[0];

			if (DebugLog.isMediaTomb()) {
				this.totalCount = -1;
			}
			// Unparsable or childless results end the loop early, leaving whatever pages were
			// already added.
			XmlNode result = XmlNode.parse(upnp_getNextContentString());
			if (result != null) {
				if (result.getChildren() != null) {
					try {
						int i = 0;
						for(XmlNode entry : (List<XmlNode>) result.getChildren()) {
							// Only the entries counted by the native call are taken, even if the
							// XML carries more children.
							if (i >= plength[0]) {
								break;
							}
							contents.add(parseContent(entry, i + start));
							i++;
						}
					} finally {
						// The node is recycled in finally, so it is released even when parsing an
						// entry throws.
						result.recycle();
					}
					totalCount.setValue(ptotal[0]);
					if (start + length > totalCount.getValue()) {
						length = totalCount.getValue() - start;
					}
					start += plength[0];
					length -= plength[0];
				} else {
					break;
				}
			} else {
				break;
			}
		}
	}	

	@Override
	public final void setItems(List items) {
		webAlbums = items;
	}

	@Override
	public final void setSource(CameraInfo source) {
		if (connected && connectedDevice != null && connectedDevice.getUuid().equals(source.getUuid())) {
			connectedDevice.setExtra(source.getExtra());
			if (connectedDevice.isEventCapable() || connectedDevice.isCmsCapable()) {
				String myIp = findLocalAddress(connectedDevice.getIpAddress());
					
				int ret = upnp_createSubscriber(source.getDeviceUrl(), myIp, "Camera/event");
				if (ret == 0) {
					subscribed = true;
					DebugLog.debug("CameraService", "upnp_createSubscriber: " + source.getDeviceUrl() + " " + myIp);
				} else {
					subscribed = false;
					DebugLog.error("CameraService", "upnp_createSubscriber: " + ret);
				}
			}
		}
	}
	
	@Override
	public final void play(TransferRequest listener) {
		DebugLog.debug("CameraService", "PavcUpnp::prepare");
	
		stopped = false;
		clear();
		synchronized (lock) {
			if (thread == null) {
				thread = new Thread(this);
				thread.start();
			}
			int dmp = DebugLog.isEnabled() ? 1 : 0;
			if (!upnpStarted && upnp_start(dmp) == 0) {
				upnpStarted = true;
			}
		}
		this.listener = listener;
		refresh();
		startSearchTimer();
	}
	
	@Override
	public final void playFrom(TransferRequest listener, CameraInfo source) {
		DebugLog.debug("CameraService", "connect");
		this.searching = false;
		
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		
		if (connectedDevice != null && !connectedDevice.getUuid().equals(source.getUuid())) {
			connected = false;
			connectedDevice = null;
		}
		
		if (!connected) {
			connected = true;
			this.connectedDevice = new CameraInfo(source);
			this.resume();
			if (source.needsRefresh()) {
				refresh();
			}
			// コネクション確立
			upnp_connect(source.getUuid());
			callback.onEvent(listener, 210, source, 0, 0);
			if (connectedDevice.isEventCapable() || connectedDevice.isCmsCapable()) {
				callback.onEvent(listener, 223, source, 0, 0);
			} else {
				callback.onEvent(null, 230, source, 0, 0);
			}
			connected = true;
			if (postSearchTimer != null) {
				postSearchTimer.cancel();
				postSearchTimer.purge();
			}
			if (postSearchTask != null) {
				postSearchTask.cancel();
			}
			postSearchTask = null;
			postSearchTimer = null;
		}
		// The item total is reset even when the same camera was already connected.
		this.totalCount = -1;
	}
	
	@Override
	public final void setActive(TransferRequest listener, boolean subscribe) {
		if (connectedDevice != null && (connectedDevice.isEventCapable() || connectedDevice.isCmsCapable())) {
			if (subscribed && !subscribe) {
				subscribed = false;
				int ret = upnp_unregistSubscriber("Camera/event");
				if (ret == 0) {
					DebugLog.debug("CameraService", "upnp_unregistSubscriber: OK");
					return;
				}
				DebugLog.error("CameraService", "upnp_unregistSubscriber: " + ret);
			}
			int ret = upnp_deleteSubscriber("Camera/event");
			if (ret == 0) {
				DebugLog.debug("CameraService", "upnp_deleteSubscriber: OK");
			} else {
				DebugLog.error("CameraService", "upnp_deleteSubscriber: " + ret);
			}
		}
		DebugLog.debug("CameraService", "disconnect");
		if (connected) {
			callback.onEvent(null, 232, null, 0, 0);
			callback.onEvent(listener, 211, null, 0, 0);
			this.connected = false;
			this.connectedDevice = null;
		}
		if (dmsRunning) {
			DebugLog.error("CameraService", "upnp_stopDms");

			upnp_stopDms();
			dmsRunning = false;
		}
		refresh();
		startSearchTimer();
		totalCount = -1;
	}
	
	@Override
	public final void open(ContentItemList contents) throws LumixException {
		totalCount = -1;
		if (upnp_start_delete() != 0) {
			throw new LumixException(-2147221351);
		}
		Iterator iterator = contents.listIterator();
		while (iterator.hasNext()) {
			upnp_delete(((ContentItem) iterator.next()).getName());
		}
		upnp_end_delete();
	}
	
	@Override
	public final void close() {
		DebugLog.debug("CameraService", "UPNP - stop");

		clear();
		this.connected = false;
		stopped = true;
		this.searching = false;
		this.connectedDevice = null;
		resume();
		synchronized (lock) {
			if (upnpStarted) {
				upnp_stop();
				upnpStarted = false;
			}
		}
		synchronized (devices) {
			devices.clear();
		}
	}
	
	@Override
	public final Collection getItems() {
		// a copy taken under the writers' lock: the UPnP thread adds and drops cameras while callers iterate
		synchronized (devices) {
			return new ArrayList(devices.values());
		}
	}
	
	@Override
	public final int getCount() {
		return totalCount;
	}
	
	@Override
	public final void refresh() {
		if (!dmsRunning) {
			DebugLog.debug("CameraService", "upnp_startDms");
			synchronized (lock) {
				boolean dbg = DebugLog.isEnabled();
				if (!upnpStarted && upnp_start(dbg ? 1 : 0) == 0) {
					upnpStarted = true;
				}
			}
			if (upnp_initDms(modelName, uuid) == 0) {
				dmsRunning = true;
			}
			if (webAlbums != null) {
				for(PicmateInfo info : (List<PicmateInfo>) webAlbums) {
					File f = new File(info.description);
					// File.length gives 0 for a missing file, and the length is narrowed to int
					// for the native call.
					upnp_addWebAlbumInfo(info.description, (int) f.length(), info.date, info.datePattern, info.prevDate, info.nextDate, info.content);
				}
			}
			upnp_startDms();
		}
	}
	
	@Override
	public final void resume() {
		if (dmsRunning) {
			DebugLog.error("CameraService", "upnp_stopDms");
			upnp_stopDms();
			dmsRunning = false;
		}
		if (!connected || (connectedDevice != null && connectedDevice.needsRefresh())) {
			synchronized (lock) {
				if (upnpStarted) {
					upnp_stop();
					upnpStarted = false;
				}
			}
		}
	}
	
	@Override
	public final void release() {
		totalCount = -1;
	}

	/**
	 * Close errors are ignored so that both sockets are attempted; run calls this from finally.
	 */
	private void closeSockets() {
		try {
			if (clientSocket != null) clientSocket.close();
		} catch (IOException e) {
		}
		try {
			if (serverSocket != null) serverSocket.close();
		} catch (IOException e) {
		}
	}
	
	@Override
	public void run() {
		try {
			serverSocket = new LocalServerSocket("jp.co.zennolor.lumix_link.activity");
			while (!stopped) {
				// These locals are reset for every connection, so fields from one device record
				// never leak into the next.
				String ipAddress = null;
				String uuid = null;
				String devtype = null;
				String name = null;
				String type = null;
				String modelName = null;
				String modelNumber = null;
				String firmversion = null;
				String camcategory = null;
				boolean modelmovie = false;
				String cms_eventsuburl = null;

				clientSocket = serverSocket.accept();
				InputStream is = clientSocket.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024);
				if (is != null) {
					boolean complete = false;

					// each connection carries either one device record or one event
					while (!stopped) {
						String buf = reader.readLine();
						if (buf != null) {
							if (buf.startsWith("@type=")) {
								type = buf.substring(6);
							} else if (buf.startsWith("@devtype=")) {
								devtype = buf.substring(9);
							} else if (buf.startsWith("@name=")) {
								name = buf.substring(6);
							} else if (buf.startsWith("@uuid=")) {
								uuid = buf.substring(6);
							} else if (buf.startsWith("@ipaddr=")) {
								ipAddress = buf.substring(8);
								findLocalAddress(ipAddress);
							} else if (buf.startsWith("@modelname=")) {
								modelName = buf.substring(11);
							} else if (buf.startsWith("@modelnumber=")) {
								modelNumber = buf.substring(13);
							} else if (buf.startsWith("@firmversion=")) {
								firmversion = buf.substring(13);
							} else if (buf.startsWith("@camcategory=")) {
								camcategory = buf.substring(13);
							} else if (buf.startsWith("@modelmovie=")) {
								String movie = buf.substring(12);
								modelmovie = (Integer.parseInt(movie) > 0) ? true : false;
							} else if (buf.startsWith("@cms_eventsuburl=")) {
								cms_eventsuburl = buf.substring(17);
							} else if (buf.startsWith("@complete")) {
								complete = true;
								break;
							} else if (buf.startsWith("@searchend")) {
								DebugLog.debug("CameraService", "UpnpDevice search completed.(" + devices.size() + ")");
								if (searching) {
									callback.onEvent(null, 219, null, 0, 0);
								}
								break;
							} else if (buf.startsWith("@upload=")) {
								uploadPath = buf.substring(8);
								uploadDone = false;
								lastStatus = 0;
								lastChangeTime = System.currentTimeMillis();
								DebugLog.debug("CameraService", "upload start(" + uploadPath + ")");
								callback.onEvent(null, 220, null, 0, 0);
								break;
							} else if (buf.startsWith("@up-complete=")) {
								// The payload splits at the first comma: "/sd/P1.JPG,1" gives key
								// "/sd/P1.JPG" and value "1". Without a comma past index 0, value
								// keeps its default.
								KeyValue retval = new KeyValue();
								retval.key = buf.substring(13);
								int index = retval.key.indexOf(',');
								if  (index > 0) {
									retval.value = retval.key.substring(index + 1);
									retval.key = retval.key.substring(0, index);
								}
								DebugLog.debug("CameraService", "upload complete(" + retval.key + ", " + retval.value + ")");
								
								String fullPath = retval.key;
								String filename = "";

								int lastIndex = fullPath.lastIndexOf('/');
								// A path whose only slash is at index 0, or that has none, leaves
								// the title empty.
								if (lastIndex > 0) {
									filename = fullPath.substring(lastIndex + 1);
								}
								final String taken = Long.toString(System.currentTimeMillis());
								ContentValues values = new ContentValues();
								// The match is case-sensitive, and only the ".JPG" suffix is
								// stored as an image; every other file is recorded as video/mp4.
								// DATE_TAKEN is the current time in milliseconds.
								if (retval.key.endsWith(".JPG")) {
									values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
									if (taken != null) {
										values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
									}
									values.put(MediaStore.Images.Media.TITLE, filename);
									values.put(MediaStore.Images.Media.DATA, fullPath);
									context.getContentResolver().insert(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								} else {
									values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
									values.put(MediaStore.Video.Media.TITLE, filename);
									if (taken != null) {
										values.put(MediaStore.Video.Media.DATE_TAKEN, taken);
									}
									values.put(MediaStore.Video.Media.DATA, fullPath);
									context.getContentResolver().insert(
											MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
								}
								callback.onEvent(null, 221, retval, 0, 0);
								break;
							} else if (buf.startsWith("@notify-vrec=")) {
								String evtype = buf.substring(13);

								DebugLog.debug("CameraService", "DLNA notify(VRec): " + evtype);
								if (evtype.equals("start")) {
									// 動画記録開始完了
									callback.onEvent(null, 150, null, -1, 0);
								} else if (evtype.equals("done")) {
									// 動画記録停止完了
									callback.onEvent(null, 151, null, 0, 0);
								} else if (evtype.equals("err_SDfull")) {
									// SDカード容量不足
									callback.onEvent(null, 170, null, 1, 0);
								} else if (evtype.equals("err_UsrStp")) {
									// 動画記録停止(ホルダニング押下)
									callback.onEvent(null, 170, null, 2, 0);
								} else {
									DebugLog.error("CameraService", "  Unknown notify: " + evtype);
								}
								break;
							} else if (buf.startsWith("@notify-pictrec=")) {
								String evtype = buf.substring(16);

								DebugLog.debug("CameraService", "DLNA notify(PRec): " + evtype);
								if (evtype.equals("err_rec")) {	// 静止画REC通知受信(エラー)
									callback.onEvent(null, 171, null, 9, 0);
								} else {
									DebugLog.error("CameraService", "  Unknown notify: " + evtype);
								}
								break;
							} else if (buf.startsWith("@notify-pictbrst=")) {
								String evtype = buf.substring(17);

								DebugLog.debug("CameraService", "DLNA notify(PictBrst): " + evtype);
								if (evtype.equals("SD_wr_fin")) {	// 連写停止
									callback.onEvent(null, 155, null, 0, 0);
								} else if (evtype.equals("err_SDfull")) {	// 連写停止(SD空き無し一致)
									callback.onEvent(null, 172, null, 1, 0);
								} else if (evtype.equals("err_UsrStp")) {	// 連写停止(ホルダ押し一致)
									callback.onEvent(null, 172, null, 2, 0);
								} else if (evtype.equals("err_comm")) {	// 連写停止(通信異常一致)	
									callback.onEvent(null, 172, null, 3, 0);
								} else if (evtype.equals("err_BufFull")) {	// 連写停止(バッフアオーバ)	
									callback.onEvent(null, 172, null, 4, 0);
								} else {
									DebugLog.error("CameraService", "  Unknown notify: " + evtype);
								}
								break;
							} else if (buf.startsWith("@notify-sync=")) {
								String evtype = buf.substring(13);
								// An unrecognised sync type leaves -1, so no event is sent.
								int evcode = -1;

								DebugLog.debug("CameraService", "DLNA notify(Sync): " + evtype);
								if (evtype.equals("mod_Play")) {
									evcode = 268435636;
								} else if (evtype.equals("mod_Rec")) {
									evcode = 268435637;
								} else if (evtype.equals("lens_Atta")) {
									evcode = 268435638;
								} else if (evtype.equals("lens_Deta")) {
									evcode = 268435639;
								} else if (evtype.equals("busy")) {
									evcode = 268435640;
								} else if (evtype.equals("update")) {
									evcode = 268435641;
								} else {
									DebugLog.error("CameraService", "  Unknown notify: " + evtype);
								}
								if (evcode >= 0) {
									callback.onEvent(null, evcode, null, 0, 0);
								}
								break;
							} else if (buf.startsWith("@unregist-subscriber=")) {
								String subscriber = buf.substring(21);
								DebugLog.debug("CameraService", "unregisted subscribe: " + subscriber);
								callback.onEvent(null, 222, null, 0, 0);
								break;
							} else if (buf.startsWith("@abort")) {
								break;
							}
						} else {
							break;
						}
					}
					is.close();
					// Device records act only after @complete. "add" registers an unseen uuid once
					// and fires 216, so repeated announcements are ignored. "del" fires 217 only
					// for a known uuid, passing a CameraInfo built from this record rather than
					// the stored one.
					if (complete) {
						if (type.equals("add")) {
							if (!devices.containsKey(uuid)) {
								DebugLog.debug("CameraService", "UpnpDevice Added=" + name + ", " + ipAddress);
								final CameraInfo device = new CameraInfo(devtype,
										name, uuid, ipAddress, modelName,
										modelNumber, firmversion, camcategory,
										modelmovie, cms_eventsuburl);
								
								synchronized (devices) {
									devices.put(uuid, device);
								}
								callback.onEvent(null, 216, device, 0, 0);
							}
						} else if (type.equals("del")) {
							if (devices.containsKey(uuid)) {
								final CameraInfo device = new CameraInfo(devtype,
										name, uuid, ipAddress, modelName,
										modelNumber, firmversion, camcategory,
										modelmovie, cms_eventsuburl);

								synchronized (devices) {
									devices.remove(uuid);
								}
								callback.onEvent(null, 217, device, 0, 0);
							}
						}
					}
				}
				// Closed per connection so that the next accept starts fresh; the server socket
				// stays open until stopped is seen.
				clientSocket.close();
			}
			serverSocket.close();
		} catch (IOException e) {
			Log.e("CameraService", "UPNP IOException=" + e.toString());
		} finally {
			closeSockets();
		}
		Log.d("CameraService", "UPNP aborted");
		if (callback != null) {
			callback.onEvent(null, 218, null, 0, 0);
		}
		thread = null;
	}
}
