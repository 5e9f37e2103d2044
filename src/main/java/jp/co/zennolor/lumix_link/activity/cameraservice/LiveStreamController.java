package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Receives the live-view stream of the camera.
 * Wire format: UDP to 127.0.0.1 on the port this receiver binds; each datagram is one whole JPEG
 * frame (from its FF D8 start marker to the end of the datagram, at most 65507 bytes), with no
 * header. Datagrams that do not start with FF D8 are dropped.
 * start() binds the port and reports it as event 1 (arg1 = port); the commander keeps it as the
 * stream type and asks the camera with "startstream&value=<port>", so the camera sends the frames
 * to that port. Each frame goes to StreamListener.onData(frame, 0, length). stop() closes the port
 * and reports event 4; a receive error reports event 8 and then stops.
 */
final class LiveStreamController implements Runnable {

	private static final String TAG = "CameraService";

	private static final int MAX_DATAGRAM = 65507;

	private final EventListener listener;

	private StreamListener streamListener = null;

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
			if (paused || length < 2 || (buffer[0] & 0xFF) != 0xFF || (buffer[1] & 0xFF) != 0xD8) {
				continue;
			}
			StreamListener l = streamListener;
			if (l != null) {
				byte[] frame = new byte[length];
				System.arraycopy(buffer, 0, frame, 0, length);
				l.onData(frame, 0, length);
			}
		}
	}
}
