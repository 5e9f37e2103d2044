/*
 * Gives a LocalSocket its streams and close over the SocketChannel that
 * ShadowLocalServerSocket.accept stores in the channel field.
 */
package jp.co.zennolor.lumix_link.activity.host;

import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: the accepted side of a {@link ShadowLocalServerSocket} connection. */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
	/**
	 * Set only by ShadowLocalServerSocket.accept; null for any other socket.
	 */
	SocketChannel channel;

	@Implementation
	protected InputStream getInputStream() throws IOException {
		// Both streams wrap the same channel, and closing either one closes that channel.
		return Channels.newInputStream(channel);
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		return Channels.newOutputStream(channel);
	}

	@Implementation
	protected void close() throws IOException {
		if (channel != null) {
			channel.close();
		}
	}
}
