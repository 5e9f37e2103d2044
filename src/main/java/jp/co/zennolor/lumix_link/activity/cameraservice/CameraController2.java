/*
 * Drives a camera over HTTP: each command is a GET on the camera's /cam.cgi path, the XML or
 * comma-separated reply becomes an integer code or values in an ImageSettings object, and every
 * outcome goes to an EventListener as a numbered event. Requests share one lazily built
 * DefaultHttpClient and HttpGet, reused through synchronized fetch methods, while the
 * ImageSettings object doubles as the lock for state updates. A Timer calls run() every 500 ms on
 * its own thread; once a camera is set and polling is enabled, each due tick sends either a
 * keep-alive or a full getstate and reports every changed field. Callers set the listener first,
 * then the camera, then setConnected(true): many methods call the listener without a null check,
 * and the string fetches refuse to send while not connected.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GeotagLogger;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.XmlNode;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The controller is its own TimerTask. Because Java forbids scheduling a TimerTask twice, an
 * instance cannot be restarted after shutdown; build a new controller instead.
 */
public final class CameraController2 extends TimerTask
{
	private Context      context;
	private Timer        timer;
	/**
	 * Receives every event. Only notifyCallback checks it for null; most other paths call it
	 * directly, so it must be set before commands or polling run.
	 */
	EventListener        listener;
	/**
	 * Placeholder host until setCamera replaces it with the camera's host; every request path is
	 * appended to it unchanged.
	 */
	private String       baseUrl            = "http://192.168.0.1";
	/**
	 * Gates fetchString and fetchWithTimeout, which throw instead of sending while it is false.
	 * setConnected writes it, and resetConnection clears it.
	 */
	private boolean      connected          = false;
	/**
	 * Becomes true on the first successful poll in run and false after repeated poll failures or
	 * setConnected(false). synchronizeClock and sendGeotagData refuse to work while it is false.
	 */
	private boolean      cameraConnected    = false;
	/**
	 * Local record of whether liveStreamStart succeeded; liveStreamStop sends its stop request
	 * only while this is set.
	 */
	private boolean      liveStreamActive   = false;
	/**
	 * Master switch for run(). It is enabled by setConnected(true) or enablePolling and cleared by
	 * stopPolling, which takes the state lock so it cannot land in the middle of a poll.
	 */
	private boolean      pollEnabled        = false;
	/**
	 * Counts consecutive failed full polls in run; the third triggers the disconnect events. It is
	 * reset by a successful poll and by every setPollInterval call.
	 */
	private int          errorCount;
	/**
	 * Holds the values parsed by updateState under other field names: shutter is the battery
	 * level, zoom the battery maximum, aperture the camera mode, autoFocus the live-stream flag,
	 * stabilizer the rec flag, recording the SD-access flag, iso the video remaining capacity, and
	 * so on. It is also the monitor for polling and refreshState.
	 */
	private ImageSettings state             = new ImageSettings(this);
	
	/**
	 * Non-null only while postGeotag is uploading; its writes go through lock.
	 */
	GeotagLogger       geotagLogger       = null;
	private Object     lock               = new Object();
	/**
	 * Capability, all-menu and current-menu replies plus the pa setting, cached by loadCameraInfo.
	 * getSettingMenu answers capability and all-menu requests from this cache, and disconnect
	 * clears all four.
	 */
	private String     capabilityInfo     = null;
	private String     allMenuInfo        = null;
	private String     curMenuInfo        = null;
	private String     paSetting          = null;
	/**
	 * Set once refreshState has run loadCameraInfo, so later refreshes skip reloading; cleared on
	 * disconnect so the next refresh reloads.
	 */
	private boolean    infoLoaded         = false;
	/**
	 * Number of 500 ms timer ticks between polls. A value of 1 means keep-alive requests, 2 or
	 * more means full getstate polls, and -1 disables both; the default of 2 polls state every
	 * second.
	 */
	private int        intervalTicks      = 2;
	/**
	 * Ticks since the last poll; run fires when it reaches intervalTicks and then resets it.
	 */
	private int        tickCount          = 0;
	private CameraInfo cameraInfo         = null;
	private boolean    geotagAborted      = false;
	
	TransferRequest       target             = null;
	/**
	 * Created by whichever fetch runs first and shared by all of them; only fetchWithTimeout's
	 * timeout or the fixed 5000 ms used by the others at that moment sticks. The synchronized
	 * fetch methods keep two threads from retargeting the single HttpGet at once.
	 */
	private HttpGet             getRequest         = null;
	private DefaultHttpClient   httpClient         = null;
	/**
	 * Shared by the string fetches; its result is cast to String and may be null.
	 */
	private ResponseHandler<?>  responseHandler    = new JsonResponseHandler(this);
	/**
	 * Set by cancelWait, typically from another thread, and checked by the waiting loops in
	 * synchronizeClock, which resets it when it starts.
	 */
	private boolean             cancelRequested    = false;
	
	/**
	 * Bitmaps keyed by camera icon id, filled by loadCameraInfo and copied out by getIcon.
	 */
	HashMap<Integer, Bitmap>    icons      = new HashMap<Integer, Bitmap>();
	
	public CameraController2(Context context)
	{
		this.context = context;
		this.timer = new Timer();
		// The first run() fires at once and then every 500 ms; run does nothing until pollEnabled,
		// intervalTicks and cameraInfo all allow it.
		this.timer.schedule(this, 0L, 500L);
	}
	
