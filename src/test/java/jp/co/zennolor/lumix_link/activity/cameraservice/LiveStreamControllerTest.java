/*
 * Starts a LiveStreamController on a UDP port, sends it one non-JPEG and one JPEG datagram over
 * loopback, and checks that only the JPEG reaches the listener's onData, byte for byte. The event
 * callback reports code 1 with the port in arg1 on start and code 4 on stop.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live-view frames: the receiver reports its port, hands on each datagram that holds a JPEG and
 * drops the rest, and reports the stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamControllerTest {
	@Test
	public void jpegDatagramsReachTheListener() throws Exception {
		final List<int[]> events = new CopyOnWriteArrayList<int[]>();
		final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
		// Each event keeps only its code and arg1; arg1 of the first event is the port to send to.
		LiveStreamController stream = new LiveStreamController(
				(request, code, obj, arg1, arg2) -> events.add(new int[] { code, arg1 }));
		stream.setListener(new StreamListener() {
			public void onData(byte[] data, int start, int end) {
				byte[] frame = new byte[end - start];
				System.arraycopy(data, start, frame, 0, frame.length);
				frames.add(frame);
			}

			public void onStatus(ModeInfo info) {
			}

			public void onChunk(DataChunk chunk) {
			}
		});
		stream.start(null);
		assertEquals(1, events.get(0)[0]);
		int port = events.get(0)[1];

		// Starts with FF D8 and ends with FF D9, the JPEG start and end markers; the two-byte "no"
		// packet has neither and must be dropped.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		DatagramSocket camera = new DatagramSocket();
		InetAddress local = InetAddress.getByName("127.0.0.1");
		camera.send(new DatagramPacket(new byte[] { 'n', 'o' }, 2, local, port));
		camera.send(new DatagramPacket(jpeg, jpeg.length, local, port));
		camera.close();
		// Delivery is asynchronous, so this polls for up to 100 × 20 ms = 2 s before asserting.
		for (int i = 0; i < 100 && frames.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, frames.size());
		assertArrayEquals(jpeg, frames.get(0));

		stream.stop(null);
		// Checks the last event, not the first, since the start event is still in the list.
		assertEquals(4, events.get(events.size() - 1)[0]);
	}
}
