package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Receives the live-view stream of the camera.
 * Wire format: UDP to 127.0.0.1 on the port this receiver binds; one datagram per frame, at most
 * 65507 bytes: the camera's status as plain text lines "name=value" ending in '\n' (US-ASCII),
 * then one whole JPEG from its FF D8 start marker to the end of the datagram. Datagrams without
 * FF D8 are dropped; unknown names and values that do not parse are skipped. The status lines:
 *   state=S               live state: 1 idle, 2 taking a picture, 5 reviewing it, 6 self-timer
 *                         running
 *   drive=D               drive mode: 1 single, 2 burst, 3 bracket, 4 self-timer
 *   tv=T                  the shutter speed set now, in 1/256 EV steps (Tv) as the quick setup
 *                         drums' items and the lens info hold them: 3072 1/4000 s, 1792 1/125 s,
 *                         0 1 s, 16384 bulb
 *   av=A                  the aperture set now, in 1/256 EV steps (Av): 768 F2.8, 1024 F4
 *   range=TX,TN,AX,AN     the shutter speeds (TX fastest, TN slowest) and apertures (AX the smallest
 *                         opening, AN the widest) the camera can set now, in the same steps
 *   af=T,C,L,Y,R,B        one AF frame (a line each): marker type T (1 corner frame), colour C
 *                         (0xRRGGBB as a decimal), left L, top Y, right R, bottom B on the
 *                         0..1000 scale of the picture
 * start() binds the port and reports it as event 1 (arg1 = port); the commander keeps it as the
 * stream type and asks the camera with "startstream&value=<port>", so the camera sends the frames
 * to that port. Status lines go to StreamListener.onStatus as a ModeInfo (state in mode, drive in
 * size, tv in offset, av in step, the range in defaultValue, currentValue, minValue, maxValue, as
 * QuickSetupActivity hands them to the drums, the AF frames as FrameHeader entries with AF on:
 * type in flags, colour in timestamp), then the JPEG to onData(frame, 0, length). stop() closes
 * the port and reports event 4; a receive error reports event 8 and then stops.
 */
final class LiveStreamController implements Runnable {

	private static final String TAG = "CameraService";

	private static final int MAX_DATAGRAM = 65507;

	private final EventListener listener;

	private volatile StreamListener streamListener = null;

	private DatagramSocket socket = null;

	private Thread thread = null;

	/**
	 * While set, frames still arriving from the previous stream are dropped.
	 */
	private volatile boolean paused = false;

	LiveStreamController(EventListener listener) {
		this.listener = listener;
	}

	final void setListener(StreamListener listener) {
		this.streamListener = listener;
	}

	/**
	 * Opens the receiving port (once) and reports it as event 1.
	 */
	final void start(TransferRequest request) {
		int port;
		synchronized (this) {
			if (socket == null) {
				try {
					socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
				} catch (IOException e) {
					DebugLog.error(TAG, "LiveStream open error=" + e);
					socket = null;
					listener.onEvent(request, 8, null, 0, -2147418109);
					return;
				}
				paused = false;
				thread = new Thread(this, "LiveStream");
				thread.start();
			}
			port = socket.getLocalPort();
		}
		DebugLog.debug(TAG, "LiveStream port=" + port);
		listener.onEvent(request, 1, null, port, 0);
	}

	/**
	 * Closes the port and reports event 4.
	 */
	final void stop(TransferRequest request) {
		closeSocket();
		listener.onEvent(request, 4, null, 0, 0);
	}

	/**
	 * Ends the current stream: frames still on their way are dropped until waitShortly() has
	 * passed. The port stays open for the next start of the camera stream.
	 */
	final void close() {
		paused = true;
	}

	/**
	 * Gives the frames of the closed stream time to arrive and be dropped.
	 */
	final void waitShortly() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// Do nothing
		}
		paused = false;
	}

	private void closeSocket() {
		DatagramSocket s;
		synchronized (this) {
			s = socket;
			socket = null;
			thread = null;
		}
		if (s != null) {
			s.close();
		}
	}

	@Override
	public final void run() {
		DatagramSocket s;
		synchronized (this) {
			s = socket;
		}
		if (s == null) {
			return;
		}
		byte[] buffer = new byte[MAX_DATAGRAM];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		while (true) {
			try {
				packet.setLength(buffer.length);
				s.receive(packet);
			} catch (IOException e) {
				synchronized (this) {
					if (socket != s) {
						// Closed by stop().
						return;
					}
				}
				DebugLog.error(TAG, "LiveStream receive error=" + e);
				listener.onEvent(null, 8, null, 0, -2147418109);
				stop(null);
				return;
			}
			int length = packet.getLength();
			int start = 0;
			while (start + 1 < length && ((buffer[start] & 0xFF) != 0xFF || (buffer[start + 1] & 0xFF) != 0xD8)) {
				start++;
			}
			if (paused || start + 1 >= length) {
				continue;
			}
			StreamListener l = streamListener;
			if (l != null) {
				if (start > 0) {
					l.onStatus(parseStatus(new String(buffer, 0, start, StandardCharsets.US_ASCII)));
				}
				byte[] frame = Arrays.copyOfRange(buffer, start, length);
				l.onData(frame, 0, frame.length);
			}
		}
	}

	private static ModeInfo parseStatus(String text) {
		ModeInfo info = new ModeInfo();
		List<FrameHeader> frames = new ArrayList<FrameHeader>();
		for (String line : text.split("\n")) {
			int eq = line.indexOf('=');
			String name = eq < 0 ? "" : line.substring(0, eq);
			String[] v = line.substring(eq + 1).trim().split(",");
			try {
				if (name.equals("state")) {
					info.mode = Byte.parseByte(v[0]);
				} else if (name.equals("drive")) {
					info.size = Integer.parseInt(v[0]);
				} else if (name.equals("tv")) {
					info.offset = Short.parseShort(v[0]);
				} else if (name.equals("av")) {
					info.step = Short.parseShort(v[0]);
				} else if (name.equals("range") && v.length == 4) {
					info.defaultValue = Short.parseShort(v[0]);
					info.currentValue = Short.parseShort(v[1]);
					info.minValue = Short.parseShort(v[2]);
					info.maxValue = Short.parseShort(v[3]);
				} else if (name.equals("af") && v.length == 6) {
					FrameHeader frame = new FrameHeader();
					frame.flags = Byte.parseByte(v[0]);
					frame.timestamp = Integer.parseInt(v[1]);
					frame.left = Short.parseShort(v[2]);
					frame.top = Short.parseShort(v[3]);
					frame.right = Short.parseShort(v[4]);
					frame.bottom = Short.parseShort(v[5]);
					frames.add(frame);
				}
			} catch (NumberFormatException e) {
				DebugLog.error(TAG, "LiveStream status skipped: " + line);
			}
		}
		info.enabled = true;
		info.entries = frames;
		return info;
	}
}
