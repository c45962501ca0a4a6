/*
 * Robolectric test of install reporting. An ACTION_PACKAGE_ADDED broadcast for a package clicked a
 * minute ago should send exactly one HTTPS report, and a click 25 hours old should send none. Both
 * saved clicks should be removed afterwards. The report is caught by a loopback HTTPS proxy. It
 * answers CONNECT, then ends the TLS itself with a certificate generated by keytool for the report
 * host, and queues the path and body. The default SSL socket factory and the https.proxy
 * properties are swapped in for the test and restored in finally.
 */
package net.prinevan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.prinevan.ad.content.CVRAction;
import net.prinevan.ad.manager.AdManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CVRReceiverTest {

	@Test
	public void installOfAClickedAppIsReportedOnceWithinADay() throws Exception {
		// The report goes over TLS, through a proxy setting that points at a tunnel on this machine
		// that ends the TLS with a certificate made here for the report server's name.
		File store = File.createTempFile("server", ".p12");
		// The temp file is deleted so that keytool creates a new store instead of failing on an
		// existing empty file.
		store.delete();
		// The SAN entry matches the report host, so hostname verification passes. waitFor makes
		// sure the store is written before it is loaded.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storepass", "changeit", "-keyalg", "RSA", "-alias", "server", "-dname", "CN=ads.sdkserver.example",
				"-ext", "SAN=dns:ads.sdkserver.example", "-validity", "2").start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "changeit".toCharArray());
		store.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The client trusts the same store, so the self-signed server certificate validates.
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		SSLSocketFactory systemTls = HttpsURLConnection.getDefaultSSLSocketFactory();
		// HttpsURLConnections opened from here on use this factory until it is restored in
		// finally.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
		// Port 0 lets the OS pick a free port, and the server listens on loopback only.
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// The loop ends when proxy.close() in finally makes accept throw IOException, which is
		// caught silently.
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = proxy.accept();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					// The CONNECT request line gives a target such as "ads.sdkserver.example:443".
					// Header lines are then skipped up to the blank line.
					String target = in.readLine().split(" ")[1];
					while (!in.readLine().isEmpty()) {
					}
					socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
					// Once the 200 is sent, TLS is layered over the same socket, and the client's
					// handshake follows. setUseClientMode(false) makes this side act as the
					// server.
					SSLSocket server = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
					server.setUseClientMode(false);
					DataInputStream request = new DataInputStream(server.getInputStream());
					String path = request.readLine().split(" ")[1];
					int length = 0;
					for (String header; !(header = request.readLine()).isEmpty();) {
						if (header.toLowerCase().startsWith("content-length:")) {
							// 15 is the length of "content-length:". If that header is missing,
							// the body is read as 0 bytes.
							length = Integer.parseInt(header.substring(15).trim());
						}
					}
					byte[] body = new byte[length];
					request.readFully(body);
					// The queued entry is the target plus the path, a space, then the body. The
					// test splits it at the first space.
					reports.add(target + path + " " + new String(body, StandardCharsets.UTF_8));
					// Content-Length 0 and Connection: close keep the client from waiting for more
					// data.
					server.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
					server.close();
				}
			} catch (IOException closed) {
			}
		}).start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			long now = System.currentTimeMillis();
			// 25 hours is 90,000,000 ms, past one day. The second click is 60,000 ms old.
			AdManager.saveCVR("com.example.old", new CVRAction("key2", "ad8", "plan4", now - 25 * 60 * 60 * 1000L));
			AdManager.saveCVR("com.example.game", new CVRAction("key1", "ad7", "plan3", now - 60 * 1000L));
			Context context = RuntimeEnvironment.getApplication();
			packageAdded(context, "com.example.old");
			packageAdded(context, "com.example.game");

			// The report may be sent from another thread, so the queue is polled with a 10-second
			// wait.
			String report = reports.poll(10, TimeUnit.SECONDS);
			String url = report.substring(0, report.indexOf(' '));
			JSONObject body = new JSONObject(report.substring(report.indexOf(' ') + 1));
			// The port comes from the CONNECT target, which is why 443 appears in the URL.
			assertEquals("ads.sdkserver.example:443/bbmf_boss/application_installApp.action", url);
			assertEquals("ad7", body.getString("adId"));
			assertEquals("plan3", body.getString("planId"));
			assertEquals("key1", body.getString("sdkKey"));
			// The packageName sent is this app's own, not the installed package.
			assertEquals(context.getPackageName(), body.getString("packageName"));
			// No second report may arrive, neither from the old click nor a repeat of the recent
			// one.
			assertNull(reports.poll(1, TimeUnit.SECONDS));
			assertNull(AdManager.getCVRAction("com.example.game"));
			assertNull(AdManager.getCVRAction("com.example.old"));
		} finally {
			// Restoring these settings keeps later tests from routing HTTPS through the closed
			// proxy.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			HttpsURLConnection.setDefaultSSLSocketFactory(systemTls);
			proxy.close();
		}
	}

	/**
	 * Robolectric registers manifest receivers by action alone, so a broadcast with package data
	 * reaches none: the receiver is found through the manifest's filter and handed the intent.
	 */
	private static void packageAdded(Context context, String packageName) throws Exception {
		// The data URI uses the package scheme, the same form the system's package-added broadcast
		// has.
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// Each matching receiver is built with its no-argument constructor and called directly on
		// this thread.
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
		}
	}
}
