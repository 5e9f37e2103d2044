/*
 * The cloud stand-in's TLS key: a self-signed certificate for 127.0.0.1, made with the JDK's keytool
 * (the JDK has no public API that makes a certificate), and a trust store that holds only that
 * certificate, for the app's side (-Djavax.net.ssl.trustStore=<dir>/truststore.jks).
 *
 * Self-contained on purpose (JDK only, no other class of the stand-in), so the build can run it as a
 * single source file before the tests compile:
 *   java stubs/cloud/src/standin/cloud/Keys.java target/cloud
 * Files that already exist are kept.
 */
package standin.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public final class Keys {
	public static final String KEYSTORE = "keystore.p12";
	public static final String TRUSTSTORE = "truststore.jks";
	public static final String ALIAS = "cloud";
	public static final char[] PASSWORD = "changeit".toCharArray();

	private Keys() {
	}

	/** Makes dir/keystore.p12 (key and certificate) and dir/truststore.jks (certificate) if missing. */
	public static File ensure(File dir) throws IOException {
		dir.mkdirs();
		File keystore = new File(dir, KEYSTORE);
		File truststore = new File(dir, TRUSTSTORE);
		if (!keystore.isFile()) {
			truststore.delete();
			File partial = new File(dir, KEYSTORE + ".tmp");
			partial.delete();
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-noprompt",
					"-keystore", partial.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
					"-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=127.0.0.1, OU=cloud stand-in", "-ext", "SAN=ip:127.0.0.1,dns:localhost")
					.redirectErrorStream(true).start();
			byte[] output = p.getInputStream().readAllBytes();
			try {
				if (p.waitFor() != 0 || !partial.isFile()) {
					throw new IOException("keytool failed: " + new String(output));
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("keytool interrupted");
			}
			if (!partial.renameTo(keystore)) {
				throw new IOException("cannot write " + keystore);
			}
		}
		if (!truststore.isFile()) {
			try {
				KeyStore keys = load(keystore);
				Certificate certificate = keys.getCertificate(ALIAS);
				KeyStore trust = KeyStore.getInstance("JKS");
				trust.load(null, null);
				trust.setCertificateEntry(ALIAS, certificate);
				File partial = new File(dir, TRUSTSTORE + ".tmp");
				try (OutputStream out = new FileOutputStream(partial)) {
					trust.store(out, PASSWORD);
				}
				if (!partial.renameTo(truststore)) {
					throw new IOException("cannot write " + truststore);
				}
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		return keystore;
	}

	public static KeyStore load(File keystore) throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, PASSWORD);
		}
		return keys;
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "target/cloud");
		ensure(dir);
		System.out.println("cloud keys in " + dir.getAbsolutePath());
	}
}
