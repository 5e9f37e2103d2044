/*
 * Backs each LocalServerSocket with a JDK UNIX-domain server channel bound to a socket file in the
 * temp directory. The constructor binds, accept hands each accepted channel to the new
 * LocalSocket's shadow, and close releases both the channel and the file.
 */
package jp.co.zennolor.lumix_link.activity.host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Host part (the phone's OS, which Robolectric lacks): a LocalServerSocket named N listens on the JDK's
 * UNIX-domain socket file java.io.tmpdir/lsock-PID-N (PID: this JVM's), where the pavc_dlna replacement connects.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
	private ServerSocketChannel channel;
	private Path path;

	/**
	 * The PID keeps two JVMs that use the same name on one machine from sharing a file.
	 */
	public static Path pathOf(String name) {
		return Paths.get(System.getProperty("java.io.tmpdir"), "lsock-" + ProcessHandle.current().pid() + "-" + name);
	}

	@Implementation
	protected void __constructor__(String name) throws IOException {
		path = pathOf(name);
		// Binding fails if the file already exists, for example one left by an earlier run, so it
		// is removed first.
		Files.deleteIfExists(path);
		channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		channel.bind(UnixDomainSocketAddress.of(path));
	}

	@Implementation
	protected LocalSocket accept() throws IOException {
		// accept blocks until a client connects; the LocalSocket's methods then go through
		// ShadowLocalSocket on this channel.
		LocalSocket socket = new LocalSocket();
		((ShadowLocalSocket) Shadow.extract(socket)).channel = channel.accept();
		return socket;
	}

	@Implementation
	protected void close() throws IOException {
		channel.close();
		// Closing the channel leaves the socket file on disk, so it is deleted here.
		Files.deleteIfExists(path);
	}
}
