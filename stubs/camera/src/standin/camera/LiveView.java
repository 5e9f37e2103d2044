package standin.camera;

import java.awt.Color;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ThreadFactory;

/**
 * The live view: after startstream, one datagram per frame, about ten a second, to the port the
 * request named on the requester's address, until stopstream: the camera's status lines (see the
 * README) followed by a small JPEG. The frames are a few plain JPEGs made at start, sent in turn.
 */
final class LiveView {
	private static final int FRAMES = 8;

	private final CameraStandIn camera;
	private final ThreadFactory threads;
	private final byte[][] frames = new byte[FRAMES][];
	private Thread sender;
	private volatile boolean running;
	private final java.util.concurrent.atomic.AtomicInteger sent = new java.util.concurrent.atomic.AtomicInteger();

	LiveView(CameraStandIn camera, ThreadFactory threads) {
		this.camera = camera;
		this.threads = threads;
		for (int i = 0; i < FRAMES; i++) {
			frames[i] = Media.jpeg(320, 240, Color.getHSBColor(0.55f, 0.4f, 0.35f + 0.05f * i), i + 1);
		}
	}

	int framesSent() {
		return sent.get();
	}

	synchronized boolean isRunning() {
		return running;
	}

	synchronized void start(final InetAddress host, final int port) {
		stop();
		running = true;
		sender = threads.newThread(new Runnable() {
			public void run() {
				try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(CameraStandIn.LOOPBACK))) {
					int n = 0;
					while (running) {
						byte[] jpeg = frames[n++ % FRAMES];
						byte[] status = camera.liveStatus().getBytes(StandardCharsets.US_ASCII);
						byte[] frame = Arrays.copyOf(status, status.length + jpeg.length);
						System.arraycopy(jpeg, 0, frame, status.length, jpeg.length);
						try {
							socket.send(new DatagramPacket(frame, frame.length, host, port));
							sent.incrementAndGet();
						} catch (IOException e) {
							// nobody listening yet: the next frame tries again
						}
						Thread.sleep(100);
					}
				} catch (IOException e) {
					running = false;
				} catch (InterruptedException e) {
					// stopped
				}
			}
		});
		sender.start();
	}

	synchronized void stop() {
		running = false;
		if (sender != null) {
			sender.interrupt();
			sender = null;
		}
	}
}