	// Maps a camera result string to an error code; unknown strings give -1.
	private static int toErrorCode(String result)
	{
		if (result != null) {
			// err_param and err_non_support return the same code, so callers cannot tell them
			// apart.
			if (result.equals("ok"))
				return 0;
			else if (result.equals("err_critical"))
				return -2147417959;
			else if (result.equals("err_param"))
				return -2147417855;
			else if (result.equals("err_busy"))
				return -2147418111;
			else if (result.equals("err_non_support"))
				return -2147417855;
			else if (result.equals("err_system_error"))
				return -2147418106;
			else if (result.equals("err_lens_error"))
				return -2147418104;
			else if (result.equals("err_sdcard_write_protected"))
				return -2147417852;
			else if (result.equals("err_already_connected"))
				return -2147417853;
			else if (result.equals("err_no_data"))
				return -2147417851;
			else if (result.equals("err_reject")) {
				return -2147417850;
			}
			return -1;
		}
		// A null result maps to the same code as err_critical, not to -1.
		return -2147417959;
	}
	/**
	 * Same flow as fetchString, but timeOut applies only if this call is the one that builds the
	 * client; afterwards the client's existing timeouts stay. Returns whatever the shared handler
	 * produced, possibly null.
	 */
	private synchronized String fetchWithTimeout(TransferRequest target, String cgiPath, int timeOut) throws LumixException {
		if (httpClient == null)
		{
			getRequest = new HttpGet();
			httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, timeOut);
			HttpConnectionParams.setSoTimeout(params, timeOut);
			params.setParameter(CoreProtocolPNames.USER_AGENT, "Apache-HttpClient");
		}
		try
		{
			// When not connected, the LumixException thrown here is not among the caught types, so
			// it propagates without any event.
			if (connected)
			{
				getRequest.setURI(new URI(baseUrl + cgiPath));
				return (String)httpClient.execute(getRequest, responseHandler);
			}
			else throw new LumixException(-2147418110);
		}
		catch (ClientProtocolException e)
		{
			// ClientProtocolException extends IOException, so its catch must come before the
			// IOException catch; both report the same code.
			notifyCallback(target, 101, 0, -2147418109);
		}
		catch (IOException e)
		{
			notifyCallback(target, 101, 0, -2147418109);
		}
		catch (IllegalStateException e)
		{
			notifyCallback(target, 101, 0, -2147417854);
		}
		catch (URISyntaxException e)
		{
			notifyCallback(target, 101, 0, -2147417854);
		}
		catch (NullPointerException e)
		{
			notifyCallback(target, 101, 0, -2147418108);
		}
		// Reached only after a catch has sent event 101 with the specific code, so the caller gets
		// both that event and this exception.
		throw new LumixException(-2147418110);
	}
	/**
	 * With no listener, the event is dropped silently; the data argument is always null here.
	 */
	private void notifyCallback(TransferRequest request, int eventCode, int value1, int value2) {
		if (listener != null)
		{
			listener.onEvent(request, eventCode, null, value1, value2);
		}
	}
	private void notifyError(TransferRequest request, LumixException e)
	{
		notifyCallback(request, 101, 0, e.getCode());
	}
	
	/**
	 * With child null, only the presence of the parent element counts; otherwise the child must
	 * also have text.
	 */
	private static boolean hasValue(XmlNode root, String parent, String child) {
		boolean hasValue = false;
		
		XmlNode node = root.getChild(parent);
		if (node != null)
		{
			if (child != null)
			{
				if (node.getChildText(child) != null)
				{
					hasValue = true;
				}
			}
			else {
				hasValue = true;
			}
		}
		return hasValue;
	}
	
	/**
	 * Null when either the parent element or the child text is missing.
	 */
	private static String getValue(XmlNode root, String parent, String child) {
		String value = null;
		
		XmlNode node = root.getChild(parent);
		if (node != null)
		{
			value = node.getChildText(child);
		}
		return value;
	}
	
	/**
	 * Converts milliseconds into 500 ms ticks with integer division: 500 gives 1 (keep-alive),
	 * 1000 gives 2 (getstate each second), and 700 also gives 1. Zero or a negative value gives
	 * -1, which run treats as off. Resetting both counters makes the next poll wait a full period
	 * and start with a clean failure count.
	 */
	private void setPollInterval(int interval) {
		if (interval > 0)
		{
			intervalTicks = (interval / 500);
		}
		else
		{
			intervalTicks = -1;
		}
		tickCount = 0;
		errorCount = 0;
	}
	
	
	private static String[] parseTriple(String result) throws LumixException {
		// The -1 limit keeps trailing empty fields, so "ok,12," yields three fields with the last
		// one empty, and parseInt then turns it into -1 instead of the length check failing.
		String[] res = result.split(",",-1);
		if (res.length != 3) {
			throw new LumixException(-2147418108);
		}
		return res;
	}
	
	/**
	 * Returns the attribute named attr on the child element, not the child's text; null when the
	 * child is missing.
	 */
	private static String getChildText(XmlNode parent, String child, String attr) {
		XmlNode node = parent.getChild(child);
		return node == null ? null : node.getAttribute(attr);
	}
	
	
	/**
	 * Only the root tag is checked; a missing result element is left for the caller to handle.
	 */
	private static XmlNode parseCameraReply(String body) throws LumixException {
		XmlNode root = XmlNode.parse(body);
		
		if (!root.getTag().equals("camrply")) {
			throw new LumixException(-2147418108);
		}
		return root;
	}
	
	/**
	 * Returns the text of the result element; a null body, a wrong root or a missing result all
	 * throw the code used for malformed replies.
	 */
	private static String parseResult(String body) throws LumixException {
		if (body == null) {
			throw new LumixException(-2147418108);
		}
		XmlNode root = XmlNode.parse(body);
		
		if (!root.getTag().equals("camrply")) {
			throw new LumixException(-2147418108);
		}
		
		XmlNode result = root.getChild("result");
		if (result == null) {
			throw new LumixException(-2147418108);
		}
		
		return result.getText();
	}
	
	/**
	 * Returns the raw body for callers to cache. A body that fails to parse, or one without a
	 * camrply root or result element, passes through unchecked; only a present, non-ok result
	 * throws. An unknown result string maps to -1 and is replaced by the malformed-reply code.
	 */
	private String execChecked(TransferRequest target, String url) throws LumixException {
		String body = fetchString(target, url);
		if (body == null)
		{
			throw new LumixException(-2147418108);
		}
		XmlNode root = null;
		try
		{
			root = XmlNode.parse(body);
		}
		catch (LumixException localLumixException) { root = null; }
		if (root != null)
		{
			XmlNode node = root.getTag().equals("camrply") ? root.getChild("result") : null;
			if ((node != null) && (!node.getText().equals("ok")))
			{
				int err = toErrorCode(node.getText());
				
				DebugLog.errorIf(err != 0, "CameraService", "cmdHttpExecWithCheckResult(" + url + ")=" + node.getText() + ", err=" + err);
				if ((err == -1) || (err == 0))
				{
					err = -2147418108;
				}
				throw new LumixException(err);
			}
		}
		return body;
	}
	
	/**
	 * Sends a GET for the path on the shared client, building it with 5000 ms timeouts if needed.
	 * Transport failures are reported as event 101 with a specific code and then rethrown with the
	 * same code used for not being connected.
	 */
	private synchronized String fetchString(TransferRequest target, String cgiPath) throws LumixException {
		if (httpClient == null)
		{
			getRequest = new HttpGet();
			httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			params.setParameter(CoreProtocolPNames.USER_AGENT, "Apache-HttpClient");
		}
		try
		{
			if (connected)
			{
				getRequest.setURI(new URI(baseUrl + cgiPath));
				return (String)httpClient.execute(getRequest, responseHandler);
			}
			else throw new LumixException(-2147418110);
		}
		catch (ClientProtocolException e)
		{
			notifyCallback(target, 101, 0, -2147418109);
		}
		catch (IOException e)
		{
			notifyCallback(target, 101, 0, -2147418109);
		}
		catch (IllegalStateException e)
		{
			notifyCallback(target, 101, 0, -2147417854);
		}
		catch (URISyntaxException e)
		{
			notifyCallback(target, 101, 0, -2147417854);
		}
		catch (NullPointerException e)
		{
			notifyCallback(target, 101, 0, -2147418108);
		}
		throw new LumixException(-2147418110);
	}
	
	
	/**
	 * Anything other than the exact string "on" is false; for example, "ON" and "off" both give
	 * false.
	 */
	private static boolean parseOnOff(String value) throws LumixException  {
		if (value == null)
		{
			throw new LumixException(-2147418108);
		}
		return value.equals("on");
	}
	
	/**
	 * A null value throws, but a non-numeric value gives -1, so a -1 sent by the camera and
	 * garbage text look the same to callers.
	 */
	private static int parseInt(String value) throws LumixException  {
		if (value == null) {
			throw new LumixException(-2147418108);
		}
		int num = -1;
		
		try {
			num = Integer.parseInt(value);
		} catch (NumberFormatException localNumberFormatException) {}
		
		return num;
	}
	
	/**
	 * Unlike the string fetches, it does not check connected, and it uses a fresh
	 * BinaryResponseHandler per call; error reporting is the same.
	 */
	private synchronized byte[] fetchBytes(TransferRequest target, String cgiPath) throws LumixException {
		if (httpClient == null)
		{
			getRequest = new HttpGet();
			httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			params.setParameter(CoreProtocolPNames.USER_AGENT, "Apache-HttpClient");
		}
		try
		{
			getRequest.setURI(new URI(baseUrl + cgiPath));
			return (byte[])httpClient.execute(getRequest, new BinaryResponseHandler(this));
		}
		catch (ClientProtocolException e)
		{
			notifyCallback(target, 101, 0, -2147418109);
		}
		catch (IOException e)
		{
			notifyCallback(target, 101, 0, -2147418109);
		}
		catch (IllegalStateException e)
		{
			notifyCallback(target, 101, 0, -2147417854);
		}
		catch (URISyntaxException e)
		{
			notifyCallback(target, 101, 0, -2147417854);
		}
		catch (NullPointerException e)
		{
			notifyCallback(target, 101, 0, -2147418108);
		}
		throw new LumixException(-2147418110);
	}
	
	// Parses "level" or "level/max"; the max level is kept in the state.
	private byte parseBatteryLevel(String value) throws LumixException
	{
		int val = 0;
		// For "2/3", val becomes 2 and zoom becomes 3. For a plain "4", the check uses the last
		// stored maximum, or 3 if none has been seen, and throws when it is exceeded. -1 is
		// accepted as is.
		int idx = value.indexOf('/');
		if (idx >= 0) {
			try
			{
				val = parseInt(value.substring(0, idx));
				state.zoom = (byte)parseInt(value.substring(idx + 1));
			} catch (NumberFormatException localNumberFormatException1) {}
		} else {
			try {
				val = parseInt(value);
			} catch (NumberFormatException localNumberFormatException2) {}
		}
		byte maxLevel = state.zoom > 0 ? state.zoom : (byte)3;
		if (((val < 0) || (val > maxLevel)) && (val != -1)) {
			throw new LumixException(-2147418108);
		}
		return (byte)val;
	}
	/**
	 * Uploads the geotag log as a multipart POST whose single part streams from a GeotagLogger
	 * through ContentLengthEntity. A non-2xx status or any exception shuts down and drops the
	 * shared client, so the next fetch builds a new one. The logger is cleared in finally, and a
	 * successful upload returns null.
	 */
	private synchronized String postGeotag(TransferRequest target, String cgiPath) throws LumixException {
		if (httpClient == null)
		{
			getRequest = new HttpGet();
			httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			params.setParameter(CoreProtocolPNames.USER_AGENT, "Apache-HttpClient");
		}
		
		HttpPost request = new HttpPost(baseUrl + cgiPath);
		try
		{
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT);
			synchronized (lock)
			{
				// The logger is built with an EventForwarder holding this controller and the
				// target, and is published under lock.
				geotagLogger = new GeotagLogger(context, new EventForwarder(this, target));
			}
			InputStreamBody part = new ContentLengthEntity(this, geotagLogger, "application/octet-stream", "bindata.bin");
			DebugLog.debug("CameraService", "Content-length=" + part.getContentLength() + "," + part.getFilename());
			FormBodyPart part2 = new FormBodyPart("filename", part);
			// The part carries its own Content-Length header, taken from the same length that was
			// logged above.
			part2.addField("Content-Length", Long.toString(part.getContentLength()));
			entity.addPart(part2);
			request.setEntity(entity);
			HttpResponse resp = httpClient.execute(request);
			if (resp != null)
			{
				int status = resp.getStatusLine().getStatusCode();
				// reading the reply hands the connection back, so the next request can use it
				EntityUtils.consume(resp.getEntity());
				if ((status < 200) || (status >= 300)) {
					throw new LumixException(-2147417959);
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.error("CameraService", "postGeotagData error=" + e);
			if (e.getMessage() != null)
			{
				DebugLog.error("CameraService", e.getMessage());
			}
			if (httpClient != null)
			{
				ClientConnectionManager manager = httpClient.getConnectionManager();
				if (manager != null)
				{
					manager.shutdown();
				}
				httpClient = null;
			}
			// An aborted or cancelled upload throws the same code that synchronizeClock uses for
			// cancellation; any other failure throws the generic failure code.
			if ((!geotagAborted) && (!geotagLogger.isCancelled())) {
				throw new LumixException(-2147417959);
			}
			throw new LumixException(-2147417704);
		} finally {
			synchronized (lock) {
				geotagLogger = null;
			}
		}
		return null;
	}
	

	/**
	 * A null result or an unrecognised string becomes the err_critical code. The listener then
	 * gets event 100 for success or 101 with the code, and the same code is returned.
	 */
	private int checkResult(TransferRequest target, String result)
	{
		int err = -2147417959;
		
		if (result != null)
		{
			int res = toErrorCode(result);
			if (res != -1) {
				err = res;
			}
		}
		if (err == 0) {
			notifyCallback(target, 100, 0, 0);
		} else {
			notifyCallback(target, 101, 0, err);
		}
		return err;
	}
	
	/**
	 * Runs fetch, parseResult, then checkResult, and returns 0 or an error code instead of
	 * throwing. A transport failure reaches the listener twice as event 101: once from the fetch
	 * method with its specific code and once here with the thrown code.
	 */
	private int execSimpleCommand(TransferRequest target, String cmd) {
		int err;
		try {
			String result = parseResult(fetchString(target, cmd));
			
			err = checkResult(target, result);
			
			DebugLog.errorIf(err != 0, "CameraService", "cmdHttpExec(" + cmd + ")=" + result + ", err=" + err);
		} catch (LumixException e) {
			DebugLog.error("CameraService", "execSimpleCommand error=" + Integer.toHexString(e.getCode()));
			notifyError(target, e);
			err = e.getCode();
		} catch (ArrayIndexOutOfBoundsException e2) {
			DebugLog.error("CameraService", "execSimpleCommand Exception=" + e2);
			notifyError(target, new LumixException(-2147418108));
			err = -2147418108;
		}
		return err;
	}
	
	/**
	 * Takes the state lock, so it waits for any poll already running in run() and no new poll
	 * starts under the old flag.
	 */
	private void stopPolling() {
		synchronized (state)
		{
			pollEnabled = false;
		}
	}
	private void startKeepAlive()
	{
		// At 500 ms, intervalTicks becomes 1, so every tick sends only the keep_alive request
		// rather than a full getstate.
		setPollInterval(500);
		DebugLog.debug("CameraService", "start KeepAlive");
	}
	/**
	 * Requests getstate with a 3000 ms timeout (effective only if this builds the client) and
	 * copies each state element present into state; absent elements keep their old values. A
	 * failure on cammode or battery throws midway, leaving fields written before it updated. The
	 * parsed tree is recycled in finally.
	 */
	private void updateState(TransferRequest target) throws LumixException {
		XmlNode res = null;
		try
		{
			res = parseCameraReply(fetchWithTimeout(target, "/cam.cgi?mode=getstate", 3000));
			if (res == null)
			{
				throw new LumixException(-2147418108);
			}
			if (res.getChild("result") != null) {
				int code = toErrorCode(res.getChild("result").getText());
				// A lens error in the result is reported directly as event 101 with a null target,
				// without stopping the parse.
				if (code == -2147418104)
				{
					listener.onEvent(null, 101, null, 0, code);
				}
			}
			if (hasValue(res, "state", "batt"))
			{
				state.shutter = parseBatteryLevel(getValue(res, "state", "batt"));
			}
			if (hasValue(res, "state", "livestream"))
			{
				state.autoFocus = parseOnOff(getValue(res, "state", "livestream"));
			}
			// rec gives 0, pict gives 1, play and the playmp4, playavchd and playpict variants
			// give 2; any other mode throws.
			if (hasValue(res, "state", "cammode")) {
				ImageSettings localImageSettings = state;
				String camMode = getValue(res, "state", "cammode");
				byte value;
				if (camMode != null)
				{
					if (camMode.equals("rec"))
					{
						value = 0;
					}
					else
					{
						if (camMode.equals("pict"))
						{
							value = 1;
						}
						else
						{
							if (camMode.equals("play"))
							{
								value = 2;
							}
							else
							{
								if ((camMode.equals("playmp4")) || (camMode.equals("playavchd")) || (camMode.equals("playpict")))
								{
									value = 2;
								}
								else
									throw new LumixException(-2147418108);
							}
						}
					}
				} else throw new LumixException(-2147418108);
				localImageSettings.aperture = value;
			}
			if (hasValue(res, "state", "remaincapacity")) {
				state.whiteBalance = parseInt(getValue(res, "state", "remaincapacity"));
			}
			if (hasValue(res, "state", "halfshutter")) {
				state.flashEnabled = parseOnOff(getValue(res, "state", "halfshutter"));
			}
			if (hasValue(res, "state", "totalpictnum")) {
				state.focusMode = parseInt(getValue(res, "state", "totalpictnum"));
			}
			if (hasValue(res, "state", "curpictnum")) {
				state.exposureMode = parseInt(getValue(res, "state", "curpictnum"));
			}
			if (hasValue(res, "state", "rec")) {
				state.stabilizer = parseOnOff(getValue(res, "state", "rec"));
			}
			if (hasValue(res, "state", "version")) {
				state.version = getValue(res, "state", "version");
			}
			if (hasValue(res, "state", "sdcardstatus")) {
				// write_protected gives 1, write_enable gives 2, and anything else, including a
				// missing value, gives 0.
				String status = getValue(res, "state", "sdcardstatus");
				if (status != null)
				{
					if (status.equals("write_protected"))
					{
						state.quality = 1;
					}
					else
					{
						if (status.equals("write_enable"))
						{
							state.quality = 2;
						}
						else
							state.quality = 0;
					}
				}
				else state.quality = 0;
			}
			if (hasValue(res, "state", "sd_memory")) {
				String sd = getValue(res, "state", "sd_memory");
				// hidden is raised only on the change from no card to a card, because locked is
				// still false at that moment; run logs it once and clears it. Without a card, all
				// three fields are cleared, including quality.
				if ((sd != null) && (sd.equals("set")))
				{
					if (!state.locked)
					{
						state.hidden = true;
					}
					state.locked = true;
				} else {
					state.locked = false;
					state.hidden = false;
					state.quality = 0;
				}
			}
			if (hasValue(res, "state", "video_remaincapacity")) {
				state.iso = parseInt(getValue(res, "state", "video_remaincapacity"));
			}
			if (hasValue(res, "state", "burst_interval_status")) {
				state.geoTag = parseOnOff(getValue(res, "state", "burst_interval_status"));
			}
			if (hasValue(res, "state", "sd_access")) {
				state.recording = parseOnOff(getValue(res, "state", "sd_access"));
			}
			if (hasValue(res, "state", "rem_disp_typ")) {
				// time gives 1, num gives 2, and anything else gives 0.
				String typ = getValue(res, "state", "rem_disp_typ");
				byte value;
				if (typ != null) {
					if (typ.equals("time")) {
						value = 1;
					} else {
						if (typ.equals("num"))
							value = 2;
						else
							value = 0;
					}
				} else value = 0;
				state.rotation = value;
			}
		}
		finally {
			if (res != null) {
				res.recycle();
			}
		}
	}
	/**
	 * Fetches capability, all-menu and current-menu info in order, then the pa setting, and
	 * finally icons. A failure in any of the first three skips everything after it and sends event
	 * 122 carrying the code; success sends event 122 with 0. The pa reply goes through no result
	 * check.
	 */
	private void loadCameraInfo(TransferRequest target) {
		try {
			capabilityInfo = execChecked(target, String.format("/cam.cgi?mode=getinfo&type=%s", new Object[] { "capability" }));
			allMenuInfo = execChecked(target, String.format("/cam.cgi?mode=getinfo&type=%s", new Object[] { "allmenu" }));
			curMenuInfo = execChecked(target, String.format("/cam.cgi?mode=getinfo&type=%s", new Object[] { "curmenu" }));
			String result = fetchString(target, String.format("/cam.cgi?mode=getsetting&type=%s", new Object[] { "pa" }));
			if (result != null) {
				XmlNode root = parseCameraReply(result);
				paSetting = getChildText(root, "settingvalue", "pa");
			}
			
			// Emptied first so icons from an earlier camera are not kept when the new one lists
			// different ids.
			icons.clear();
			// Icons are fetched when no camera is set or the camera is neither GH3 nor
			// GH3-compatible.
			if ((cameraInfo == null) || ((!cameraInfo.isGh3()) && (!cameraInfo.isGh3Compatible())))
			{
				XmlNode info = parseCameraReply(capabilityInfo);
				XmlNode cap = info.getChild("iconlist");
				if (cap == null)
				{
					throw new LumixException(-2147418108);
				}
				Iterator<XmlNode> it = cap.getChildren().iterator();
				while (it.hasNext()) {
					cap = (XmlNode)it.next();
					if (cap.getTag().equals("iconid"))
					{
						// Each icon fails on its own: a bad id or a failed download is logged and
						// skipped, and the remaining icons still load.
						try {
							int iconId = Integer.parseInt(cap.getText());
							byte[] iconData = fetchBytes(target, String.format("/cam.cgi?mode=getcamicon&type=%d", new Object[] { Integer.valueOf(iconId) }));
							Bitmap icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
							
							icons.put(Integer.valueOf(iconId), icon);
						} catch (LumixException e) {
							DebugLog.error("CameraService", "GetConfig icon get failed" + e);
						} catch (NumberFormatException e2) {
							DebugLog.error("CameraService", "GetConfig icon convert failed");
						}
					}
				}
			}
			listener.onEvent(target, 122, null, 0, 0);
		}
		catch (LumixException e)
		{
			listener.onEvent(target, 122, null, 0, e.getCode());
		}
	}
	

	public final int execCommand(TransferRequest target, String cgiPath)
	{
		return execSimpleCommand(target, cgiPath);
	}
	

	public final Bitmap getIcon(int iconId)
	{
		// Returns an immutable ARGB_8888 copy, so callers cannot change the cached bitmap; returns
		// null for an id that was never loaded.
		return icons.containsKey(Integer.valueOf(iconId)) ? 
				((Bitmap)icons.get(Integer.valueOf(iconId))).copy(Bitmap.Config.ARGB_8888, false) : null;
	}
	

	/**
	 * Cancels the timer and this task; timer is set to null, so a second call does nothing. The
	 * HTTP client is left as is.
	 */
	public final void shutdown()
	{
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
			cancel();
		}
	}
	


	public final void setListener(EventListener listener)
	{
		this.listener = listener;
	}
	
	public final void setCamera(CameraInfo info) {
		// info must be non-null. Setting cameraInfo also lets run() start polling, since it skips
		// all work while cameraInfo is null.
		cameraInfo = info;
		baseUrl = ("http://" + info.getHost());
	}
	

	public final void initializeCamera(TransferRequest target)
	{
		execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=initialize");
	}
	
	// Falls back to the bundled menu resources when the camera request fails.
	public final void getSettingMenu(TransferRequest target, int menuType) {
		DebugLog.debug("CameraService", "getSettingMenu (" + menuType + ")");
		
		int eventId = -1;
		int errCode = -2147418108;
		try {
			String result = null;
			
			if (menuType == 0) {
				eventId =  125;
				
				if (capabilityInfo != null) {
					listener.onEvent(target, eventId, capabilityInfo, 0, 0);
					return;
				}
				result = String.format("/cam.cgi?mode=getinfo&type=%s", new Object[] { "capability" });
			} else if (menuType == 1) {
				eventId = 123;
				if (allMenuInfo != null) {
					listener.onEvent(target, eventId, allMenuInfo, 0, 0);
					return;
				}
				result = String.format("/cam.cgi?mode=getinfo&type=%s", new Object[] { "allmenu" });
			} else if (menuType == 2) {
				eventId = 124;
				result = String.format("/cam.cgi?mode=getinfo&type=%s", new Object[] { "curmenu" });
			} else if (menuType == 3) {
				eventId = 126;
				result = String.format("/cam.cgi?mode=getinfo&type=%s", new Object[] { "lens" });
			} else {
				eventId = 121;
				throw new LumixException(-2147417855);
			}
			result = fetchString(target, result);
			if (result == null)
			{
				throw new LumixException(-2147418108);
			}
			String status = null;
			try {
				// A reply that does not parse counts as having no status and is passed to the
				// listener as it is, the same as an ok reply.
				XmlNode root = XmlNode.parseWithXml(result);
				
				status = root != null ? root.getChildText("result"): null;
			}
			catch (LumixException e) {
				status = null;
			}
			
			if ((status == null) || (status.equals("ok")))
			{
				listener.onEvent(target, eventId, result, 0, 0);
				// Only the current menu refreshes its cache here; capability and all-menu caches
				// are filled by loadCameraInfo.
				if (menuType == 2)
				{
					curMenuInfo = result;
				}
				return;
			}
			throw new LumixException(-2147417854);
		}
		catch (LumixException er)
		{
			errCode = er.getCode();
		}
		Resources res = context.getResources();
		InputStream in = null;
		
		// Type 0 has no bundled fallback. For type 3, a lens resource is used only in debug mode
		// and never for FX90 cameras.
		if (menuType == 1) {
			if ((cameraInfo != null) && (cameraInfo.isFx90()) == true) {
				in = res.openRawResource(R.raw.defaultmenuset_fx90);
			} else if ((cameraInfo != null) && ((cameraInfo.isGh3()) || (cameraInfo.isGh3Compatible()))) {
				if (DebugLog.isEnabled())
					in = res.openRawResource(R.raw.allmenuset_gh3);
				else
					in = res.openRawResource(R.raw.defaultmenuset_gh3);
			} else {
				if (DebugLog.isEnabled()) {
					in = res.openRawResource(R.raw.allmenuset_gh3);
				} else {
					in = res.openRawResource(R.raw.defaultmenuset_gh3);
				}
			}
		} else if (menuType == 2) {
			if ((cameraInfo != null) && (cameraInfo.isFx90()) == true) {
				in = res.openRawResource(R.raw.defaultmenuinfo_fx90);
			} else if ((cameraInfo != null) && ((cameraInfo.isGh3()) || (cameraInfo.isGh3Compatible()))) {
				in = res.openRawResource(R.raw.defaultmenuinfo_gh3);
			} else {
				if (DebugLog.isEnabled())
					in = res.openRawResource(R.raw.crntmenuinfo_gh3);
				else
					in = res.openRawResource(R.raw.defaultmenuinfo_gh3);
			}
		} else if (menuType == 3) {
			if ((cameraInfo == null) || (!cameraInfo.isFx90())) {
				if ((cameraInfo != null) && ((cameraInfo.isGh3()) || (cameraInfo.isGh3Compatible()))) {
					if (DebugLog.isEnabled())
						in = res.openRawResource(R.raw.lens_gh3);
				} else if (DebugLog.isEnabled()) {
					in = res.openRawResource(R.raw.lens_gh3);
				}
			}
		}
		if (in != null) {
			try {
				// Reads the whole resource in one read sized by available() and decodes the bytes
				// with the platform default charset.
				byte[] abyte = new byte[in.available()];
				in.read(abyte);
				String s = new String(abyte);
				listener.onEvent(target, eventId, s, 0, 0);
				return;
			} catch (IOException e) {
				// A read failure replaces the request's error code with a resource-read code; the
				// stream is still closed in finally.
				errCode = -2147221499;
			} finally {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		listener.onEvent(target, eventId, null, 0, errCode);
	}
	
	public final void touchShutterStart(TransferRequest target, int x, int y) {
		DebugLog.debug("CameraService", "touchShutterStart");
		// Coordinates go out as x/y with value2 set to on; touchShutterStop sends 0/0 with off to
		// end it.
		execSimpleCommand(target, String.format("/cam.cgi?mode=camctrl&type=touchcapt&value=%d/%d&value2=%s", new Object[] { Integer.valueOf(x), Integer.valueOf(y), "on" }));
	}
	
	public final void touchShutterBurstStart(TransferRequest target, int x, int y, boolean fixedFps) {
		DebugLog.debug("CameraService", "touchShutterBurstStart");
		// Polling is switched off before the capture request. On success the controller moves to
		// keep-alive, marks SD access as active and emits event 142 with 1 itself; on failure it
		// resumes one-second state polling.
		stopIntervalTimer();
		int res = execSimpleCommand(target, String.format("/cam.cgi?mode=camctrl&type=touchcapt&value=%d/%d&value2=%s", new Object[] { Integer.valueOf(x), Integer.valueOf(y), "on" }));
		if (res == 0) {
			notifyCallback(target, 164, fixedFps ? 1 : 0, 0);
			startKeepAlive();
			state.recording = true;
			listener.onEvent(null, 142, null, 1, 0);
		} else {
			startStatePolling();
		}
	}
	
	public final void setSetting(TransferRequest target, String txt, String txt1, String txt2)
	{
		// txt2 null sends only value, txt1 null sends only value2, and two non-null values send
		// both.
		if (txt2 == null)
		{
			execSimpleCommand(target, String.format("/cam.cgi?mode=setsetting&type=%s&value=%s", new Object[] { txt, txt1 }));
		}
		else
		{
			if (txt1 == null)
			{
				execSimpleCommand(target, String.format("/cam.cgi?mode=setsetting&type=%s&value2=%s", new Object[] { txt, txt2 }));
			}
			else
			{
				execSimpleCommand(target, String.format("/cam.cgi?mode=setsetting&type=%s&value=%s&value2=%s", new Object[] { txt, txt1, txt2 }));
			}
		}
	}
	
	/**
	 * Same sequence as touchShutterBurstStart but with the capture command, and event 153 instead
	 * of 164 carries the fixedFps flag.
	 */
	public final void burstStart(TransferRequest target, boolean fixedFps)
	{
		DebugLog.debug("CameraService", "burstStart");
		stopIntervalTimer();
		int res = execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=capture");
		if (res == 0) {
			notifyCallback(target, 153, fixedFps ? 1 : 0, 0);
			startKeepAlive();
			state.recording = true;
			listener.onEvent(null, 142, null, 1, 0);
		} else {
			startStatePolling();
		}
	}
	
	/**
	 * Zeroes the current and total counts, fetches get_content_info and then emits event 113
	 * (current) and 114 (total). A busy or reject result, or any LumixException, sets both counts
	 * to -1 before the events. values, if given, needs room for one element and receives the
	 * total. A null reply returns with no events.
	 */
	public final void getContentInfo(TransferRequest target, int[] values) {
		XmlNode root = null;
		try {
			state.exposureMode = 0;
			state.focusMode = 0;
			
			String result = fetchString(target, "/cam.cgi?mode=get_content_info");
			if (result == null) {
				return;
			}
			root = parseCameraReply(result);
			
			if (root.getChild("total_content_number") != null) {
				state.focusMode = parseInt(root.getChildText("total_content_number"));
				if (values != null)
				{
					values[0] = state.focusMode;
				}
			}
			if (root.getChild("current_position") != null)
			{
				state.exposureMode = parseInt(root.getChildText("current_position"));
			}
			DebugLog.debug("CameraService", "getContentInfo CurrentPictNo=" + state.exposureMode + ", TotalPictNum=" + state.focusMode);
			if (root.getChild("result") != null) {
				int code = toErrorCode(root.getChild("result").getText());
				// Only busy and reject override the parsed numbers; other non-ok results keep
				// them.
				switch (code) {
				case -2147418111:
				case -2147417850:
					state.exposureMode = -1;
					state.focusMode = -1;
					DebugLog.debug("CameraService", "getContentInfo (changed) error=" + code + ", CurrentPictNo=" + state.exposureMode + ", TotalPictNum=" + state.focusMode);
				}
			}
			listener.onEvent(null, 113, null, state.exposureMode, 0);
			listener.onEvent(null, 114, null, state.focusMode, 0);
		} catch (LumixException ex) {
			state.exposureMode = -1;
			state.focusMode = -1;
			DebugLog.error("CameraService", "getContentInfo error");
			notifyError(target, ex);
			listener.onEvent(null, 113, null, state.exposureMode, 0);
			listener.onEvent(null, 114, null, state.focusMode, 0);
		} finally {
			if (root != null) {
				root.recycle();
			}
		}
	}
	
	/**
	 * Disconnecting clears the caches and infoLoaded, so the next refreshState reloads camera
	 * info. Unlike resetConnection, the HTTP client is kept.
	 */
	public final void setConnected(boolean connected) {
		this.connected = connected;
		if (connected) {
			pollEnabled = true;
		} else {
			stopPolling();
			capabilityInfo = null;
			allMenuInfo = null;
			curMenuInfo = null;
			paSetting = null;
			infoLoaded = false;
			liveStreamActive = false;
			cameraConnected = false;
		}
	}
	

	public final void cancelWait()
	{
		cancelRequested = true;
	}
	
	public final void formatSdCard(TransferRequest target)
	{
		execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=format");
	}
	
	public final void liveStreamStart(TransferRequest target, int screenFlag) {
		DebugLog.debug("CameraService", "liveStreamStart (" + screenFlag + ")");
		
		// In MediaTomb debug mode with a stream already running, event 2 is sent before the start
		// request as well as after it.
		if ((DebugLog.isMediaTomb()) && 
				(liveStreamActive)) {
			listener.onEvent(target, 2, null, 0, 0);
		}
		// One-second state polling is restored before the stream starts, so run picks up the
		// livestream flag from getstate.
		startStatePolling();
		
		int ret = execSimpleCommand(target, String.format("/cam.cgi?mode=startstream&value=%d", new Object[] { Integer.valueOf(screenFlag) }));
		if (ret == 0) {
			liveStreamActive = true;
			listener.onEvent(target, 2, null, 0, 0);
		}
	}
	
	public final void touchAfMove(TransferRequest target, int width, int height) {
		execSimpleCommand(target, String.format("/cam.cgi?mode=camctrl&type=touchaf&value=%d/%d", new Object[] { Integer.valueOf(width), Integer.valueOf(height) }));
	}
	
	/**
	 * Answers with event 120 carrying a ServerInfo whose name is the setting type, address the
	 * attribute value and path the settingvalue text. A missing attribute or a failed fetch sends
	 * event 120 with null and the code; a null reply sends nothing.
	 */
	public final void getSetting(TransferRequest target, String txt)
	{
		DebugLog.debug("CameraService", "getSetting (" + txt + ")");
		try {
			String result = fetchString(target, String.format("/cam.cgi?mode=getsetting&type=%s", new Object[] { txt }));
			if (result != null)
			{
				XmlNode root = parseCameraReply(result);
				String value = getChildText(root, "settingvalue", txt);
				if (value != null)
				{
					ServerInfo info = new ServerInfo();
					info.name = new String(txt);
					info.address = value;
					info.path = root.getChildText("settingvalue");
					
					listener.onEvent(target, 120, info, 0, 0);
				} else {
					throw new LumixException(-2147418108);
				}
			}
		} catch (LumixException ex) {
			listener.onEvent(target, 120, null, 0, ex.getCode());
		}
	}
	
	public final void teleZoom(TransferRequest target, boolean fastMode) {
		if (fastMode)
		{
			execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=tele-fast");
		}
		else {
			execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=tele-normal");
		}
	}
	
	public final void enablePolling() {
		pollEnabled = true;
	}
	
	
	// Sets the camera clock to the start of the next full minute, counting down until then.
	public final void synchronizeClock(TransferRequest target)
	{
		int waitSec = 0;
		cancelRequested = false;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		TimeZone tz = TimeZone.getDefault();
		
		cal.add(Calendar.MINUTE, 1);
		int sec = cal.get(13);
		
		listener.onEvent(target, 268435565, null, 0, 0);
		// At second 59 there is too little time left, so the target moves a further minute out. At
		// 10:00:59 it becomes 10:02:00: the first loop waits until 10:01:00, the later loops wait
		// until 10:01:59.9, and then the command is sent.
		if (sec == 59) {
			waitSec = 61;
			listener.onEvent(target, 268435566, null, 61, 61);
			cal.add(Calendar.MINUTE, 1);
			while (!cancelRequested)
			{
				try {
					Thread.sleep(1000L);
				}
				catch (InterruptedException localInterruptedException2) {}
				int waitSecondsTemp = Calendar.getInstance().get(Calendar.SECOND);
				if (waitSecondsTemp != 59) {
					break;
				}
				listener.onEvent(target, 268435566, null, 60, waitSec);
			}
		} else {
			waitSec = 60 - sec;
			listener.onEvent(target, 268435566, null, waitSec, waitSec);
		}
		
		int gmtoff = tz.getRawOffset();
		cal.set(Calendar.SECOND, 0);
		
		gmtoff /= 60000;
		char sign = '+';
		if (gmtoff < 0) {
			sign = '-';
			gmtoff = -gmtoff;
		}
		// A raw offset of +9 h gives 540 minutes and the suffix +0900; -3 h 30 gives -210, then
		// sign '-' and 0330.
		int gmtHour = gmtoff / 60;
		int gmtMinute = gmtoff - gmtHour * 60;
		// Calendar months are zero-based, hence the +1; the other fields are year, day of month,
		// hour of day, minute and second.
		String cmd = String.format("/cam.cgi?mode=setsetting&type=clock&value=%04d%02d%02d%02d%02d%02d", new Object[] {
				Integer.valueOf(cal.get(1)), Integer.valueOf(cal.get(2) + 1), Integer.valueOf(cal.get(5)), Integer.valueOf(cal.get(11)), Integer.valueOf(cal.get(12)), Integer.valueOf(cal.get(13)) });
		
		cmd = cmd + String.format("%c%02d%02d", new Object[] { Character.valueOf(sign), Integer.valueOf(gmtHour), Integer.valueOf(gmtMinute) });
		// Sleeps in 300 ms steps, reporting the remaining seconds, until local second 59; a
		// disconnect or cancel ends the wait early, and the try below turns that into an error.
		while (!cancelRequested)
		{
			if ((!cameraConnected) || (!connected)) {
				break;
			}
			try {
				Thread.sleep(300L);
			} catch (InterruptedException localInterruptedException3) {}
			cal = Calendar.getInstance();
			listener.onEvent(target, 268435566, null, 60 - cal.get(13), waitSec);
			if (cal.get(13) >= 59) {
				break;
			}
		}
		// Busy-wait until the last 100 ms of the second.
		while (!cancelRequested) {
			if ((!cameraConnected) || (!connected)) {
				break;
			}
			cal = Calendar.getInstance();
			// Field 14 is the millisecond within the second.
			if (cal.get(14) > 900) {
				break;
			}
		}
		try {
			if (!cameraConnected) {
				throw new LumixException(-2147418107);
			}
			if (!connected) {
				throw new LumixException(-2147418107);
			}
			if (cancelRequested) {
				throw new LumixException(-2147417704);
			}
			// execSimpleCommand has already reported its own events; a failure here additionally
			// sends event 112 with the same code.
			int err = execSimpleCommand(target, cmd);
			DebugLog.debug("CameraService", "SynchronizeClock=" + cmd);
			if (err != 0) {
				throw new LumixException(err);
			}
			listener.onEvent(target, 268435566, null, 0, waitSec);
			listener.onEvent(target, 268435567, null, 0, 0);
		} catch (LumixException ex) {
			listener.onEvent(target, 112, null, 0, ex.getCode());
		}
	}
	
	public final void videoRecStart(TransferRequest target, int reqSeconds) {
		DebugLog.debug("CameraService", "videoRecStart");
		
		// iso holds the video remaining capacity; below 2, recording is refused with event 152.
		if (state.iso < 2) {
			notifyCallback(target, 152, 0, -2147352063);
		} else {
			// Clamps the request to the range from 2 to the remaining capacity: with a capacity of
			// 120, a request of 300 becomes 120 and a request of 1 becomes 2.
			int seconds = reqSeconds < 2 ? 2 : reqSeconds > state.iso ? state.iso : reqSeconds;
			
			int result = execSimpleCommand(target, String.format("/cam.cgi?mode=setsetting&type=%s&value=%s", new Object[] { "videorectime", String.valueOf(seconds) }));
			
			if (result == 0) {
				// Polling stops only after the record time is accepted; it restarts here only if
				// the record command fails, so a successful start leaves polling off.
				stopIntervalTimer();
				int result2 = execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=video_recstart");
				if (result2 == 0) {
					notifyCallback(target, 150, seconds, 0);
				} else {
					notifyCallback(target, 152, 0, result2);
					startStatePolling();
				}
			} else {
				notifyCallback(target, 152, 0, result);
			}
		}
	}
	
	/**
	 * The reply is comma-separated rather than XML: "ok,x,y" yields event 160 with the position,
	 * and any other status goes through checkResult as event 101.
	 */
	public final void touchAfChangePosition(TransferRequest target, int x, int y) {
		try {
			String result = fetchString(target, String.format("/cam.cgi?mode=camctrl&type=touchaf_chg_pos&value=%d/%d", new Object[] { Integer.valueOf(x), Integer.valueOf(y) }));
			
			if (result == null) {
				throw new LumixException(-2147418108);
			}
			
			String[] results = parseTriple(result);
			
			if (results[0].equals("ok")) {
				int posx = parseInt(results[1]);
				int posy = parseInt(results[2]);
				DebugLog.debug("CameraService", "touchAfChangePosition posx=" + posx + ", posy=" + posy);
				notifyCallback(target, 160, posx, posy);
			} else {
				int err = checkResult(target, results[0]);
				
				DebugLog.errorIf(err != 0, "CameraService", "touchAfChangePosition=" + results[0] + ", err=" + err);
			}
		} catch (LumixException ex) {
			DebugLog.error("CameraService", "touchAfChangePosition error");
			notifyError(target, ex);
		}
	}
	
	/**
	 * The cached pa value changes only on success; event 128 is sent either way with the result
	 * code.
	 */
	public final void setPaValue(TransferRequest target, String value) {
		int err = execSimpleCommand(target, String.format("/cam.cgi?mode=setsetting&type=%s&value=%s", new Object[] { "pa", value }));
		if (err == 0)
			paSetting = value;
		listener.onEvent(null, 128, null, 0, err);
	}
	
	public final void wideZoom(TransferRequest target, boolean fastMode) {
		if (fastMode) {
			execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=wide-fast");
		} else {
			execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=wide-normal");
		}
	}
	
	public final void liveStreamStop(TransferRequest target) {
		DebugLog.debug("CameraService", "liveStreamStop");
		
		startStatePolling();
		// Event 3 goes out before the stop request, and liveStreamActive is cleared whatever the
		// request returns.
		if (liveStreamActive) {
			listener.onEvent(target, 3, null, 0, 0);
			execSimpleCommand(target, "/cam.cgi?mode=stopstream");
			liveStreamActive = false;
		}
	}
	
	public final void touchAfChangeArea(TransferRequest target, int direction) {
		execSimpleCommand(target, String.format("/cam.cgi?mode=camctrl&type=touchaf_chg_area&value=%s", new Object[] { direction > 0 ? "up" : "down" }));
	}
	
	public final void moveFocus(TransferRequest target, int direction, int mode) {
		String arg = "";
		
		// A non-zero direction focuses toward tele and zero toward wide; a non-zero mode picks the
		// fast variant.
		if (direction != 0) {
			arg = mode != 0 ? "tele-fast" : "tele-normal";
		} else {
			arg = mode != 0 ? "wide-fast" : "wide-normal";
		}
		try {
			String result = fetchString(target, String.format("/cam.cgi?mode=camctrl&type=focus&value=%s", new Object[] { arg }));
			
			if (result == null) {
				notifyCallback(target, 161, -1, -1);
				throw new LumixException(-2147418108);
			}
			// A reply such as "ok,40,100" gives event 161 with current 40 and maximum 100.
			// Failures send 161 with -1 and -1 in addition to the error events, except when the
			// reply fails to parse as three fields, which reports only the error.
			String[] results = parseTriple(result);
			
			if (results[0].equals("ok")) {
				int cur_val = parseInt(results[1]);
				int max_val = parseInt(results[2]);
				DebugLog.debug("CameraService", "focus cur_val=" + cur_val + ", max_val=" + max_val);
				notifyCallback(target, 161, cur_val, max_val);
			} else {
				int err = checkResult(target, results[0]);
				
				DebugLog.errorIf(err != 0, "CameraService", "focus=" + results[0] + ", err=" + err);
				notifyCallback(target, 161, -1, -1);
			}
		} catch (LumixException ex) {
			DebugLog.error("CameraService", "focus error");
			notifyError(target, ex);
		}
	}
	
	public final boolean isInfoLoaded()
	{
		return infoLoaded;
	}
	
	/**
	 * The reply ok_shoot_mode_changed counts as success: it sends event 116 instead of event 100
	 * and returns 0.
	 */
	public final int setRecMode(TransferRequest target)
	{
		DebugLog.debug("CameraService", "setRecMode");
		try {
			String result = parseResult(fetchString(target, "/cam.cgi?mode=camcmd&value=recmode"));
			if (result.equals("ok_shoot_mode_changed")) {
				DebugLog.error("CameraService", "setRecMode SHOOT_MODE_CHANGE=" + result);
				notifyCallback(target, 116, 0, 0);
				return 0;
			}
			int err = checkResult(target, result);
			
			DebugLog.errorIf(err != 0, "CameraService", "setRecMode=" + result + ", err=" + err);
			return err;
		}
		catch (LumixException ex) {
			DebugLog.error("CameraService", "execSimpleCommand error=" + Integer.toHexString(ex.getCode()));
			notifyError(target, ex);
			return ex.getCode();
		}
	}
	
	public final String getPaSetting()
	{
		return paSetting;
	}
	
	public final void setAfAeLock(TransferRequest target, int value)
	{
		execSimpleCommand(target, String.format("/cam.cgi?mode=camctrl&type=af_ae_lock&value=%s", new Object[] { value != 0 ? "on" : "off" }));
	}
	
	/**
	 * Same comma-separated reply as touchAfChangePosition: success gives event 162 with the
	 * position, a non-ok status gives event 163 with the code after checkResult's event.
	 */
	public final void mfAssist(TransferRequest target, int x, int y) {
		try {
			String result = fetchString(target, String.format("/cam.cgi?mode=camctrl&type=mf_asst&value=%d/%d", new Object[] { Integer.valueOf(x), Integer.valueOf(y) }));
			
			if (result == null) {
				notifyCallback(target, 163, 0, -2147418108);
				throw new LumixException(-2147418108);
			}
			String[] results = parseTriple(result);
			
			if (results[0].equals("ok")) {
				int posx = parseInt(results[1]);
				int posy = parseInt(results[2]);
				DebugLog.debug("CameraService", "mfAssist posx=" + posx + ", posy=" + posy);
				notifyCallback(target, 162, posx, posy);
			} else {
				int err = checkResult(target, results[0]);
				
				DebugLog.errorIf(err != 0, "CameraService", "mfAssist=" + results[0] + ", err=" + err);
				notifyCallback(target, 163, 0, err);
			}
		} catch (LumixException ex) {
			DebugLog.error("CameraService", "mfAssist error");
			notifyError(target, ex);
		}
	}
	
	/**
	 * Fetches state once if no version has been seen yet; a failure is only logged, and the result
	 * may stay null.
	 */
	public final String getVersion() {
		if (state.version == null) {
			try {
				updateState(null);
			}
			catch (LumixException ex) {
				DebugLog.error("CameraService", "get state error.");
			}
		}
		return state.version;
	}
	
	public final void videoRecStop(TransferRequest target) {
		DebugLog.debug("CameraService", "videoRecStop");
		notifyCallback(target, 151, 0, 0);
	}
	
	public final void programShift(TransferRequest target, int direction) {
		execSimpleCommand(target, String.format("/cam.cgi?mode=camctrl&type=program_shift&value=%s", new Object[] { direction > 0 ? "up" : "down" }));
	}
	
	public final void takePicture(TransferRequest target) {
		DebugLog.debug("CameraService", "takePicture");
		execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=capture");
	}
	
	/**
	 * Returns the rec flag from the last parsed state, fetching state only when no version has
	 * been seen yet.
	 */
	public final boolean isRecording()
	{
		if (state.version == null) {
			try {
				updateState(null);
			}
			catch (LumixException ex) {
				DebugLog.error("CameraService", "get state error.");
			}
		}
		return state.stabilizer;
	}
	
	/**
	 * Clears the same caches as setConnected(false), but also shuts down the connection manager
	 * and drops the client so the next fetch builds a new one with fresh timeouts. cameraConnected
	 * is left unchanged.
	 */
	public final void resetConnection()
	{
		connected = false;
		stopPolling();
		capabilityInfo = null;
		allMenuInfo = null;
		curMenuInfo = null;
		paSetting = null;
		infoLoaded = false;
		liveStreamActive = false;
		if (httpClient != null)
		{
			ClientConnectionManager manager = httpClient.getConnectionManager();
			if (manager != null)
			{
				manager.shutdown();
			}
			httpClient = null;
		}
	}
	
	public final void burstStop(TransferRequest target) {
		DebugLog.debug("CameraService", "burstStop");
		// Event 154 is sent whatever the outcome, carrying the command's result code.
		int err = execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=capture_cancel");
		notifyCallback(target, 154, 0, err);
	}
	
	public final void startStatePolling() {
		// 1000 ms becomes 2 ticks, so run polls getstate every second.
		setPollInterval(1000);
		DebugLog.debug("CameraService", "start GetState");
	}
	
	public final void cancelSelftimer(TransferRequest target) {
		DebugLog.debug("CameraService", "cancelSelftimer");
		int res = execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=capture_cancel");
		if (res == 0)
			notifyCallback(target, 156, 0, 0);
	}
	
	public final void stopIntervalTimer() {
		// Sets intervalTicks to -1, so run skips every tick until another interval is set;
		// pollEnabled is untouched.
		setPollInterval(0);
		DebugLog.debug("CameraService", "stop IntervalTimer");
	}
	
	public final void touchAfMagnifyOff(TransferRequest target) {
		DebugLog.debug("CameraService", "touchAfMagnifyOff");
		int res = execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=touchaf_magnify_off");
		if (res == 0)
			notifyCallback(target, 157, 0, 0);
	}
	
	public final void touchAfMagnifyOn(TransferRequest target) {
		DebugLog.debug("CameraService", "touchAfMagnifyOn");
		execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=touchaf_magnify_on");
	}
	
	/**
	 * Reports a failed response of the current request as event 101.
	 */
	final void sendError(TransferRequest request, int code) {
		notifyCallback(request, 101, 0, code);
	}
	
	public final void lcdOn(TransferRequest target)
	{
		DebugLog.debug("CameraService", "lcdOn");
		execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=lcd_on");
	}
	
	public final void touchShutterStop(TransferRequest target) {
		DebugLog.debug("CameraService", "touchShutterStop");
		execSimpleCommand(target, String.format("/cam.cgi?mode=camctrl&type=touchcapt&value=%d/%d&value2=%s", new Object[] { Integer.valueOf(0), Integer.valueOf(0), "off" }));
	}
	
	public final void touchShutterBurstStop(TransferRequest target) {
		DebugLog.debug("CameraService", "touchShutterBurstStop");
		int res = execSimpleCommand(target, String.format("/cam.cgi?mode=camctrl&type=touchcapt&value=%d/%d&value2=%s", new Object[] { Integer.valueOf(0), Integer.valueOf(0), "off" }));
		notifyCallback(target, 165, 0, res);
	}
	
	/**
	 * Holds the state lock, so no poll in run can interleave. Unlike run, it emits the current
	 * values of mode, battery (with its maximum), capacity, write-protect and video capacity
	 * whether or not they changed. Camera info is loaded on the first refresh; infoLoaded becomes
	 * true even if that load reported a failure through event 122.
	 */
	public final void refreshState(TransferRequest target)
	{
		synchronized (state)
		{
			// Cleared first, so a getstate reply without a livestream element leaves the flag
			// false.
			state.autoFocus = false;
			try {
				updateState(target);
				DebugLog.debug("CameraService", "[CAMMODE] CamMode(" + state.aperture + ")");
				listener.onEvent(target, 104, null, state.aperture, 0);
				DebugLog.debug("CameraService", "BatteryLevel=" + state.shutter);
				listener.onEvent(target, 106, null, state.shutter, state.zoom);
				DebugLog.debug("CameraService", "RemainCapacity=" + state.whiteBalance);
				listener.onEvent(target, 107, null, state.whiteBalance, 0);
				DebugLog.debug("CameraService", "SdWriteProtect=" + state.quality);
				listener.onEvent(target, 108, null, state.quality, 0);
				DebugLog.debug("CameraService", "VideoRemainCapacity=" + state.iso);
				listener.onEvent(null, 140, null, state.iso, 0);
				if (!infoLoaded) {
					loadCameraInfo(target);
				}
				infoLoaded = true;
			}
			catch (LumixException ex) {
				DebugLog.error("CameraService", "retrieve state error.");
			}
		}
	}
	
	public final void zoomStop(TransferRequest target)
	{
		execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=zoomstop");
	}
	
	/**
	 * Requires a live connection, switches the camera to play mode, tells it the current clock,
	 * then announces how many log entries will be sent. A method of "once" triggers the multipart
	 * upload and event 268435757; any other method reports the camera's result as event 303. Every
	 * failure ends in event 303 with its code.
	 */
	public final void sendGeotagData(TransferRequest target) {
		geotagAborted = false;
		// This logger is used only to count the entries; postGeotag builds its own for the upload.
		GeotagLogger logger = new GeotagLogger(context);
		int count = logger.getLogCount();
		try {
			if (!cameraConnected)
			{
				throw new LumixException(-2147418107);
			}
			if (!connected)
			{
				throw new LumixException(-2147418107);
			}
			int res = execSimpleCommand(target, "/cam.cgi?mode=camcmd&value=playmode");
			if (res != 0) {
				DebugLog.error("CameraService", "sendGeotagData setPlayMode error=" + Integer.toHexString(res));
				throw new LumixException(res);
			}
			int gmtHour;
			int gmtMinute;
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			TimeZone tz = TimeZone.getDefault();
			int gmtOff = tz.getRawOffset();
			gmtOff /= 60000;
			char sign = '+';
			if (gmtOff < 0) {
				sign = '-';
				gmtOff = -gmtOff;
			}
			gmtHour = gmtOff / 60;
			gmtMinute = gmtOff - gmtHour * 60;
			// Same GMT-plus-offset format as synchronizeClock, but with the current time and no
			// wait for a minute boundary.
			String cmd = String.format("/cam.cgi?mode=notify&type=clock&value=%04d%02d%02d%02d%02d%02d",
					new Object[] {	Integer.valueOf(cal.get(1)), Integer.valueOf(cal.get(2) + 1), Integer.valueOf(cal.get(5)),
									Integer.valueOf(cal.get(11)), Integer.valueOf(cal.get(12)), Integer.valueOf(cal.get(13)) });
			
			cmd = cmd + String.format("%c%02d%02d", new Object[] { Character.valueOf(sign), Integer.valueOf(gmtHour), Integer.valueOf(gmtMinute) });
			res = execSimpleCommand(target, cmd);
			DebugLog.debug("CameraService", "NotifyClock=" + cmd);
			if (res != 0) {
				throw new LumixException(res);
			}
			String result = fetchString(target, String.format("/cam.cgi?mode=startsenddata&type=geodata&value=%s&value2=1", new Object[] { Integer.valueOf(count) }));
			
			if (result == null) {
				throw new LumixException(-2147418108);
			}
			XmlNode root = parseCameraReply(result);
			if (root == null)
			{
				throw new LumixException(-2147418108);
			}
			String method = root.getChildText("method");
			if (method == null) {
				throw new LumixException(-2147418108);
			}
			if (!method.equals("once")) {
				String ret = parseResult(result);
				res = checkResult(target, ret);
				
				DebugLog.errorIf(res != 0, "CameraService", "sendGeoptag=" + ret + ", err=" + res);
				listener.onEvent(target, 303, null, 0, res);
			} else {
				postGeotag(target, "/cam.cgi?mode=senddata&value2=1");
				listener.onEvent(target, 268435757, null, 0, 0);
			}
		}
		catch (LumixException ex) {
			DebugLog.error("CameraService", "sendGeotagData error=" + Integer.toHexString(ex.getCode()));
			listener.onEvent(target, 303, null, 0, ex.getCode());
		}
	}
	
	// Timer tick every 500 ms: sends a keep-alive or polls the camera state and reports changes.
	@Override
	public final void run() {
		// Runs on the Timer's background thread, so listener calls made from here arrive off the
		// caller's thread. Nothing happens while polling is disabled, the interval is off or no
		// camera is set.
		if ((pollEnabled) && (intervalTicks > 0)) {
			tickCount += 1;
			if (tickCount >= intervalTicks) {
				tickCount = 0;
				if (cameraInfo != null) {
					// An interval of 1 tick means keep-alive mode: the reply's result must be ok
					// to reset the failure count, and a failure is ignored without counting toward
					// a disconnect.
					if (intervalTicks == 1) {

						try {
							String result = parseResult(fetchWithTimeout(null, "/cam.cgi?mode=getstate&type=keep_alive", 300));
							
							if (result.equals("ok"))
							{
								errorCount = 0;
							}
							else
								throw new LumixException(-2147418108);
						}
						catch (LumixException localLumixException) {}
					} else {
						synchronized (state)
						{
							try {
								// The snapshot is built from state before the update and compared
								// field by field afterward, so only changed values produce events.
								ImageSettings old = new ImageSettings(this, state);
								updateState(null);
								errorCount = 0;
								// The first successful poll after a disconnect emits event 102
								// once.
								if (!cameraConnected) {
									listener.onEvent(null, 102, null, 0, 0);
								}
								cameraConnected = true;
								if (old.stabilizer != state.stabilizer)
									if (state.stabilizer)
									{
										DebugLog.debug("CameraService", "[REC] Started");
										listener.onEvent(null, 5, null, 0, 0);
									}
									else
									{
										DebugLog.debug("CameraService", "[REC] Stopped");
										listener.onEvent(null, 6, null, 0, 0);
									}
								if (old.autoFocus != state.autoFocus) {
									if (state.autoFocus)
									{
										DebugLog.debug("CameraService", "[STATE] LiveStream Started");
										listener.onEvent(null, 2, null, 0, 0);
									}
									else
									{
										DebugLog.debug("CameraService", "[STATE] LiveStream Stopped");
										listener.onEvent(null, 3, null, 0, 0);
									}
								}
								if (old.aperture != state.aperture)
								{
									DebugLog.debug("CameraService", "[CAMMODE] CamMode(" + state.aperture + ")");
									listener.onEvent(null, 104, null, state.aperture, 0);
								}
								if (old.shutter != state.shutter)
								{
									DebugLog.debug("CameraService", "BatteryLevel=" + state.shutter);
									listener.onEvent(null, 106, null, state.shutter, 0);
								}
								if (old.whiteBalance != state.whiteBalance)
								{
									DebugLog.debug("CameraService", "RemainCapacity=" + state.whiteBalance);
									listener.onEvent(null, 107, null, state.whiteBalance, 0);
								}
								if (old.locked != state.locked)
								{
									DebugLog.debug("CameraService", "SD card existence: " + state.locked);
									listener.onEvent(null, 117, null, state.locked ? 2 : 1, 0);
								}
								if (old.quality != state.quality) {
									DebugLog.debug("CameraService", "SdWriteProtect=" + state.quality);
									listener.onEvent(null, 108, null, state.quality, 0);
								}
								// The card-change flag set by updateState is only logged here and
								// then cleared.
								if (state.hidden) {
									DebugLog.debug("CameraService", "SD card changed");
									state.hidden = false;
								}
								if (old.iso != state.iso) {
									DebugLog.debug("CameraService", "VideoRemainCapacity=" + state.iso);
									listener.onEvent(null, 140, null, state.iso, 0);
								}
								if (old.geoTag != state.geoTag) {
									DebugLog.debug("CameraService", "BurstIntervalStarted=" + state.geoTag);
									int fps = state.geoTag ? 1 : 0;
									listener.onEvent(null, 141, null, fps, 0);
								}
								if (old.recording != state.recording) {
									DebugLog.debug("CameraService", "SdCardAccess=" + state.recording);
									int rec = state.recording ? 1 : 0;
									listener.onEvent(null, 142, null, rec, 0);
								}
								if (old.rotation != state.rotation) {
									DebugLog.debug("CameraService", "RemainDispType=" + state.rotation);
									listener.onEvent(null, 143, null, state.rotation, 0);
								}
							}
							catch (LumixException ex)
							{
								// Three failed full polls in a row send event 115 and restart the
								// count. For a known camera other than FX90, the controller also
								// sends event 103 if it was connected, marks itself disconnected
								// and stops polling; an FX90 keeps polling.
								errorCount += 1;
								if (errorCount >= 3)
								{
									errorCount = 0;
									listener.onEvent(null, 115, null, 0, -2147418110);
									if ((cameraInfo != null) && (!(cameraInfo.isFx90() == true))) {
										if (cameraConnected) {
											DebugLog.error("CameraService", "CameraDisconnected");
											listener.onEvent(null, 103, null, 0, -2147418109);
										}
										cameraConnected = false;
										infoLoaded = false;
										stopPolling();
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
